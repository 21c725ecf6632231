/*
 * First consent screen. The constructor fills the logo, app name and fonts and wires the two
 * buttons, but leaves visibility as the layout sets it until show(). Accepting hides the page and
 * records consent through onAccepted; "more" only forwards to the OnEvent listener, which
 * GestionApp uses to open GrpdPage2. isAccepted and onAccepted read and write the same BddParam
 * key.
 */
package com.ravencorp.ravenesslibrary.gestionapp.grpd;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.selridex.ukraine.R;

/**
 * Premiere page du consentement (rgpd_page_1) : accepter, ou "plus" pour la page 2.
 */
public class GrpdPage1 extends MyPage {
    // cle du consentement quand l'app ne redefinit pas isAccepted/onAccepted
    static final int GRPD_ACCEPTED = 10010;

    protected Activity activity;
    protected BddParam bddParam;
    OnEvent onEvent = null;

    public GrpdPage1(View root, Typeface regular, Typeface bold, Activity activity, int logoRes, String appName, BddParam bddParam) {
        super(root);
        this.activity = activity;
        this.bddParam = bddParam;
        // la page couvre l'ecran : les clics ne passent pas dessous
        root.setClickable(true);

        ((ImageView) root.findViewById(R.id.iv_logo)).setImageResource(logoRes);
        TextView tv_app_name = (TextView) root.findViewById(R.id.tv_app_name);
        tv_app_name.setText(appName);
        tv_app_name.setTypeface(bold);
        ((TextView) root.findViewById(R.id.tv_text_rgpd)).setTypeface(regular);

        TextView tv_accept = (TextView) root.findViewById(R.id.tv_accept);
        tv_accept.setTypeface(bold);
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is hidden first, then consent is stored; GrpdPage2 also calls
                // onAccepted, so an override here applies to both pages.
                setDisplayed(false);
                onAccepted();
            }
        });

        TextView tv_more = (TextView) root.findViewById(R.id.tv_more);
        tv_more.setTypeface(regular);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the "more" button does nothing.
                if (onEvent != null)
                    onEvent.onMore();
            }
        });
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void show() {
        setDisplayed(true);
    }

    public boolean isAccepted() {
        // True only for a stored "1"; a missing key reads as "", so GestionApp shows the page
        // again on the next start.
        return bddParam.getParam(GRPD_ACCEPTED).equals("1");
    }

    protected void onAccepted() {
        bddParam.setParam(GRPD_ACCEPTED, "1");
    }

    public interface OnEvent {
        void onMore();
    }
}
