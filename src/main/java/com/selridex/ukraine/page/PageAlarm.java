/*
 * Edits a working copy of the activity's alarm and applies it only when the user taps the enable
 * control. The time, station and repeat editors each change the copy and then call disableAlarm,
 * which switches off the stored alarm, saves it, cancels the pending broadcast, redraws the page
 * and re-marks missing fields. The enable handler copies the draft back, marks it active, saves it
 * and schedules it through MyAlarmReceiver. The disable handler resets the draft from the stored
 * alarm. refresh reads the field values from the draft but colours the on/off toggle from the
 * stored alarm.
 */
package com.selridex.ukraine.page;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selridex.objet.JsonData;
import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.selridex.ukraine.include.EltAlarm;
import com.selridex.ukraine.include.HeaderTimerAlarm;
import com.selridex.utils.MyAlarmReceiver;
import com.selridex.utils.WrapperRadios;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyPage;

import java.util.ArrayList;

public class PageAlarm extends MyPage {

    MainActivity mMainActivity;
    TextView tv_enabled_alarm;
    TextView tv_disabled_alarm;
    View v_enabled_alarm;
    View v_disabled_alarm;
    RelativeLayout rl_disabled_alarm;
    RelativeLayout rl_enabled_alarm;

    EltAlarm include_elt_alarm_time;
    EltAlarm include_elt_alarm_radio;
    EltAlarm include_elt_alarm_repeat;

    /**
     * Draft edited by every picker on this page; it reaches mMainActivity.objAlarm only when the
     * enable handler copies it, though each edit also switches the stored alarm off through
     * disableAlarm.
     */
    ObjAlarm objAlarmTmp;

    public PageAlarm(View rootView, final MainActivity mMainActivity) {
        super(rootView);
        this.mMainActivity = mMainActivity;
        // Starting from a copy means that leaving the page without enabling leaves the stored
        // alarm's time, station and repeat choice as they were.
        this.objAlarmTmp = mMainActivity.objAlarm.copie();
        new HeaderTimerAlarm(rootView.findViewById(R.id.include_entete_timer_alarm), mMainActivity, HeaderTimerAlarm.forWhat.ALARM);

        tv_enabled_alarm = (TextView) root.findViewById(R.id.tv_enabled_alarm);
        tv_disabled_alarm = (TextView) root.findViewById(R.id.tv_disabled_alarm);
        v_enabled_alarm = root.findViewById(R.id.v_enabled_alarm);
        v_disabled_alarm = root.findViewById(R.id.v_disabled_alarm);

        rl_disabled_alarm = (RelativeLayout)root.findViewById(R.id.rl_disabled_alarm);
        rl_enabled_alarm = (RelativeLayout)root.findViewById(R.id.rl_enabled_alarm);

        tv_enabled_alarm.setTypeface(mMainActivity.mf.getDefautBold());
        tv_disabled_alarm.setTypeface(mMainActivity.mf.getDefautBold());

        include_elt_alarm_time = new EltAlarm(root.findViewById(R.id.include_elt_alarm_time), mMainActivity);
        include_elt_alarm_time.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                // The picker opens on the draft's hour and minute, and the final true selects
                // 24-hour mode.
                TimePickerDialog mTimePicker = new  TimePickerDialog(mMainActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int heure, int minute) {
                        objAlarmTmp.heure = heure;
                        objAlarmTmp.minute = minute;
                        // Any change of time cancels the scheduled alarm, so the user must press
                        // enable again before the new time is armed.
                        disableAlarm();
                    }
                }, objAlarmTmp.heure, objAlarmTmp.minute, true);
                mTimePicker.show();
            }
        });
        include_elt_alarm_time.tv_libelle.setText(mMainActivity.getString(R.string.time));


        include_elt_alarm_radio = new EltAlarm(root.findViewById(R.id.include_elt_alarm_radio), mMainActivity);
        include_elt_alarm_radio.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                getChoixRadio();
            }
        });
        include_elt_alarm_radio.tv_libelle.setText(mMainActivity.getString(R.string.radio_station));


        include_elt_alarm_repeat = new EltAlarm(root.findViewById(R.id.include_elt_alarm_repeat), mMainActivity);
        include_elt_alarm_repeat.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                // Each tick updates the draft at once through setSelected with the row index, so
                // the OK button has nothing left to commit and its handler is empty.
                AlertDialog dialog = new AlertDialog.Builder(mMainActivity)
                        .setTitle(R.string.repeat)
                        .setMultiChoiceItems(objAlarmTmp.getForPickerString(mMainActivity),
                                objAlarmTmp.getForPickerBoolean(),
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                                        objAlarmTmp.setSelected(which, isChecked);
                                        disableAlarm();
                                    }
                                })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int id) {}
                        })
                        .create();
                dialog.show();
            }
        });

        include_elt_alarm_repeat.tv_libelle.setText(R.string.repeat);

        tv_enabled_alarm.setTypeface(mMainActivity.mf.getDefautBold());
        tv_disabled_alarm.setTypeface(mMainActivity.mf.getDefautBold());

        rl_enabled_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkInput both gates the save and marks the missing fields in red; nothing is
                // stored or scheduled while the station id or the hour is -1.
                if (checkInput()) {
                    // A copy rather than the draft itself is stored, so later edits on this page
                    // cannot change the alarm that was just scheduled.
                    mMainActivity.objAlarm = objAlarmTmp.copie();
                    mMainActivity.objAlarm.hasAlarm = true;
                    mMainActivity.myBddParam.setAlarm(mMainActivity.objAlarm);
                    // The alarm is saved before it is scheduled, and getCalendar(false) supplies
                    // the trigger time passed to the receiver.
                    MyAlarmReceiver.enableAlarm(mMainActivity, MyAlarmReceiver.class, mMainActivity.objAlarm.getCalendar(false));
                    refresh();
                    mMainActivity.barSearch.infoTimerAlarm.refreshAlarm();
                }
            }
        });

        rl_disabled_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored alarm is set inactive and then copied over the draft, which discards
                // any unsaved edits; disableAlarm then persists it and cancels the broadcast.
                mMainActivity.objAlarm.hasAlarm = false;
                objAlarmTmp = mMainActivity.objAlarm.copie();
                disableAlarm();
                mMainActivity.barSearch.infoTimerAlarm.refreshAlarm();
            }
        });

        refresh();
    }

    /**
     * Shared tail of every edit: it clears hasAlarm, saves, cancels the scheduled receiver,
     * redraws the page, and re-runs checkInput only for its error marking, ignoring the result.
     */
    private void disableAlarm(){
        mMainActivity.objAlarm.hasAlarm = false;
        mMainActivity.myBddParam.setAlarm(mMainActivity.objAlarm);
        MyAlarmReceiver.cancel(mMainActivity, MyAlarmReceiver.class);
        refresh();
        checkInput();
    }

    /**
     * Treats -1 as "not chosen" for both the station id and the hour, and checks both so both can
     * show errors at once; for example, station id -1 with hour 7 marks only the station and
     * returns false. objAlarmTmp.radio must be non-null here.
     */
    public boolean checkInput(){
        boolean ret = true;
        if(objAlarmTmp.radio.getId() == -1) {
            include_elt_alarm_radio.setInError(true);
            ret = false;
        }
        else
            include_elt_alarm_radio.setInError(false);

        if(objAlarmTmp.heure == -1) {
            include_elt_alarm_time.setInError(true);
            ret = false;
        }
        else
            include_elt_alarm_time.setInError(false);


        return ret;
    }

    /**
     * Fills in the station only when the draft has none (null or id -1) and the offered radio is
     * real. It redraws but does not call disableAlarm, so a scheduled alarm stays armed.
     */
    public void setRadio(UneRadio radio){
        if((objAlarmTmp.radio == null || objAlarmTmp.radio.getId() == -1)
                && radio != null && radio.getId() !=-1 ) {
            objAlarmTmp.radio = radio;
            refresh();
        }
    }

    /**
     * Shows a non-cancelable spinner, then asks WrapperRadios for the station list using the type
     * and country code from resources. Each of the two callbacks dismisses the spinner, so the
     * spinner closes on success and on error alike.
     */
    public void getChoixRadio(){
        final ProgressDialog progressDialog = new ProgressDialog(mMainActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        WrapperRadios wrapperRadios = new WrapperRadios(mMainActivity.api, mMainActivity.getString(R.string.type_radio), mMainActivity.getString(R.string.code_pays));
        wrapperRadios.SetOnEventListenerCall(new WrapperRadios.OnEventDataReceived() {
            @Override
            public void OnGetData(JsonData data) {
                showChoixRadio(data.RADIOS);
                progressDialog.dismiss();
            }

            @Override
            public void OnError(String message) {
                Toast.makeText(mMainActivity, "Error", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        wrapperRadios.addTask(-1, "", false,0,false);
    }


    /**
     * Names are added in array order, so the index a tap returns points straight back into
     * radioList; an empty array gives a dialog with no items.
     */
    public void showChoixRadio(final UneRadio[] radioList){
        ArrayList<CharSequence> lst = new ArrayList<>();
        for (UneRadio radio: radioList) {
            lst.add(radio.getNom());
        }

        CharSequence[] cs = lst.toArray(new CharSequence[lst.size()]);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mMainActivity);
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Choosing a station goes through disableAlarm like the other edits, so it also
                // cancels the scheduled alarm.
                objAlarmTmp.radio = radioList[which];
                disableAlarm();
            }
        });
        builder.create().show();
    }



    @Override
    public void setDisplayed(final boolean isDisplayed){
        if(isDisplayed) {
            refresh();
            if(mMainActivity.popupNewAlarm != null){
                mMainActivity.myBddParam.setPopupNewAlarmHasBeenDisplayed();
                mMainActivity.popupNewAlarm.setDisplayed(false);
            }
        }
        super.setDisplayed(isDisplayed);
    }

    /**
     * objAlarmTmp.radio and its name must be non-null, because isEmpty is called on the name. An
     * hour of -1 and an empty name are both shown as "-".
     */
    private void refresh(){
        include_elt_alarm_time.tv_value.setText(objAlarmTmp.heure == -1 ? "-" : objAlarmTmp.getHeure() + "h" + objAlarmTmp.getMinute());
        include_elt_alarm_repeat.tv_value.setText(objAlarmTmp.countNbJourSelectedString());
        include_elt_alarm_radio.tv_value.setText(!objAlarmTmp.radio.getNom().isEmpty() ? objAlarmTmp.radio.getNom() : "-");

        // These colours follow the stored alarm, not the draft: the active side gets white text
        // and a jaune bar, and the other side is grey. After any edit, the disabled side lights
        // up.
        tv_enabled_alarm.setTextColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity, R.color.blanc) : ContextCompat.getColor(mMainActivity, R.color.gris_clair));
        v_enabled_alarm.setBackgroundColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity, R.color.jaune) : ContextCompat.getColor(mMainActivity, R.color.gris_clair));
        tv_disabled_alarm.setTextColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity, R.color.gris_clair) : ContextCompat.getColor(mMainActivity, R.color.blanc));
        v_disabled_alarm.setBackgroundColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity, R.color.gris_clair) : ContextCompat.getColor(mMainActivity, R.color.jaune));

        // barPlayer may not exist yet when this runs, so its alarm display is refreshed only if it
        // is present.
        if(mMainActivity.barPlayer != null)
            mMainActivity.barPlayer.refreshAlarm();
    }

}
