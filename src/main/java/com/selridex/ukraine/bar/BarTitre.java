/*
 * Holds the title-bar views: station name, track title, saved-song counter and download link.
 * BarPlayer fills them and attaches their click listeners. The download link starts hidden until a
 * matching song is found. The counter area starts visible only when the saved list was non-empty
 * at construction. The whole bar starts hidden.
 */
package com.selridex.ukraine.bar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.jalretor.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class BarTitre extends MyPage
{
    public TextView tv_nom_radio = null;
    public TextView tv_titre     = null;
    public TextView tv_nb_song     = null;
    /**
     * Package-private so BarPlayer, in the same package, can attach the history-popup and download
     * click listeners.
     */
    LinearLayout ll_nuange_song     = null;
    TextView tv_download_song     = null;
    MainActivity mMainActivity = null;
    Categorie categorie;

    public BarTitre(View root, MainActivity activity, boolean listIsEmpty)
    {
        super(root);
        mMainActivity          = activity;
        tv_nom_radio           =(TextView) root.findViewById(R.id.tv_nom_radio);
        tv_titre               =(TextView) root.findViewById(R.id.tv_titre);
        tv_nb_song             =(TextView) root.findViewById(R.id.tv_nb_song);
        ll_nuange_song             =(LinearLayout) root.findViewById(R.id.ll_nuange_song);
        tv_download_song             =(TextView) root.findViewById(R.id.tv_download_song);

        tv_download_song.setVisibility(View.GONE);

        tv_nb_song.setTypeface(mMainActivity.mf.getDefautBold());
        tv_download_song.setTypeface(mMainActivity.mf.getDefautBold());
        ll_nuange_song.setVisibility((listIsEmpty == false) ? View.VISIBLE : View.GONE);
        tv_titre.setTypeface(mMainActivity.mf.getDefautRegular());
        tv_nom_radio.setTypeface(mMainActivity.mf.getDefautBold());
        categorie = Categorie.createDefautAll(mMainActivity.getString(R.string.all));


        setDisplayed(false);
    }
}
