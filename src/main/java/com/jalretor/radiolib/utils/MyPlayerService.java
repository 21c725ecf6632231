/*
 * Plays one radio stream at a time in a MediaPlayer and reflects it in a media session, which
 * Android Auto and media buttons use, and in a foreground notification whose buttons send intents
 * back to onStartCommand. play() first tears down the previous player with stop(), then records
 * the radio and display settings and prepares the new player asynchronously. onPrepared starts
 * playback and a TitreThread that opens a second connection to read ICY titles. Player callbacks
 * and titles are ignored unless they come from the current player or thread. State changes go to
 * the session, and to the bound listener when one is set.
 */
package com.jalretor.radiolib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.gson.Gson;
import com.jalretor.radiolib.R;
import com.jalretor.radiolib.objet.UneRadio;
import com.selridex.utils.MyAndroidAutoService;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Service that plays a radio stream: MediaPlayer, stream title from the ICY metadata, foreground
 * notification, sleep timer, and the media browser used by Android Auto.
 */
public class MyPlayerService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    /** extras: "radio" = UneRadio as Gson JSON, "class" = activity class name opened by the notification */
    public static final String ACTION_PLAY_RADIO = "com.jalretor.radiolib.action.PLAY_RADIO";
    /**
     * Intents sent by the notification buttons. PAUSE stops playback. NEXT and PREVIOUS are only
     * passed on to the listener, so they do nothing when no activity has set one.
     */
    public static final String ACTION_PAUSE = "com.jalretor.radiolib.action.PAUSE";
    public static final String ACTION_NEXT = "com.jalretor.radiolib.action.NEXT";
    public static final String ACTION_PREVIOUS = "com.jalretor.radiolib.action.PREVIOUS";

    /**
     * The same notification ID is used by startForeground and updateNotification, so each update
     * replaces the one notification.
     */
    static final String CHANNEL_ID = "radio_player";
    static final int NOTIFICATION_ID = 1;

    /**
     * STOP means there is no player, BUFFERING lasts from play() until onPrepared, and PLAYING
     * comes after that. isPlaying counts buffering as playing.
     */
    static final int ETAT_STOP = 0;
    static final int ETAT_BUFFERING = 1;
    static final int ETAT_PLAYING = 2;

    /**
     * Callbacks to the activity. The buffer callback gets a percent from 0 to 100. The timer
     * callback gets the seconds left, or 0 when the timer is off or has run out. The title
     * callback gets "" on every stop.
     */
    public interface OnPlayerServiceListener {
        void OnPlayerServicePlayListener();

        void OnPlayerServiceStopListener();

        void OnPlayerServiceBufferListener(int value_buffering);

        void OnPlayerServiceTimerListener(int sec_restantes);

        void OnPlayerServiceErrorListener(String error);

        void OnPlayerServiceTitleChangeListener(String title);

        void OnPlayerServiceNextAsked();

        void OnPlayerServicePreviousAsked();

        void OnPlayerServicePauseListener();
    }

    /**
     * Returned to clients that bind with the app's own intent; getService gives them direct access
     * to this running instance.
     */
    public class LocalBinder extends Binder {
        public MyPlayerService getService() {
            return MyPlayerService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    // null until an activity binds (the alarm may start the service alone)
    OnPlayerServiceListener onPlayerServiceListener = null;

    MediaPlayer mediaPlayer = null;
    int etat = ETAT_STOP;
    /**
     * An empty UneRadio has ID -1, so the session's onPlay does nothing until a first play() has
     * stored a real radio.
     */
    UneRadio radio = new UneRadio();
    String titre = "";
    /**
     * Replaced on each onPrepared and set to null by stop(). setTitre compares against it to drop
     * titles posted by a thread that is no longer current.
     */
    TitreThread titreThread = null;

    // what the last play was called with (notification, replay)
    int iconRadio, iconPause, iconNotification;
    /**
     * When null, buildNotification falls back to the launcher activity.
     */
    Class<?> retour = null;
    String errorMsg = "", bufferingMsg = "";

    final Handler handlerMain = new Handler(Looper.getMainLooper());
    /**
     * Seconds left on the sleep timer; the value only matters while tickTimer is posted.
     */
    int secRestantes = 0;

    MediaSessionCompat mediaSession;
    MyAndroidAutoService autoService;

    public void SetOnPlayerServiceListener(OnPlayerServiceListener l) {
        onPlayerServiceListener = l;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // autoService provides the radio list used by onPlayFromMediaId and fills the browser's
        // items in onLoadChildren.
        autoService = new MyAndroidAutoService(this);

        mediaSession = new MediaSessionCompat(this, "MyPlayerService");
        // The session takes media buttons and transport controls. Its callback routes them to the
        // same play, pause and stop paths as the notification.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                // The media ID is compared as text with getIdString. An ID with no matching radio
                // leaves the current playback as it is.
                List<UneRadio> radios = autoService.getRadios();
                for (UneRadio r : radios) {
                    if (r.getIdString().equals(mediaId)) {
                        play(r, R.mipmap.ic_launcher, R.mipmap.pause, R.mipmap.picto_notification, getClasseLancement(),
                                getString(R.string.erreur_lecture_radio), getString(R.string.buffering));
                        return;
                    }
                }
            }

            @Override
            public void onPlay() {
                // Replays the last radio with the last icons and messages. This is skipped while
                // buffering or playing, and before any radio has been played.
                if (etat == ETAT_STOP && radio.getId() != -1) {
                    play(radio, iconRadio, iconPause, iconNotification, retour, errorMsg, bufferingMsg);
                }
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onStop() {
                stopEtPrevient();
            }
        });
        // STOPPED is published before the session is activated and its token is handed to the
        // browser service.
        setEtatSession(PlaybackStateCompat.STATE_STOPPED, null);
        mediaSession.setActive(true);
        setSessionToken(mediaSession.getSessionToken());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with a null intent matches no action and does nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY_RADIO.equals(action)) {
            // The radio arrives as Gson JSON. If the class name extra is missing or cannot be
            // loaded, Class.forName throws and the launcher activity is used instead.
            UneRadio r = new Gson().fromJson(intent.getStringExtra("radio"), UneRadio.class);
            Class<?> classe;
            try {
                classe = Class.forName(intent.getStringExtra("class"));
            } catch (Exception e) {
                classe = getClasseLancement();
            }
            play(r, R.mipmap.ic_launcher, R.mipmap.pause, R.mipmap.picto_notification, classe,
                    getString(R.string.erreur_lecture_radio), getString(R.string.buffering));
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_NEXT.equals(action)) {
            if (onPlayerServiceListener != null) {
                onPlayerServiceListener.OnPlayerServiceNextAsked();
            }
        } else if (ACTION_PREVIOUS.equals(action)) {
            if (onPlayerServiceListener != null) {
                onPlayerServiceListener.OnPlayerServicePreviousAsked();
            }
        }
        // After killing the service, the system does not recreate it unless start intents are
        // still pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // the media browser (Android Auto) binds with SERVICE_INTERFACE, the app with its own intent
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return mBinder;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client, whatever its package or uid, gets the same root "root"; its children come
        // from autoService.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        autoService.setMediaItems(result);
    }

    @Override
    public void onDestroy() {
        stop();
        // The timer is cancelled before the session is released, because a later tick would call
        // stop and update the session.
        handlerMain.removeCallbacks(tickTimer);
        mediaSession.release();
        super.onDestroy();
    }

    /**
     * Plays the radio's stream; buffering is reported at 0 first, then Play once prepared.
     */
    public void play(UneRadio r, int iconRadio, int iconPause, int iconNotification, Class<?> retour, String errorMsg, String bufferingMsg) {
        // The previous player is released first, so a new radio replaces the old one without
        // overlap; this also reports an empty title.
        stop();

        radio = r;
        this.iconRadio = iconRadio;
        this.iconPause = iconPause;
        this.iconNotification = iconNotification;
        this.retour = retour;
        this.errorMsg = errorMsg;
        this.bufferingMsg = bufferingMsg;

        // The state becomes BUFFERING before the notification is built, so its text shows
        // bufferingMsg rather than the title.
        etat = ETAT_BUFFERING;
        setEtatSession(PlaybackStateCompat.STATE_BUFFERING, null);
        // The service goes to the foreground before preparing, so it stays foreground during
        // buffering.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServiceBufferListener(0);
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(r.getUrl());
            // prepareAsync returns at once, and onPrepared or onError follows later. Any exception
            // during setup, such as a bad URL, goes to erreur(), which stops playback and reports
            // errorMsg.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            erreur();
        }
    }

    /**
     * Stops playback, the title reading and the notification; reports the title "".
     */
    public void stop() {
        // The title thread is stopped first, so the old stream posts no new title. Posts already
        // queued are dropped by setTitre, because titreThread becomes null here.
        if (titreThread != null) {
            titreThread.arreter();
            titreThread = null;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                // not prepared yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        etat = ETAT_STOP;
        setEtatSession(PlaybackStateCompat.STATE_STOPPED, null);
        // The true argument also removes the notification.
        stopForeground(true);
        titre = "";
        if (onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServiceTitleChangeListener("");
        }
    }

    /** buffering or playing */
    public boolean isPlaying() {
        return etat != ETAT_STOP;
    }

    public UneRadio getRadio() {
        return radio;
    }

    /**
     * Sleep timer: reports the remaining seconds every second, stops playback at 0.
     */
    public void ActivateTimer(int sec) {
        // Any running countdown is cancelled, so a second call restarts from sec. For example,
        // with sec = 3 the listener gets 3 at once, then 2, 1 and 0 one second apart, and playback
        // stops at 0.
        handlerMain.removeCallbacks(tickTimer);
        secRestantes = sec;
        if (onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServiceTimerListener(secRestantes);
        }
        handlerMain.postDelayed(tickTimer, 1000);
    }

    public void DeactivateTimer() {
        handlerMain.removeCallbacks(tickTimer);
        secRestantes = 0;
        if (onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServiceTimerListener(0);
        }
    }

    /**
     * Counts down once per second and never goes below 0. At 0 it stops through stopEtPrevient and
     * does not repost. Activating with 0 or a negative value reports that value, then reports 0
     * and stops one second later.
     */
    final Runnable tickTimer = new Runnable() {
        @Override
        public void run() {
            secRestantes--;
            if (secRestantes < 0) {
                secRestantes = 0;
            }
            if (onPlayerServiceListener != null) {
                onPlayerServiceListener.OnPlayerServiceTimerListener(secRestantes);
            }
            if (secRestantes == 0) {
                stopEtPrevient();
            } else {
                handlerMain.postDelayed(this, 1000);
            }
        }
    };

    /** stop that the service decides (end of stream, timer, media session): tells the activity */
    void stopEtPrevient() {
        stop();
        if (onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServiceStopListener();
        }
    }

    /** notification's pause: stops and tells the activity */
    void pause() {
        // Pausing is a full stop: the stream is released, and resuming runs play() again, for
        // example through the session's onPlay.
        stop();
        if (onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServicePauseListener();
        }
    }

    void erreur() {
        stop();
        // stop() has already published STOPPED; ERROR is set after it, so the session ends in the
        // error state with errorMsg.
        setEtatSession(PlaybackStateCompat.STATE_ERROR, errorMsg);
        if (onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServiceErrorListener(errorMsg);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A player replaced by a later play() may still call back; only the current one is
        // started.
        if (mp != mediaPlayer) {
            return;
        }
        mp.start();
        etat = ETAT_PLAYING;
        setEtatSession(PlaybackStateCompat.STATE_PLAYING, null);
        updateNotification();
        if (onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServiceBufferListener(100);
            onPlayerServiceListener.OnPlayerServicePlayListener();
        }
        // Title reading starts only once the stream plays, on a separate connection to the same
        // URL.
        titreThread = new TitreThread(radio.getUrl());
        titreThread.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            erreur();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer && onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServiceBufferListener(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            stopEtPrevient();
        }
    }

    void setEtatSession(int state, String error) {
        // All four actions are advertised in every state. The position is unknown for a live
        // stream, and the speed is 1.
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f);
        if (error != null) {
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error);
        }
        mediaSession.setPlaybackState(builder.build());
    }

    /** the app's launcher activity, opened by the notification when nothing else is given */
    Class<?> getClasseLancement() {
        // Returns null when the package has no launch intent (the null dereference is caught) or
        // when the class cannot be loaded.
        try {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            return Class.forName(launch.getComponent().getClassName());
        } catch (Exception e) {
            return null;
        }
    }

    int flagsPendingIntent() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is added only from Android M, the first version that has it.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    PendingIntent actionService(String action, int requestCode) {
        Intent intent = new Intent(this, MyPlayerService.class);
        intent.setAction(action);
        // Each button has its own action and request code (1 to 3), so the three PendingIntents
        // stay separate.
        return PendingIntent.getService(this, requestCode, intent, flagsPendingIntent());
    }

    Notification buildNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created once, with low importance, on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW));
        }

        Class<?> classe = retour != null ? retour : getClasseLancement();
        // When no activity class is known, the content intent has no target component.
        Intent intentRetour = classe != null ? new Intent(this, classe) : new Intent();
        intentRetour.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // While buffering, the text is bufferingMsg; once playing, it is the ICY title, which
        // stays empty until the first title arrives.
        String texte = etat == ETAT_BUFFERING ? bufferingMsg : titre;
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(iconNotification)
                .setContentTitle(radio.getNom())
                .setContentText(texte)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intentRetour, flagsPendingIntent()))
                .addAction(android.R.drawable.ic_media_previous, "previous", actionService(ACTION_PREVIOUS, 1))
                .addAction(iconPause, "pause", actionService(ACTION_PAUSE, 2))
                .addAction(android.R.drawable.ic_media_next, "next", actionService(ACTION_NEXT, 3))
                .build();
    }

    void updateNotification() {
        // After stop() the foreground notification is gone, and posting here would bring it back,
        // so nothing is done.
        if (etat == ETAT_STOP) {
            return;
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, buildNotification());
    }

    /** title received by the reading thread, on the main thread */
    void setTitre(TitreThread source, String t) {
        // Skips titles from a thread that has been stopped or replaced, and repeats of the current
        // title, so the notification and listener change only when a new title arrives.
        if (source != titreThread || t.equals(titre)) {
            return;
        }
        titre = t;
        updateNotification();
        if (onPlayerServiceListener != null) {
            onPlayerServiceListener.OnPlayerServiceTitleChangeListener(titre);
        }
    }

    /**
     * Reads the stream with "Icy-MetaData: 1": after every icy-metaint bytes of audio comes a length
     * byte (x16) and a metadata block holding StreamTitle='...';
     */
    class TitreThread extends Thread {
        final String url;
        /**
         * Volatile because arreter runs on the main thread while run reads these fields on this
         * thread.
         */
        volatile boolean actif = true;
        volatile HttpURLConnection connexion = null;

        TitreThread(String url) {
            this.url = url;
        }

        void arreter() {
            actif = false;
            // connexion is read once into a local, so the null check and the disconnect use the
            // same value.
            HttpURLConnection c = connexion;
            if (c != null) {
                // unblocks the read
                c.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connexion = c;
                c.setRequestProperty("Icy-MetaData", "1");
                c.setConnectTimeout(10000);
                c.setReadTimeout(30000);
                // arreter may have run before connexion was set, and then it had nothing to
                // disconnect. This check catches that case before the blocking header read.
                if (!actif) {
                    return;
                }
                // Without icy-metaint the server sends no metadata, so the thread ends without
                // reading any titles.
                String metaint = c.getHeaderField("icy-metaint");
                if (metaint == null) {
                    return;
                }
                // A header that is not a number throws, and the catch ends the thread.
                int intervalle = Integer.parseInt(metaint.trim());
                DataInputStream data = new DataInputStream(c.getInputStream());
                byte[] audio = new byte[intervalle];
                while (actif) {
                    // Skips exactly one interval of audio. readFully blocks until every byte has
                    // arrived, or throws at the end of the stream.
                    data.readFully(audio);
                    int longueur = data.read();
                    if (longueur < 0) {
                        break;
                    }
                    // The length byte counts 16-byte units: a value of 2 means 32 bytes of
                    // metadata, at most 255 × 16 = 4080. A value of 0 means there is no block in
                    // this interval.
                    longueur *= 16;
                    if (longueur == 0) {
                        continue;
                    }
                    byte[] meta = new byte[longueur];
                    data.readFully(meta);
                    final String t = extraitTitre(new String(meta, "UTF-8"));
                    // actif is checked again, so a thread stopped during the read posts nothing.
                    if (t != null && actif) {
                        handlerMain.post(new Runnable() {
                            @Override
                            public void run() {
                                setTitre(TitreThread.this, t);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // stream closed by stop() or lost: no more title
            } finally {
                // Disconnects on every exit path, including the early returns.
                HttpURLConnection c = connexion;
                if (c != null) {
                    c.disconnect();
                }
            }
        }
    }

    /** StreamTitle of a metadata block, null when absent */
    static String extraitTitre(String meta) {
        // For "StreamTitle='A - B';StreamUrl='';" the title starts after the key and ends at the
        // first "';" after it, giving "A - B". With no "';", the last quote is used as the end. If
        // that quote lies before the start, the result is null.
        String cle = "StreamTitle='";
        int debut = meta.indexOf(cle);
        if (debut < 0) {
            return null;
        }
        debut += cle.length();
        int fin = meta.indexOf("';", debut);
        if (fin < 0) {
            fin = meta.lastIndexOf('\'');
        }
        if (fin < debut) {
            return null;
        }
        return meta.substring(debut, fin).trim();
    }
}
