package com.jalretor.radiolib.objet;

import android.content.Context;

import com.google.gson.Gson;
import com.selridex.ukraine.R;

import java.text.DateFormatSymbols;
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
     * Noms courts des jours choisis, "-" si aucun. Sans Context ici : les noms courts de la locale
     * (les memes que les 3 premieres lettres de jours_semaine pour une locale comme l'anglais).
     */
    public String countNbJourSelectedString() {
        String[] courts = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (jours[i]) {
                if (sb.length() > 0)
                    sb.append(", ");
                // lundi = 0 -> Calendar.MONDAY (2) ; dimanche = 6 -> Calendar.SUNDAY (1)
                sb.append(courts[i == 6 ? Calendar.SUNDAY : i + 2]);
            }
        }
        return sb.length() == 0 ? "-" : sb.toString();
    }

    public String getHeure() {
        return String.format("%02d", heure);
    }

    public String getMinute() {
        return String.format("%02d", minute);
    }
}
