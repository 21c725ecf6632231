/*
 * Supplies native ad cells to a recycler list through the library base class MyViewAdsAbstract,
 * which receives the list wrapper in the constructor. getViewAds inflates the banner ad layout.
 * getViewHolderAds wraps a cell in ViewHolderModel, which passes each sub-view of that layout to
 * the library's ad view holder and then initialises it with the activity's fonts.
 */
package com.selridex.ukraine.include;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAds;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAic;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;

public class MyViewAds extends MyViewAdsAbstract
{
    private MainActivity mainActivity;

    public MyViewAds(MainActivity myMainActivity, ObjRecyclerView myObjInc)
    {
        super(myObjInc);
        mainActivity = myMainActivity;
    }

    @Override
    protected View getViewAds()
    {
        return View.inflate(mainActivity, R.layout.cell_ads_bandeau, null);
    }

    @Override
    public ViewHolderModelAds getViewHolderAds(View v, int view_type)
    {
        return new ViewHolderModel(v, view_type);
    }


    /**
     * View holder for one ad cell. It is an inner class, so it must be created from a MyViewAds
     * instance, whose mainActivity it reads.
     */
    public class ViewHolderModel extends ViewHolderModelAds
    {
        public ViewHolderModel(View v, int view_type)
        {
            // Besides the views, the base class receives an API client built from the stored
            // identifier and the gestion-app link string. It also receives the bare id of the
            // Facebook media view rather than the view itself. Each cast requires the layout's
            // view to be of that type, otherwise construction throws ClassCastException.
            super(mainActivity, v, new WsApiBase(mainActivity, mainActivity.myBddParam.getIdentifiant(mainActivity), mainActivity.getString(R.string.link_api_gestion_app)), (ImageView) v.findViewById(R.id.native_icon_image), (ImageView) v.findViewById(R.id.native_cover_image), (TextView) v.findViewById(R.id.tv_titre), (TextView) v.findViewById(R.id.tv_description), (TextView) v.findViewById(R.id.tv_sponsored), v.findViewById(R.id.native_ad_call_to_action), (RelativeLayout) v.findViewById(R.id.rl_view), (LinearLayout) v.findViewById(R.id.ll_ad_choices_container), R.id.native_media_fb, (NativeContentAdView) v.findViewById(R.id.ncva), (MediaView) v.findViewById(R.id.native_media_admob), (NativeAdLayout) v.findViewById(R.id.native_ad_container_fb), (AdIconView) v.findViewById(R.id.native_icon_image_fb), (RelativeLayout) v.findViewById(R.id.rl_image), (LinearLayout) v.findViewById(R.id.ll_vide));

            // A failing init shows its message in a short toast instead of letting the exception
            // leave the constructor.
            try
            {
                init(view_type, mainActivity.mf);
            }
            catch (Exception ex)
            {
                Toast.makeText(mainActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public ViewHolderModelAdsAic getViewAic(Context context)
        {
            return null;
        }


        @Override
        public int getIconAppImageRessource()
        {
            // The launcher icon, handed to the library as the app's own icon image.
            return R.mipmap.ic_launcher;
        }
    }
}
