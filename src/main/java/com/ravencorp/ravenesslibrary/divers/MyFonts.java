/*
 * Holds a regular and a bold Typeface and applies a face to every TextView under a view by walking
 * the view tree recursively.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Les deux polices de l'app.
 */
public class MyFonts {
    private final Typeface regular;
    private final Typeface bold;

    public MyFonts(Typeface regular, Typeface bold) {
        this.regular = regular;
        this.bold = bold;
    }

    public Typeface getDefautRegular() {
        return regular;
    }

    public Typeface getDefautBold() {
        return bold;
    }

    public void setBoldToAll(View v) {
        setFontForAll(v, bold);
    }

    /**
     * Met la police sur tous les TextView (EditText, Button...) de l'arbre de v.
     */
    public static void setFontForAll(View v, Typeface tf) {
        // Views that are neither a TextView nor a ViewGroup, such as an ImageView, are left
        // unchanged.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(tf);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            // Depth-first through every child, so TextViews in nested layouts at any depth are
            // reached.
            for (int i = 0; i < vg.getChildCount(); i++) {
                setFontForAll(vg.getChildAt(i), tf);
            }
        }
    }
}
