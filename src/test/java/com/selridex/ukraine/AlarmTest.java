/*
 * Robolectric tests for the alarm page and receiver, run against the stub server. They set time
 * and radio through the page's rows and dialogs, then enable and disable the alarm. They check the
 * stored ObjAlarm, the alarm in the shadow AlarmManager, and that firing the receiver plays the
 * radio and reopens MainActivity. Another test pins ObjAlarm.getCalendar to the dates expected for
 * today, tomorrow and a chosen weekday.
 */
package com.selridex.ukraine;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;

import com.jalretor.radiolib.objet.ObjAlarm;
import com.selridex.utils.MyAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	MainActivity a;
	Application app;
	AlarmManager am;

	@Before
	public void setUp() throws Exception {
		// startServer also resets the harness service reference, so each launch builds a fresh
		// player service.
		AppHarness.startServer();
		a = AppHarness.launch().get();
		app = RuntimeEnvironment.getApplication();
		am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	private View v(int page, int id) {
		return a.findViewById(page).findViewById(id);
	}

	private void row(int row) {
		// Each alarm row opens its editor through the value label inside it.
		v(R.id.include_block_page_alarm, row).findViewById(R.id.tv_value).performClick();
	}

	@Test // time + radio -> enabled: saved (kept after restart), scheduled, receiver plays it; disable cancels
	public void alarmSavedScheduledPlaysAndCancels() throws Exception {
		a.barPlayer.iv_alarm.performClick();
		assertTrue(a.pageAlarm.isDisplayed());
		row(R.id.include_elt_alarm_time);
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(7, 30);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		row(R.id.include_elt_alarm_radio);
		// The radio list comes from a network request, so this waits past the progress dialog
		// until the real choice dialog is showing.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		ShadowAlertDialog choix = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		int i = 0;
		while (!choix.getItems()[i].toString().equals("Lviv Rock FM")) i++;
		choix.clickOnItem(i);
		v(R.id.include_block_page_alarm, R.id.rl_enabled_alarm).performClick();

		// Relaunching proves the alarm was persisted rather than only held by the old activity.
		a = AppHarness.launch().get();
		assertTrue(a.objAlarm.hasAlarm);
		// Id 2 is the item that AutoTest also shows titled Lviv Rock FM.
		assertEquals(2, a.objAlarm.radio.getId());
		assertEquals("07h30", ((android.widget.TextView) v(R.id.include_bar_input_search, R.id.tv_alarm_time)).getText().toString());
		ShadowAlarmManager.ScheduledAlarm al = shadowOf(am).getNextScheduledAlarm();
		Calendar now = Calendar.getInstance(), t = Calendar.getInstance();
		t.setTimeInMillis(al.getTriggerAtMs());
		// The trigger must be in the future and no more than one day away.
		assertTrue(t.after(now) && t.getTimeInMillis() - now.getTimeInMillis() <= DateUtils.DAY_IN_MILLIS);
		assertEquals(7, t.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, t.get(Calendar.MINUTE));

		shadowOf(app).clearStartedServices();
		shadowOf(app).clearNextStartedActivities();
		// The receiver gets the intent saved in the scheduled PendingIntent, as the system would
		// deliver it.
		new MyAlarmReceiver().onReceive(app, shadowOf(al.operation).getSavedIntent());
		Intent s = shadowOf(app).getNextStartedService();
		// Robolectric only records startService, so the recorded intent is handed to the harness
		// service by hand.
		AppHarness.service.onStartCommand(s, 0, 1);
		AppHarness.idle();
		assertTrue(AppHarness.service.isPlaying());
		assertEquals(2, AppHarness.service.getRadio().getId());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		v(R.id.include_block_page_alarm, R.id.rl_disabled_alarm).performClick();
		// Disabling must also cancel the alarm in AlarmManager, not just clear the stored flag.
		assertNull(shadowOf(am).getNextScheduledAlarm());
		assertFalse(a.myBddParam.getAlarm().hasAlarm);
	}

	@Test // enabling with no radio marks the radio row red and schedules nothing
	public void noRadioMarkedRed() throws Exception {
		a.findViewById(R.id.include_menu_side).findViewById(R.id.tv_alarm).performClick();
		assertTrue(a.pageAlarm.isDisplayed());
		v(R.id.include_block_page_alarm, R.id.rl_enabled_alarm).performClick();
		View ll = v(R.id.include_block_page_alarm, R.id.include_elt_alarm_radio).findViewById(R.id.ll_value);
		assertEquals(R.drawable.rounded_elt_alarm_red, shadowOf(ll.getBackground()).getCreatedFromResId());
		assertNull(shadowOf(am).getNextScheduledAlarm());
		assertFalse(a.myBddParam.getAlarm().hasAlarm);
	}

	@Test // the new-alarm popup shows at first start, not after it was tapped
	public void popupOnceUntilTapped() throws Exception {
		assertTrue(a.popupNewAlarm.isDisplayed());
		a.popupNewAlarm.root.findViewById(R.id.ll_block).performClick();
		assertFalse(a.popupNewAlarm.isDisplayed());
		a = AppHarness.launch().get();
		assertNull(a.popupNewAlarm);
	}

	@Test // getCalendar: next h:m after now (today or tomorrow), or from tomorrow, on the next chosen weekday
	public void nextAlarmDay() {
		Calendar now = Calendar.getInstance();
		// Skipped at 23:59, when 23:59 is no longer ahead of now and the same-day expectations
		// would fail.
		assumeTrue(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 23 * 60 + 59);
		// Converts Calendar's Sunday=1 to Saturday=7 into a Monday-first index: Monday (2+5)%7=0,
		// Sunday (1+5)%7=6.
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		ObjAlarm o = new ObjAlarm();
		// With no weekday chosen, 23:59 is later today, 00:00 has passed so it falls tomorrow, and
		// demain forces tomorrow.
		day(o, 23, 59, false, 0);
		day(o, 0, 0, false, 1);
		day(o, 23, 59, true, 1);
		// With only today chosen, a time already passed or demain waits a full week for the same
		// weekday.
		o.jours[today] = true;
		day(o, 23, 59, false, 0);
		day(o, 0, 0, false, 7);
		day(o, 23, 59, true, 7);
		o.jours[today] = false;
		// With only the weekday three days ahead chosen, both a passed time and demain land three
		// days later.
		o.jours[(today + 3) % 7] = true;
		day(o, 0, 0, false, 3);
		day(o, 23, 59, true, 3);
	}

	private void day(ObjAlarm o, int h, int m, boolean demain, int jours) {
		o.heure = h;
		o.minute = m;
		Calendar e = Calendar.getInstance();
		e.add(Calendar.DAY_OF_MONTH, jours);
		e.set(Calendar.HOUR_OF_DAY, h);
		e.set(Calendar.MINUTE, m);
		e.set(Calendar.SECOND, 0);
		// Seconds and milliseconds are zeroed because the alarm is expected exactly on the minute.
		e.set(Calendar.MILLISECOND, 0);
		assertEquals(e.getTime(), o.getCalendar(demain).getTime());
	}
}
