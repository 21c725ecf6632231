/*
 * Full-screen prompt to update the app. The constructor hides it and wires two buttons, and show
 * fills the four texts, stores the URL and displays the page. show takes the same six values, in
 * the same order, that GestionRadio passes to OnGestionRadioSplashUpdateApp. The update button
 * opens the stored URL in a viewer; the close button only hides the page.
 */
package com.selridex.ukraine.include;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;

/**
 * Page "mise a jour de l'app" demandee par les parametres du web service ; cachee au depart.
 */
public class PageDownloadApp extends MyPage {
    MainActivity mainActivity;
    TextView tv_titre_update;
    TextView tv_message_update;
    TextView tv_button_update;
    TextView tv_close_update;
    /**
     * Empty until show; the update button reads it at click time, so it always uses the URL from
     * the latest show.
     */
    String url = "";

    public PageDownloadApp(View root, Typeface regular, Typeface bold, MainActivity mainActivity) {
        // false hides the root at once, so the page appears only through show.
        super(root, false);
        this.mainActivity = mainActivity;
        // la page couvre l'ecran : les clics ne passent pas dessous
        root.setClickable(true);

        tv_titre_update = (TextView) root.findViewById(R.id.tv_titre_update);
        tv_message_update = (TextView) root.findViewById(R.id.tv_message_update);
        tv_button_update = (TextView) root.findViewById(R.id.tv_button_update);
        tv_close_update = (TextView) root.findViewById(R.id.tv_close_update);

        tv_titre_update.setTypeface(bold);
        tv_message_update.setTypeface(regular);
        tv_button_update.setTypeface(bold);
        tv_close_update.setTypeface(regular);

        tv_button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageDownloadApp.this.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        tv_close_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayed(false);
            }
        });
    }

    /**
     * blocked : pas de bouton fermer, l'app reste bloquee sur cette page.
     */
    public void show(String titre, String message, String button, String close, String url, boolean blocked) {
        this.url = url;
        tv_titre_update.setText(titre);
        tv_message_update.setText(message);
        tv_button_update.setText(button);
        tv_close_update.setText(close);
        // Set on every show, so a page shown again without blocked gets its close button back.
        tv_close_update.setVisibility(blocked ? View.GONE : View.VISIBLE);
        setDisplayed(true);
    }
}
