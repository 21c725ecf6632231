/*
 * Second consent screen, reached from page 1. show(page1) hides page 1 and keeps a reference to
 * it, and both buttons act on that page: accept hides both and stores consent through
 * page1.onAccepted, back hides this page and shows page 1 again.
 */
package com.ravencorp.ravenesslibrary.gestionapp.grpd;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.selridex.ukraine.R;

/**
 * Deuxieme page du consentement (rgpd_page_2) : le detail, accepter ou revenir a la page 1.
 */
public class GrpdPage2 extends MyPage {
    /**
     * Null until show(page1); both click listeners use it, so show must run before the page can be
     * clicked.
     */
    GrpdPage1 page1 = null;

    public GrpdPage2(View root, Typeface regular, Typeface bold, Activity activity, int logoRes, String appName, BddParam bddParam) {
        super(root);
        root.setClickable(true);

        ((TextView) root.findViewById(R.id.tv_text_rgpd)).setTypeface(regular);

        TextView tv_accept = (TextView) root.findViewById(R.id.tv_accept);
        tv_accept.setTypeface(bold);
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // l'accord est celui de la page 1
                setDisplayed(false);
                page1.setDisplayed(false);
                // Consent is stored under page 1's key, so page1.isAccepted sees it and any
                // override of onAccepted runs.
                page1.onAccepted();
            }
        });

        TextView tv_back = (TextView) root.findViewById(R.id.tv_back);
        tv_back.setTypeface(regular);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayed(false);
                page1.show();
            }
        });
    }

    /**
     * Remplace la page 1 (cachee, reaffichee par "retour").
     */
    public void show(GrpdPage1 page1) {
        this.page1 = page1;
        page1.setDisplayed(false);
        setDisplayed(true);
    }
}
