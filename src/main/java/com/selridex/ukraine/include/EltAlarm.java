/*
 * Row with a label and a tappable value, whose value box can switch to a red error background.
 * Taps on the value are passed on to the OnEvent callback registered through setOnEvent.
 */
package com.selridex.ukraine.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;

public class EltAlarm
{
    MainActivity mMainActivity;
    View root;

    public TextView tv_libelle, tv_value;
    LinearLayout ll_value;

    protected OnEvent onEventData = null;

    public EltAlarm(View myRoot, MainActivity myMainActivity)
    {
        mMainActivity = myMainActivity;
        root = myRoot;
        // An empty listener still makes the row clickable, so taps on it are consumed instead of
        // reaching views behind it.
        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        tv_libelle = root.findViewById(R.id.tv_libelle);
        tv_value = root.findViewById(R.id.tv_value);
        ll_value = root.findViewById(R.id.ll_value);


        tv_libelle.setTypeface(mMainActivity.mf.getDefautBold());
        tv_value.setTypeface(mMainActivity.mf.getDefautBold());


        tv_value.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback is called without a null check, so setOnEvent must have run before
                // the value can be tapped.
                onEventData.onClickValue();
            }
        });
    }

    public void setInError(boolean isError)
    {
        ll_value.setBackgroundResource(isError ? R.drawable.rounded_elt_alarm_red : R.drawable.rounded_elt_alarm);
    }

    public void setOnEvent(OnEvent myOnEventData)
    {
        onEventData = myOnEventData;
    }

    public interface OnEvent
    {
        void onClickValue();
    }
}
