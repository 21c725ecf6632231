package com.jalretor.radiolib.objet;

import android.content.Context;

import com.google.gson.Gson;
import com.selridex.ukraine.R;

import java.util.Calendar;

/**
 * Le reveil : heure, radio et jours de repetition (jours[0] = lundi ... jours[6] = dimanche).
 * heure/minute -1 = pas encore choisies.
 */
public class ObjAlarm {
    public int heure = -1;
    public int minute = -1;
    public UneRadio radio = new UneRadio();
    public boolean hasAlarm;
    public boolean[] jours = new boolean[7];

    public ObjAlarm() {
    }

    public ObjAlarm copie() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ObjAlarm.class);
    }

    /**
     * Prochaine date a heure:minute.
     * fromTomorrow: on cherche a partir de demain (le receiver replanifie juste apres le reveil).
     */
    public Calendar getCalendar(boolean fromTomorrow) {
        Calendar now = Calendar.getInstance();
        Calendar cal = (Calendar) now.clone();
        cal.set(Calendar.HOUR_OF_DAY, heure);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (fromTomorrow || !cal.after(now)) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (hasJourSelected()) {
            // au plus 7 jours plus loin on retombe sur un jour choisi
            for (int i = 0; i < 7 && !jours[getIndexJour(cal)]; i++) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return cal;
    }

    // Calendar: dimanche = 1 ... samedi = 7 -> lundi = 0 ... dimanche = 6
    private static int getIndexJour(Calendar cal) {
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private boolean hasJourSelected() {
        for (boolean b : jours) {
            if (b)
                return true;
        }
        return false;
    }

    public String[] getForPickerString(Context context) {
        return context.getResources().getStringArray(R.array.jours_semaine);
    }

    public boolean[] getForPickerBoolean() {
        return jours;
    }

    public void setSelected(int index, boolean selected) {
        jours[index] = selected;
    }

    /**
     * Le nombre de jours de repetition choisis, en texte.
     */
    public String countNbJourSelectedString() {
        int nb = 0;
        for (boolean b : jours) {
            if (b)
                nb++;
        }
        return String.valueOf(nb);
    }

    public String getHeure() {
        return String.format("%02d", heure);
    }

    public String getMinute() {
        return String.format("%02d", minute);
    }
}
