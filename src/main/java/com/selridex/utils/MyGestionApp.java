/*
 * Fills in the app-specific hooks of the ravenesslibrary GestionApp base class. These cover the
 * app name, launcher logo, the three ad banner view ids, the update block id and the two consent
 * pages. The constructor only forwards its arguments. Each consent page is built from a view found
 * in the activity, plus the default regular and bold fonts, the logo, the name and the parameter
 * store.
 */
package com.selridex.utils;

import android.app.Activity;

import com.selridex.ukraine.R;
import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.grpd.GrpdPage1;
import com.ravencorp.ravenesslibrary.gestionapp.grpd.GrpdPage2;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.MyAdInCube;

public class MyGestionApp extends GestionApp {
    public MyGestionApp(Activity activity, final String APPLICATION_ID, final boolean isDEBUG, String AD_MOB_ID, BddParam bddParam, MyFonts pMyFonts, GestionApp.onEventGestionApp lOnEventGestionApp, boolean forceDisplayBanners, MyAdInCube.OnEventReward lOnEventReward) {
        super(activity, APPLICATION_ID, isDEBUG, AD_MOB_ID, bddParam, pMyFonts, lOnEventGestionApp, forceDisplayBanners, lOnEventReward);
    }

    @Override
    public String getAppName() {
        // The name is resolved from the io.presage library's resource class, not this app's R.
        return activity.getString(io.presage.R.string.app_name);
    }

    @Override
    public GrpdPage1 getGrpdPage1()
    {
        // The activity's current layout must already contain this include, because the page is
        // built around the view that findViewById returns.
        return new MyGrpdPage1(activity.findViewById(R.id.include_block_rgpd_page_1),mf.getDefautRegular(),mf.getDefautBold(),activity,getImageResourceLogo(),getAppName(),bddParam);
    }

    @Override
    public GrpdPage2 getGrpdPage2()
    {
        return new MyGrpdPage2(activity.findViewById(R.id.include_block_rgpd_page_2),mf.getDefautRegular(),mf.getDefautBold(),activity,getImageResourceLogo(),getAppName(),bddParam);
    }

    @Override
    public int getImageResourceLogo()
    {
        // The logo comes from the radiolib library's launcher mipmap.
        return com.jalretor.radiolib.R.mipmap.ic_launcher;
    }

    @Override
    public int getLayoutBlockPageForceUpdateDownload()
    {
        // Despite the method name, this returns a view id for an included block, not a layout
        // resource.
        return  R.id.include_block_page_update_app;
    }

    @Override
    public int getIdBannerTop()
    {
        return R.id.main_ad_top;
    }

    @Override
    public int getIdBannerMiddle()
    {
        return R.id.main_ad_middle;
    }

    @Override
    public int getIdBannerBottom()
    {
        return R.id.main_ad_bottom;
    }
}
