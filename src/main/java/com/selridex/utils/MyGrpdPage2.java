/*
 * Builds the second consent page by passing the view, typefaces, activity, logo, app name and
 * parameter store unchanged to GrpdPage2, adding no behaviour of its own.
 */
package com.selridex.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.gestionapp.grpd.GrpdPage2;

/**
 * Page 2 du consentement ; son accord passe par la page 1 (MyGrpdPage1).
 */
public class MyGrpdPage2 extends GrpdPage2 {
    public MyGrpdPage2(View root, Typeface regular, Typeface bold, Activity activity, int logoRes, String appName, BddParam bddParam) {
        super(root, regular, bold, activity, logoRes, appName, bddParam);
    }
}
