/*
 * Banner that shows the alarm time and the remaining timer countdown, visible only while at least
 * one of them is active. refreshAlarm reads the activity's alarm object, and setTimerTotalSec
 * stores the remaining seconds. Both end in checkDisplay, which shows the banner and hides the
 * separate alarm icon, or the reverse. Tapping the banner opens the timer page while a countdown
 * is running, and the alarm page otherwise.
 */
package com.selridex.ukraine.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.selridex.ukraine.page.PageSelector;

public class InfoTimerAlarm
{
    MainActivity mMainActivity;
    View root;
    ImageView iv_alarm;

    public TextView tv_alarm_time, tv_timer_countdown;
    /**
     * Last value given to setTimerTotalSec. A value above zero means a countdown is running, which
     * also decides where a tap on the banner leads.
     */
    int totalSecsTimer = 0;
    String heureAlarm = "";

    public InfoTimerAlarm(View myRoot, MainActivity myMainActivity, ImageView alarmImage)
    {
        mMainActivity = myMainActivity;
        iv_alarm = alarmImage;
        root = myRoot;

        tv_alarm_time = root.findViewById(R.id.tv_alarm_time);
        tv_timer_countdown = root.findViewById(R.id.tv_timer_countdown);

        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMainActivity.gestionApp.addAction();

                if (totalSecsTimer > 0)
                {
                    mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);
                }
                else
                {
                    mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
                }
            }
        });

        iv_alarm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMainActivity.gestionApp.addAction();

                mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }
        });


        // The banner is hidden first, then the two calls below recompute its visibility from the
        // current alarm state and a zero timer.
        root.setVisibility(View.GONE);

        refreshAlarm();
        setTimerTotalSec(0);
    }

    /**
     * Formats seconds compactly. For example, 45 gives 45s, 75 gives 01m15, 3725 gives 1h02, 3600
     * gives 1h and 0 gives 00s; seconds are dropped once there is at least one hour.
     */
    private static String getValueAff(int totalSecs)
    {
        int heure = totalSecs / 3600;
        int minute = (totalSecs - heure * 3600) / 60;
        String s = "";
        // This value equals the leftover seconds only when there is no hour, and that is the only
        // case in which it is appended.
        int seconde = totalSecs - minute * 60;

        if (heure > 0)
        {
            s += String.valueOf(heure) + "h";
        }


        if (minute > 0)
        {
            s += String.format("%02d", minute) + (heure == 0 ? "m" : "");
        }

        if (heure == 0)
        {
            s += String.format("%02d", seconde) + (minute == 0 ? "s" : "");
        }

        return s;
    }

    public void refreshAlarm()
    {
        heureAlarm = String.format("%02dh%02d", mMainActivity.objAlarm.heure, mMainActivity.objAlarm.minute);

        tv_alarm_time.setText(heureAlarm);
        tv_alarm_time.setVisibility(mMainActivity.objAlarm.hasAlarm ? View.VISIBLE : View.GONE);

        checkDisplay();
    }

    public void setTimerTotalSec(int totalSecs)
    {
        totalSecsTimer = totalSecs;

        tv_timer_countdown.setText(getValueAff(totalSecs));
        tv_timer_countdown.setVisibility(totalSecs > 0 ? View.VISIBLE : View.GONE);

        checkDisplay();
    }

    private void checkDisplay()
    {
        boolean afficheBandeau = totalSecsTimer > 0 || mMainActivity.objAlarm.hasAlarm;

        root.setVisibility(afficheBandeau ? View.VISIBLE : View.GONE);
        // The icon passed in from outside takes the banner's place: exactly one of the two is
        // visible at a time.
        iv_alarm.setVisibility(afficheBandeau ? View.GONE : View.VISIBLE);
    }
}
