/*
 * Wires the top search bar. It restores the saved search text, sets up the remove-ads button to
 * start the in-app purchase and hides it at start, and builds an InfoTimerAlarm around the timer
 * and alarm views. A group of extra buttons is visible only while the keyboard is hidden and the
 * category bar is not displayed. That group is recomputed on each keyboard change. A category-bar
 * change needs an explicit refreshBtRemovable call, because it is not observed here.
 */
package com.selridex.ukraine.bar;

import android.support.v7.app.MediaRouteButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.selridex.ukraine.include.InfoTimerAlarm;
import com.ravencorp.ravenesslibrary.divers.MyPage;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class BarSearch extends MyPage
{
    MainActivity mMainActivity = null;

    /**
     * Declares no methods, so a listener set through setOnEvent receives nothing.
     */
    public static interface onEvent
    {


    }

    public MediaRouteButton media_route_button  = null;
    public ImageView iv_loupe    = null;
    public ImageView iv_remove_ads    = null;
    public ImageView  iv_effacerSearch = null;
    public EditText etBarInputSearchText   = null;
    public ImageView ivBarInputTimer       = null;
    public ImageView iv_menu    = null;
    LinearLayout ll_bt_removable = null;
    protected onEvent onEvent = null;
    public InfoTimerAlarm infoTimerAlarm = null;

    public BarSearch(View root, MainActivity activity)
    {
        super(root);
        mMainActivity          = activity;
        media_route_button     = (MediaRouteButton)root.findViewById(R.id.media_route_button);
        iv_loupe               = (ImageView)root.findViewById(R.id.iv_loupe);
        iv_remove_ads          = (ImageView)root.findViewById(R.id.iv_remove_ads);
        iv_effacerSearch       = (ImageView)root.findViewById(R.id.iv_effacerSearch);
        etBarInputSearchText   = (EditText)root.findViewById(R.id.editText_text);
        ivBarInputTimer        = (ImageView)root.findViewById(R.id.imageView_timer);
        iv_menu                = (ImageView)root.findViewById(R.id.iv_menu);
        ll_bt_removable        = (LinearLayout)root.findViewById(R.id.ll_bt_removable);
        infoTimerAlarm         = new InfoTimerAlarm(root.findViewById(R.id.ll_infos_timer_alarm), mMainActivity, (ImageView)root.findViewById(R.id.iv_alarm));



        // Restores the search text persisted in myBddParam.
        etBarInputSearchText.setText(mMainActivity.myBddParam.getSearchText());
        etBarInputSearchText.setTypeface(mMainActivity.mf.getDefautRegular());

        iv_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.myInApp.askRemoveAds();
            }
        });
        // Hidden at start whatever the listener setup; other code must make it visible.
        iv_remove_ads.setVisibility(View.GONE);
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
               refreshBtRemovable();
            }
        });
    }

    public void refreshBtRemovable()
    {
        // Reads mMainActivity.barCategorie, so that bar must already exist when the keyboard
        // listener first fires.
        ll_bt_removable.setVisibility(KeyboardVisibilityEvent.isKeyboardVisible(mMainActivity) == false && mMainActivity.barCategorie.isDisplayed() == false ? View.VISIBLE : View.GONE);
    }

    public void setOnEvent(onEvent objet)
    {
        onEvent = objet;
    }
}
