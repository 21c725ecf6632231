/*
 * Header with an alarm tab, a timer tab and a close icon, used at the top of the alarm and timer
 * pages. The tab named by the forWhat value given to the constructor is drawn in the on colour
 * with its active icon, and the other tab in the off colour with its inactive icon. This styling
 * is set once, at construction. Tapping a tab or the close icon hands the choice to the activity's
 * page selector, which does the actual page switch.
 */
package com.selridex.ukraine.include;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.selridex.ukraine.page.PageSelector;

public class HeaderTimerAlarm
{
    MainActivity mMainActivity;
    View root;

    ImageView iv_alarm, iv_timer, iv_close;
    TextView tv_alarm, tv_timer;
    LinearLayout ll_alarm, ll_timer;
    forWhat alarmOrTimer;

    public HeaderTimerAlarm(View myRoot, MainActivity myMainActivity, forWhat myAlarmOrTimer)
    {
        mMainActivity = myMainActivity;
        root = myRoot;
        alarmOrTimer = myAlarmOrTimer;
        // Makes the header clickable, so taps on its empty parts are consumed and don't fall
        // through to the page below.
        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        iv_alarm = root.findViewById(R.id.iv_alarm);
        tv_alarm = root.findViewById(R.id.tv_alarm);

        iv_timer = root.findViewById(R.id.iv_timer);
        tv_timer = root.findViewById(R.id.tv_timer);

        iv_close = root.findViewById(R.id.iv_close);


        ll_alarm = root.findViewById(R.id.ll_alarm);
        ll_timer = root.findViewById(R.id.ll_timer);

        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Null is passed in place of a page here, unlike the two tabs, which each pass
                // their own page.
                mMainActivity.pageSelector.updateDisplayed(null);
            }
        });

        ll_alarm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }
        });

        ll_timer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);
            }
        });

        // Any value other than ALARM takes the timer styling, including TIMER and null.
        if (alarmOrTimer == forWhat.ALARM)
        {
            tv_alarm.setTextColor(ContextCompat.getColor(mMainActivity, R.color.header_timer_alarm_on));
            tv_timer.setTextColor(ContextCompat.getColor(mMainActivity, R.color.header_timer_alarm_off));

            iv_alarm.setImageResource(R.mipmap.alarm);
            iv_timer.setImageResource(R.mipmap.clock_off);
        }
        else
        {
            tv_alarm.setTextColor(ContextCompat.getColor(mMainActivity, R.color.header_timer_alarm_off));
            tv_timer.setTextColor(ContextCompat.getColor(mMainActivity, R.color.header_timer_alarm_on));

            iv_alarm.setImageResource(R.mipmap.alarm_off);
            iv_timer.setImageResource(R.mipmap.clock);
        }

        // Applies the bold typeface across the whole header view tree.
        mMainActivity.mf.setBoldToAll(myRoot);
    }

    public enum forWhat
    {
        ALARM, TIMER
    }

}
