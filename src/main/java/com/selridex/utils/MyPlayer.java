/*
 * Client handle on MyPlayerService: the constructor starts the service and binds to it, and when
 * the ServiceConnection reports the binding it installs a service listener that forwards every
 * service event to the single OnPlayerListener, then reports whether playback is already running.
 * play and stop reach the service only while mBound is true, so calls made before the connection
 * arrives are silently dropped. The listener must be set with SetOnPlayerListener before the
 * binding completes, because onServiceConnected and every forwarded event call it without a null
 * check. destroy detaches the listener from the service and unbinds.
 */
package com.selridex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalretor.radiolib.objet.UneRadio;
import com.selridex.ukraine.R;
import com.jalretor.radiolib.utils.MyPlayerService;
import com.jalretor.radiolib.cast.MyCast;

public class MyPlayer {

    public interface OnPlayerListener {
        void OnPlayerPauseListener();

        void OnPlayerPlayListener();

        void OnPlayerServiceStopListener();

        void OnPlayerBufferingListener(int value_buffering);

        void OnPlayerServiceTimerListener(int sec_restantes);

        void OnPlayerErrorListener(String error);

        void OnPlayerTitleChangeListener(String title);

        void OnPlayerNextAsked();

        void OnPlayerPreviousAsked();

        void OnPlayerInitPlayingListener();

        void OnPlayerInitNotPlayingListener();

    }

    /**
     * Null until onServiceConnected; mBound, not a null check, guards its use.
     */
    public MyPlayerService mService;
    public MyCast myCast = new MyCast();
    OnPlayerListener onPlayerListener = null;
    boolean mBound = false;
    int mState = 0;
    private Context mContext;
    Intent myIntent;


    /**
     * Constructeur de la classe
     */
    public MyPlayer(Context context) {
        mContext = context;

        myIntent = new Intent(mContext, MyPlayerService.class);
        // Starting the service before binding keeps it alive on its own, so unbinding in destroy
        // leaves playback running; BIND_AUTO_CREATE covers creating it if needed.
        mContext.startService(myIntent);
        mContext.bindService(myIntent, mConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Listener pour la classe
     *
     * @param l
     */
    public void SetOnPlayerListener(OnPlayerListener l) {
        onPlayerListener = l;

    }


    /**
     * Lance la lecture d'une radio via le service, si celui-ci est lie
     *
     * @param r                          la radio a jouer
     * @param icon_radio                 icone de l'application
     * @param icon_pause                 icone pause
     * @param icon_notification          icone de la notification
     * @param intent_retour_notification classe ouverte depuis la notification
     */
    public void play(UneRadio r, int icon_radio, int icon_pause, int icon_notification, Class<?> intent_retour_notification) throws Exception {
        // Recorded before the bound check, so it is set even when the play request is dropped
        // because the service is not bound yet.
        mState = 1;

        if (mBound) {
            // Error and buffering texts are resolved from this context's resources, so the service
            // shows them in the app's language.
            mService.play(r, icon_radio, icon_pause, icon_notification, intent_retour_notification, mContext.getString(R.string.erreur_lecture_radio), mContext.getString(R.string.buffering));
        }
    }

    /**
     * Connexion au service du player
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            MyPlayerService.LocalBinder binder = (MyPlayerService.LocalBinder) service;
            mService = binder.getService();

            // Forwards each service event one to one, with renamed methods: play to
            // OnPlayerPlayListener, buffer to OnPlayerBufferingListener, error to
            // OnPlayerErrorListener.
            mService.SetOnPlayerServiceListener(new MyPlayerService.OnPlayerServiceListener() {
                @Override
                public void OnPlayerServicePlayListener() {
                    onPlayerListener.OnPlayerPlayListener();
                }

                @Override
                public void OnPlayerServiceStopListener() {
                    onPlayerListener.OnPlayerServiceStopListener();
                }

                @Override
                public void OnPlayerServiceBufferListener(int value_buffering) {
                    onPlayerListener.OnPlayerBufferingListener(value_buffering);
                }

                @Override
                public void OnPlayerServiceTimerListener(int sec_restantes) {
                    onPlayerListener.OnPlayerServiceTimerListener(sec_restantes);
                }

                @Override
                public void OnPlayerServiceErrorListener(String error) {
                    onPlayerListener.OnPlayerErrorListener(error);
                }

                @Override
                public void OnPlayerServiceTitleChangeListener(String title) {
                    onPlayerListener.OnPlayerTitleChangeListener(title);
                }

                @Override
                public void OnPlayerServiceNextAsked() {
                    onPlayerListener.OnPlayerNextAsked();
                }

                @Override
                public void OnPlayerServicePreviousAsked() {
                    onPlayerListener.OnPlayerPreviousAsked();
                }

                @Override
                public void OnPlayerServicePauseListener() {
                    onPlayerListener.OnPlayerPauseListener();
                }
            });

            // Reports the service's current state once at bind time, so a caller reconnecting to a
            // service that is already streaming can show the playing state.
            if (mService.isPlaying()) {
                onPlayerListener.OnPlayerInitPlayingListener();
            } else {
                onPlayerListener.OnPlayerInitNotPlayingListener();
            }

            // Set only after the listener is installed, so play and stop cannot reach the service
            // before its events have somewhere to go.
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called when the service's process goes away; mService keeps its old reference, but
            // clearing mBound stops play and stop from using it.
            mBound = false;
        }
    };

    /**
     * stop le service
     */
    public void stop() {
        if (mBound) {
            mService.stop();
        }
    }


    /**
     * se delie du service du player, qui ne garde plus le listener
     */
    public void destroy() {
        if (mBound) {
            // Clearing the service's listener means later service events no longer reach this
            // object's OnPlayerListener.
            mService.SetOnPlayerServiceListener(null);
            mBound = false;
        }
        mContext.unbindService(mConnection);
    }
}
