/*
 * Drives the player bar and its companion BarTitre: the volume slider, the alarm, share and close
 * buttons, and the station and track-title display. setTitreEnCours is called on each title
 * update. When the station or title changes, it creates a fresh ChansonITunes tagged with both and
 * starts a WrapperITunes lookup. The asynchronous callback keeps a result only if it still matches
 * the current station and title. It then stores the result through MyGestionChansonsITunes and
 * refreshes the saved-song counters. resizeBt shrinks the button sizes step by step until the
 * button row fits the screen width.
 */
package com.selridex.ukraine.bar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.selridex.ukraine.include.PopupHistorique;
import com.selridex.ukraine.page.PageSelector;
import com.selridex.utils.MyGestionChansonsITunes;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.wrapper.WrapperITunes;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class BarPlayer extends MyPage
{
    UneRadio radio        = null;
    /**
     * Together with radioCourante, holds the key of the last lookup; setTitreEnCours compares new
     * values against them to decide whether a new lookup is needed.
     */
    String   titreCourant = "";
    String   radioCourante = "";
    /**
     * Song for the current key; its radioCourante and titreCourant fields let the lookup callback
     * reject results for an older station or title.
     */
    ChansonITunes chansonITunesCourante = new ChansonITunes();
    PopupHistorique popupHistorique = null;
    MainActivity    mMainActivity = null;
    RelativeLayout containerPopupHistoric = null;
    private AudioManager mAudio;
    MyGestionChansonsITunes myGestionChansonsITunes = null;

    public SeekBar seekBar_volume                            = null;
    public ImageView ivBlockDetailLectureBtLike               = null;
    public ImageView ivBlockDetailLectureBtPlayPause          = null;
    public ImageView ivBlockDetailLectureBtGooglePlus         = null;
    public ImageView iv_share                    = null;
    public ImageView iv_alarm                   = null;
    public ImageView iv_close                   = null;
    LinearLayout linearLayout_bouton                           = null;
    public BarTitre barTitre = null;
    WrapperITunes wrapperITunes = null;



    public BarPlayer(View root, MainActivity activity, RelativeLayout container, View rootBarTitre)
    {
        super(root);
        mMainActivity         = activity;
        containerPopupHistoric = container;
        mAudio                = (AudioManager)mMainActivity.getSystemService(Context.AUDIO_SERVICE);
        myGestionChansonsITunes = new MyGestionChansonsITunes(mMainActivity.myBddParam);


        seekBar_volume                       = (SeekBar)root.findViewById(R.id.seekBar_volume);
        ivBlockDetailLectureBtLike           = (ImageView) root.findViewById(R.id.imageView_btLike);
        ivBlockDetailLectureBtPlayPause      = (ImageView) root.findViewById(R.id.imageView_btPlayPause);
        ivBlockDetailLectureBtGooglePlus     = (ImageView) root.findViewById(R.id.imageView_btGooglePlus);
        iv_share                = (ImageView) root.findViewById(R.id.iv_share);
        iv_alarm                = (ImageView) root.findViewById(R.id.iv_alarm);
        iv_close                = (ImageView) root.findViewById(R.id.iv_close);
        linearLayout_bouton          = (LinearLayout) root.findViewById(R.id.linearLayout_bouton);

        // The counter area of the title bar starts visible only if at least one song is already
        // saved.
        barTitre = new BarTitre(rootBarTitre, activity, myGestionChansonsITunes.getList().isEmpty());

        // Converts the current stream volume to the slider scale, e.g. stream 6 of max 15 with
        // slider max 100 gives 600 / 15 = 40.
        seekBar_volume.setProgress(getVolumeVolumeToSeek(mAudio.getStreamVolume(AudioManager.STREAM_MUSIC)));
        seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // While casting, the raw slider value goes to the cast device; otherwise it is
                    // converted to a stream index and applied with flags 0, so no system volume UI
                    // appears.
                    if (mMainActivity.player.myCast.isConnectedToCast()) {
                        mMainActivity.player.myCast.setVolume(progress);
                    } else {
                        mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, getVolumeSeekToVolume(seekBar_volume.getProgress()), 0);
                    }
                }
                catch (Exception ex)
                {
                    // Any failure in the cast or audio call is only printed, so dragging the
                    // slider never crashes the app.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        barTitre.tv_download_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    // Opens the current song's link; any exception, such as no app able to handle
                    // it, ends in a short toast instead of a crash.
                    mMainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chansonITunesCourante.LINK_HTTP)));
                }
                catch(Exception e)
                {
                    Toast.makeText(mMainActivity, "Could not open the link.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The alarm page only receives a radio once a playable one has been kept by
                // setTitreEnCours; the page is opened either way.
                if(radio != null)
                {
                    mMainActivity.pageAlarm.setRadio(radio);
                }
                mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }
        });

        barTitre.ll_nuange_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openPopupDisplayHistory();
            }
        });



        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Shares a plain-text store link built from this app's package name.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + mMainActivity.getPackageName());
                mMainActivity.startActivity(sendIntent);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Closing hides the bar, stops playback and hides the title bar, then refreshes
                // the trending bar (if it exists) and the station list so they redraw without the
                // player.
                setDisplayed(false);
                mMainActivity.stopRadio();
                barTitre.setDisplayed(false);
                if(mMainActivity.barTrending != null)
                {
                    mMainActivity.barTrending.updateDisplayed();
                }
                mMainActivity.myListViewRadio.notifyDataSetChanged();
            }
        });

        // The lookup is scoped to the country code from the app resources.
        wrapperITunes = new WrapperITunes(mMainActivity.api, mMainActivity.getString(R.string.code_pays));
        wrapperITunes.setOnEvent(new WrapperITunes.OnEventDataReceived()
                                 {
                                     @Override
                                     public void OnGetData(ChansonITunes objet)
                                     {
                                         // Drops stale or empty results: if the user moved from
                                         // station A to B before A's answer arrived,
                                         // chansonITunesCourante now carries B, so A's result is
                                         // ignored.
                                         if(chansonITunesCourante.radioCourante.equals(radioCourante) && chansonITunesCourante.titreCourant.equals(titreCourant) && objet.FOUND)
                                         {
                                             // Copies the current key onto the result, so the
                                             // stored song and later stale checks keep the same
                                             // station and title.
                                             objet.radioCourante = radioCourante;
                                             objet.titreCourant = titreCourant;
                                             chansonITunesCourante = objet;
                                             myGestionChansonsITunes.addSong(objet);
                                             refreshChanson();
                                             refreshNuage();
                                             barTitre.ll_nuange_song.setVisibility(View.VISIBLE);
                                             mMainActivity.menuSide.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
                                         }
                                     }

                                     // Errors are ignored, so the placeholder song created by
                                     // setTitreEnCours stays current.
                                     @Override
                                     public void OnError(String message)
                                     {
                                     }
                                 }
        );

        // Initial sync of the saved-song counter, button sizes, alarm icon and side-menu download
        // count.
        refreshNuage();
        resizeBt();
        refreshAlarm();
        mMainActivity.menuSide.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
    }

    /**
     * The history popup is created once on first use and reused afterwards, attached to the
     * container given to the constructor.
     */
    public void openPopupDisplayHistory()
    {
        if(popupHistorique == null)
        {
            popupHistorique = new PopupHistorique(mMainActivity, containerPopupHistoric);
            popupHistorique.setOnEvent(new PopupHistorique.OnEvent() {
                                      }
            );
        }

        popupHistorique.setDisplay(true);
    }

    public void refreshAlarm()
    {
        // Reflects objAlarm.hasAlarm; it must be called again whenever the alarm changes, since
        // nothing here observes it.
        iv_alarm.setImageResource(mMainActivity.objAlarm.hasAlarm == true ? R.mipmap.ring_menu_on : R.mipmap.ring_menu);
    }

    /**
     * Updates the displayed station and title. When playerStop is true, it clears the current song
     * and starts no lookup. Otherwise a change of station name or title starts a new iTunes
     * lookup. The radio must be non-null and have a non-null name.
     */
    public void setTitreEnCours(UneRadio radio, String titreCourant, boolean playerStop)
    {
        // A radio whose ID is -1 still sets the displayed name and title, but is not kept for the
        // alarm button.
        if(radio.getId() != -1) {
            this.radio = radio;
        }
        if(playerStop)
        {
            chansonITunesCourante = new ChansonITunes();
            refreshChanson();
        }

        // The title bar shows only while playing, with a non-empty station name, and while the
        // activity's player bar is displayed.
        barTitre.setDisplayed(playerStop == false && !radio.getNom().isEmpty() && mMainActivity.barPlayer.isDisplayed());
        barTitre.tv_nom_radio.setText(radio.getNom());

        // Rewrites the title only when it differs, so repeated updates with the same text leave
        // the view alone; setSelected(true) lets a marquee title scroll, and an empty title is
        // hidden.
        if(!titreCourant.equals(barTitre.tv_titre.getText().toString()))
        {
            barTitre.tv_titre.setText(titreCourant);
            barTitre.tv_titre.setSelected(true);
            barTitre.tv_titre.setVisibility(titreCourant.isEmpty() ? View.GONE : View.VISIBLE);
        }

        // A new lookup key is set only when the station name or title changed and playback is not
        // stopped; the placeholder song hides the download link until a match arrives.
        if((radioCourante.equals(radio.getNom()) == false || this.titreCourant.equals(titreCourant) == false) && playerStop == false)
        {
            radioCourante = radio.getNom();
            this.titreCourant = titreCourant;
            chansonITunesCourante = new ChansonITunes();
            chansonITunesCourante.radioCourante = radioCourante;
            chansonITunesCourante.titreCourant = this.titreCourant ;
            refreshChanson();

            // An empty title gets no lookup and no counter refresh.
            if(this.titreCourant.equals("") == false) {
                refreshNuage();
                barTitre.ll_nuange_song.setVisibility(View.VISIBLE);
                wrapperITunes.execute(radioCourante, this.titreCourant);
                mMainActivity.menuSide.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
            }
        }
    }

    /**
     * After each visibility change, the activity re-evaluates its banner, since the player bar's
     * presence affects it.
     */
    @Override
    public void setDisplayed(boolean displayed)
    {
        super.setDisplayed(displayed);
        mMainActivity.checkDisplayBanner();
    }

    /**
     * Caps the counter text: 99 saved songs show "99", 100 or more show "99+".
     */
    private void refreshNuage()
    {
        int nbInDb = myGestionChansonsITunes.getList().size();
        if(nbInDb <= 99)
        {
            barTitre.tv_nb_song.setText(String.valueOf(nbInDb));
        }
        else
        {
            barTitre.tv_nb_song.setText("99+");
        }
    }

    private void refreshChanson()
    {
        // The download link shows only for a song with an image; IMAGE must be non-null here.
        if(chansonITunesCourante.IMAGE.equals(""))
        {
            barTitre.tv_download_song.setVisibility(View.GONE);
        }
        else
        {
            barTitre.tv_download_song.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps slider to stream index with truncating integer division, e.g. slider 50 of 100 with max
     * 15 gives 750 / 100 = 7.
     */
    public int getVolumeSeekToVolume(int value)
    {
        return (value * mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / seekBar_volume.getMax();
    }

    /**
     * Inverse mapping, also truncating: stream 7 of 15 with slider max 100 gives 46, so a round
     * trip can drift by a step.
     */
    public int getVolumeVolumeToSeek(int value)
    {
        return  (value * seekBar_volume.getMax())  / mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ;
    }

    /**
     * Reports false until the popup has been created at least once.
     */
    public boolean isPopupHistoVisible()
    {
        if(popupHistorique == null)
        {
           return false;
        }
        else
        {
            return popupHistorique.isVisible();
        }
    }

    /**
     * Does nothing if the popup was never opened.
     */
    public void closePopupHisto()
    {
        if(popupHistorique != null)
        {
            popupHistorique.setDisplay(false);
        }
    }

    /**
     * Measures the button row with no width limit and compares it to the screen width. setSizeBt
     * ends by remeasuring root, which contains the row. Each following check therefore sees the
     * width after the previous resize. The reduce levels are applied in order while the row is
     * still too wide. The last level stays even if the row still does not fit. If the row is
     * already too wide at the first check, the default sizes are skipped.
     */
    public void resizeBt()
    {
        Point size = new Point();
        mMainActivity.getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;

        linearLayout_bouton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        if(linearLayout_bouton.getMeasuredWidth() < width)
        {
            setSizeBt((int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size),(int) mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size));
        }
        if(linearLayout_bouton.getMeasuredWidth() >= width)
        {
            setSizeBt((int)mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_1),(int)mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_1));
        }
        if(linearLayout_bouton.getMeasuredWidth() >= width)
        {
            setSizeBt((int)mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_2),(int)mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_2));
        }
        if(linearLayout_bouton.getMeasuredWidth() >= width)
        {
            setSizeBt((int)mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_3),(int)mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_3));
        }
        if(linearLayout_bouton.getMeasuredWidth() >= width)
        {
            setSizeBt((int)mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_4),(int)mMainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_4));
        }
    }

    /**
     * Play/pause gets the large size and the other five buttons get the small one. The
     * LayoutParams are edited in place, so each view needs requestLayout for the change to take
     * effect.
     */
    private void setSizeBt(int size,int sizeBig)
    {
        ivBlockDetailLectureBtPlayPause.getLayoutParams().width = sizeBig;
        ivBlockDetailLectureBtPlayPause.getLayoutParams().height = sizeBig;

        ivBlockDetailLectureBtPlayPause.invalidate();
        ivBlockDetailLectureBtPlayPause.requestLayout();

        iv_share.getLayoutParams().width = size;
        iv_share.getLayoutParams().height = size;

        iv_share.invalidate();
        iv_share.requestLayout();

        ivBlockDetailLectureBtLike.getLayoutParams().width = size;
        ivBlockDetailLectureBtLike.getLayoutParams().height = size;

        ivBlockDetailLectureBtLike.invalidate();
        ivBlockDetailLectureBtLike.requestLayout();

        ivBlockDetailLectureBtGooglePlus.getLayoutParams().width = size;
        ivBlockDetailLectureBtGooglePlus.getLayoutParams().height = size;

        ivBlockDetailLectureBtGooglePlus.invalidate();
        ivBlockDetailLectureBtGooglePlus.requestLayout();

        iv_close.getLayoutParams().width = size;
        iv_close.getLayoutParams().height = size;

        iv_close.invalidate();
        iv_close.requestLayout();

        iv_alarm.getLayoutParams().width = size;
        iv_alarm.getLayoutParams().height = size;

        iv_alarm.invalidate();
        iv_alarm.requestLayout();

        // Remeasures the whole bar so resizeBt's next width check reads the new sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
