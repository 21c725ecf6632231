/*
 * Sleep-timer page: hour and minute pickers are filled from array resources. OK turns the picked
 * values into seconds, reports them through onValidate and clears the page selection. Reset
 * reports onCancel, hides the countdown and sets both pickers back to zero. setSecondesRestantes
 * receives the remaining time, shows it as HH:MM:SS, hides it at zero or below and passes it to
 * the search bar's header.
 */
package com.selridex.ukraine.page;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.selridex.ukraine.include.HeaderTimerAlarm;
import com.selridex.utils.MyHorizontalPicker;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class PageTimer  extends MyPage
{
    MainActivity mainActivity;
    OnEvent onEvent = null;
    TextView tv_text_decompte;
    RelativeLayout rl_ok;
    RelativeLayout rl_reset;

    MyHorizontalPicker spinner_heure;
    MyHorizontalPicker spinner_minute;

    public PageTimer(View rootView, MyFonts mf, MainActivity mainActivity){
        super(rootView);
        this.mainActivity = mainActivity;
        new HeaderTimerAlarm(rootView.findViewById(R.id.include_entete_timer_alarm), mainActivity, HeaderTimerAlarm.forWhat.TIMER);

        tv_text_decompte = (TextView) rootView.findViewById(R.id.tv_text_decompte);
        tv_text_decompte.setTypeface(mf.getDefautBold());

        ((TextView) rootView.findViewById(R.id.tv_ok)).setTypeface(mf.getDefautBold());
        ((TextView) rootView.findViewById(R.id.tv_reset)).setTypeface(mf.getDefautBold());
        ((TextView) rootView.findViewById(R.id.tv_text_hours)).setTypeface(mf.getDefautRegular());
        ((TextView) rootView.findViewById(R.id.tv_text_minutes)).setTypeface(mf.getDefautRegular());

        rl_ok = (RelativeLayout)rootView.findViewById(R.id.rl_ok);
        rl_reset = (RelativeLayout)rootView.findViewById(R.id.rl_reset);
        spinner_heure = (MyHorizontalPicker)rootView.findViewById(R.id.spinner_heure);
        spinner_heure.setTypeFace(mf.getDefautBold());
        spinner_heure.setValues(mainActivity.getResources().getStringArray(R.array.picker_heure));

        spinner_minute = (MyHorizontalPicker)rootView.findViewById(R.id.spinner_minute);
        spinner_minute.setTypeFace(mf.getDefautBold());
        spinner_minute.setValues(mainActivity.getResources().getStringArray(R.array.picker_minute));


        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sec = 0;
                sec += spinner_heure.getSelectedItem()*60*60;
                // The minute picker's index is multiplied by 300, so each step is five minutes;
                // for example, hour index 2 and minute index 3 give 7200 + 900 = 8100 seconds.
                sec += spinner_minute.getSelectedItem()*5*60;
                // onEvent has no null check, so setOnEventListener must be called before OK or
                // reset can be pressed.
                onEvent.onValidate(sec);
                // Passing null selects no page in the selector.
                mainActivity.pageSelector.updateDisplayed(null);
            }
        });

        rl_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onEvent.onCancel();
                PageTimer.this.tv_text_decompte.setVisibility(View.INVISIBLE);
                spinner_heure.setSelectedItem(0);
                spinner_minute.setSelectedItem(0);
            }
        });

        tv_text_decompte.setVisibility(View.INVISIBLE);
        setDisplayed(false);
    }

    public void setOnEventListener(OnEvent onEvent){
        this.onEvent = onEvent;
    }

    public interface OnEvent{
        void onValidate(int sec);
        void onCancel();
    }

    /**
     * Splits the seconds into hours, minutes and seconds; for example, 3725 gives 1, (125)/60 = 2
     * and 5, shown as "01:02:05". Hours above 99 simply print more digits.
     */
    public void setSecondesRestantes(int sec){
        int h = sec / 3600;//heures
        int m = (sec % 3600) / 60;//minutes
        int s = sec % 60;//secondes
        tv_text_decompte.setText(String.format("%02d:%02d:%02d", h, m, s));
        tv_text_decompte.setVisibility(sec <= 0 ? View.INVISIBLE : View.VISIBLE);
        // The value is passed on every time, including zero or negative values, while the
        // countdown text is hidden in those cases.
        mainActivity.barSearch.infoTimerAlarm.setTimerTotalSec(sec);
    }
}
