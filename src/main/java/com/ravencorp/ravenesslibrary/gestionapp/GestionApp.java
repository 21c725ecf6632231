package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;

import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.grpd.GrpdPage1;
import com.ravencorp.ravenesslibrary.gestionapp.grpd.GrpdPage2;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.MyAdInCube;

/**
 * Partie commune des apps : compteur de lancements sans clic et consentement (pages RGPD).
 * L'app donne ses ressources par les methodes abstraites.
 */
public abstract class GestionApp {
    protected Activity activity;
    protected MyFonts mf;
    protected BddParam bddParam;

    public GestionApp(Activity activity, String APPLICATION_ID, boolean isDEBUG, String AD_MOB_ID, BddParam bddParam, MyFonts pMyFonts, onEventGestionApp l, boolean forceDisplayBanners, MyAdInCube.OnEventReward r) {
        this.activity = activity;
        this.bddParam = bddParam;
        this.mf = pMyFonts;

        bddParam.addNbLaunchWithoutClick();

        // consentement tant qu'il n'est pas accepte ; "plus" ouvre la page 2
        final GrpdPage1 p1 = getGrpdPage1();
        if (!p1.isAccepted()) {
            p1.setOnEvent(new GrpdPage1.OnEvent() {
                @Override
                public void onMore() {
                    getGrpdPage2().show(p1);
                }
            });
            p1.show();
        }
    }

    /**
     * Une action de l'utilisateur : remet a zero le compteur de lancements sans clic.
     */
    public void addAction() {
        bddParam.resetNbLaunchWithoutClick();
    }

    public abstract String getAppName();

    public abstract GrpdPage1 getGrpdPage1();

    public abstract GrpdPage2 getGrpdPage2();

    public abstract int getImageResourceLogo();

    public abstract int getLayoutBlockPageForceUpdateDownload();

    public abstract int getIdBannerTop();

    public abstract int getIdBannerMiddle();

    public abstract int getIdBannerBottom();

    public interface onEventGestionApp {
    }
}
