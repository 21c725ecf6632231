/*
 * Right-hand drawer menu with entries for the timer and alarm pages, the downloads history,
 * sharing, the privacy policy, ad removal, the developer's other apps, podcasts and rating. The
 * constructor first calls initMenu, which looks up the activity's drawer layout and stores it on
 * the activity; every listener and open rely on that stored layout. Every entry closes the drawer,
 * either before or after its own action, and each drawer call is wrapped so that a failure is only
 * logged. The ad-removal and podcasts entries start hidden, and refreshTextMyDownlaod shows or
 * hides the downloads entry from a count.
 */
package com.selridex.ukraine.include;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.selridex.ukraine.page.PageSelector;
import com.ravencorp.ravenesslibrary.divers.MyFonts;

public class MenuSide
{
    MainActivity mainActivity;
    View v_my_download;
    public LinearLayout ll_remove_ads;
    TextView tv_timer, tv_alarm, tv_my_download, tv_share, tv_privacy_policy, tv_remove_ads, tv_all_ours_apps, tv_rate_this_app;
    ImageView iv_close;
    String lienPodcasts = "";
    LinearLayout ll_podcasts;

    public MenuSide(final MainActivity act, View root)
    {
        mainActivity = act;

        // Sets the bold typeface on the whole menu view tree.
        MyFonts.setFontForAll(root, act.mf.getDefautBold());

        // An empty listener makes the drawer panel consume taps, so they don't reach the content
        // under it.
        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        // Must run before any listener fires or open is called, because it assigns
        // mainActivity.menuLayout, which they all use.
        initMenu();

        v_my_download = root.findViewById(R.id.v_my_download);
        ll_remove_ads = root.findViewById(R.id.ll_remove_ads);
        // Hidden at start; the field is public, so other classes can show the ad-removal entry.
        ll_remove_ads.setVisibility(View.GONE);


        tv_timer = root.findViewById(R.id.tv_timer);
        tv_timer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mainActivity.hideKeyboard();
                mainActivity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);

                try
                {
                    // The drawer sits on the right edge. DrawerLayout throws when no drawer has that
                    // gravity, and the catch keeps the page change already made.
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        tv_alarm = root.findViewById(R.id.tv_alarm);
        tv_alarm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mainActivity.hideKeyboard();
                mainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);

                try
                {
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        tv_my_download = root.findViewById(R.id.tv_my_download);
        tv_my_download.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The history popup is opened through the player bar, so the player bar must exist
                // when this entry is tapped.
                mainActivity.barPlayer.openPopupDisplayHistory();

                try
                {
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        tv_share = root.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is a store page address built from this app's package name, so
                // it follows the build's application id.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName());
                // Wrapped in a chooser, so the user picks the receiving app each time; the chooser
                // title comes from a string resource.
                mainActivity.startActivity(Intent.createChooser(share, mainActivity.getString(R.string.partager_l_application)));

                try
                {
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        tv_privacy_policy = root.findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mainActivity.affichePolicy();

                try
                {
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        tv_remove_ads = root.findViewById(R.id.tv_remove_ads);
        tv_remove_ads.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mainActivity.myInApp.askRemoveAds();

                try
                {
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        tv_all_ours_apps = root.findViewById(R.id.tv_all_ours_apps);
        tv_all_ours_apps.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Here the drawer closes before the browser intent starts, the reverse of the
                // order used by the timer and alarm entries.
                try
                {
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                mainActivity.startActivity(browserIntent);
            }
        });

        ll_podcasts = root.findViewById(R.id.ll_podcasts);

        ll_podcasts.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Uses the link last given to setLienPodcasts; this entry is shown only while that
                // link is non-empty.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lienPodcasts));
                mainActivity.startActivity(browserIntent);
            }
        });
        // Stays hidden until setLienPodcasts receives a non-empty link.
        ll_podcasts.setVisibility(View.GONE);


        tv_rate_this_app = root.findViewById(R.id.tv_rate_this_app);
        tv_rate_this_app.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                mainActivity.openRating();
            }
        });

        iv_close = root.findViewById(R.id.iv_close);
        // Only closes the drawer, with no page or state change.
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    mainActivity.menuLayout.closeDrawer(Gravity.RIGHT);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Takes the download count. Zero or less hides both the entry and its divider view; a count of
     * 3 shows the my_downloads string followed by " (3)". The text is updated even while the entry
     * is hidden.
     */
    public void refreshTextMyDownlaod(int value)
    {
        v_my_download.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        tv_my_download.setVisibility(value > 0 ? View.VISIBLE : View.GONE);

        tv_my_download.setText(mainActivity.getString(R.string.my_downloads) + " (" + String.valueOf(value) + ")");

    }

    /**
     * Stores the link used by the podcasts entry and shows the entry only for a non-empty string.
     * The argument must not be null, since isEmpty is called on it.
     */
    public void setLienPodcasts(String s)
    {
        lienPodcasts = s;
        ll_podcasts.setVisibility(lienPodcasts.isEmpty() ? View.GONE : View.VISIBLE);

    }

    /**
     * Looks the drawer up on the activity, not inside the menu's root view, so the drawer layout
     * must already be part of the activity's content when the menu is built.
     */
    private void initMenu()
    {
        mainActivity.menuLayout = mainActivity.findViewById(R.id.drawer_layout);

        // transparent scrim: the content behind the open drawer is not dimmed
        try
        {
            mainActivity.menuLayout.setScrimColor(Color.TRANSPARENT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the drawer from the right, the same side every closeDrawer call in this class uses.
     */
    public void open()
    {
        try
        {
            // Same gravity as closeDrawer; a failure is only logged, so the menu simply stays
            // closed.
            mainActivity.menuLayout.openDrawer(Gravity.RIGHT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
