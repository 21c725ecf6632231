/*
 * Fires the wake-up alarm. When the scheduled broadcast arrives, it reads the stored alarm and
 * either schedules the next occurrence or switches the alarm off. It then starts the player
 * service on the alarm's radio and opens the launcher activity. enableAlarm and cancel both go
 * through getPendingIntent, so one receiver class with request code 0 maps to a single alarm slot:
 * rescheduling overwrites it and cancel removes it.
 */
package com.selridex.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.utils.MyPlayerService;

import java.util.Calendar;

/**
 * Le reveil : a l'heure prevue, joue la radio du reveil et ouvre l'app.
 */
public class MyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
        ObjAlarm alarm = myBddParam.getAlarm();
        // A broadcast that arrives after the alarm was disabled does nothing.
        if (!alarm.hasAlarm)
            return;

        // d'abord le prochain reveil (ou plus de reveil), pour que l'app lancee lise le bon etat
        boolean repeter = false;
        // Any chosen weekday makes the alarm repeating; with none it is a one-shot.
        for (boolean jour : alarm.jours)
            repeter |= jour;
        if (repeter) {
            // Passing true asks getCalendar for the next time starting from tomorrow, so the
            // minute that just fired is not picked again.
            enableAlarm(context, MyAlarmReceiver.class, alarm.getCalendar(true));
        } else {
            alarm.hasAlarm = false;
            myBddParam.setAlarm(alarm);
        }

        myBddParam.setPosition(alarm.radio.getId());

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent service = new Intent(context, MyPlayerService.class);
        service.setAction(MyPlayerService.ACTION_PLAY_RADIO);
        service.putExtra("radio", new Gson().toJson(alarm.radio));
        service.putExtra("class", launch.getComponent().getClassName());
        context.startService(service);

        // NEW_TASK is required because the activity is started from a receiver context rather than
        // from an activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

    public static void enableAlarm(Context context, Class<?> receiverClass, Calendar cal) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getPendingIntent(context, receiverClass);
        // l'alarme exacte quand le systeme l'a et la permet, sinon l'alarme simple
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms())) {
            // setExactAndAllowWhileIdle still fires in Doze, while the plain set below may be
            // batched or delayed by the system.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
    }

    public static void cancel(Context context, Class<?> receiverClass) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getPendingIntent(context, receiverClass));
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> receiverClass) {
        Intent intent = new Intent(context, receiverClass);
        // The same component and request code give back the same PendingIntent, which is what lets
        // cancel find the alarm set by enableAlarm.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
