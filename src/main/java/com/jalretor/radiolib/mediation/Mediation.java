package com.jalretor.radiolib.mediation;

import android.content.Context;
import android.util.TypedValue;

/**
 * Outils communs des regies de pub.
 */
public class Mediation {

    /**
     * Hauteur d'une banniere en px : 50dp, 90dp sur tablette (plus petite largeur >= 720dp).
     */
    public static int calculHeightBan(Context context) {
        int dp = context.getResources().getConfiguration().smallestScreenWidthDp >= 720 ? 90 : 50;
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
