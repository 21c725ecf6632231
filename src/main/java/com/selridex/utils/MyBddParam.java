package com.selridex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selridex.objet.Favoris;
import com.selridex.objet.JsonData;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.HistoricChansonsITunes;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.BddParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Typed getters and setters over a BddParam key/value store, each setting stored under one of the
 * integer key constants. Counters and positions are stored as strings and parsed on read, with "0"
 * as the default. Flags count as set only when they hold "1". The alarm, favourites, station list
 * and iTunes history are saved as Gson JSON; on read, anything missing is replaced by a fresh
 * object or default values.
 */
public class MyBddParam extends BddParam {

    /**
     * These values are the stored keys, so changing one makes previously saved data unreachable
     * under the new key.
     */
    public static final int POSITION_COURANTE = 0;
    public static final int SEARCH_TEXT = 1;
    public static final int DATE_MAJ_RADIO= 4;
    public static final int RADIO_JSON_OLD = 5;
    public static final int NB_LAUNCH = 6;
    public static final int DATE_PUB = 7;
    public static final int HAS_RATING = 8;
    public static final int CACA = 12;
    public static final int COOKIE_MESSAGE = 11;
    public static final int FAVORIS = 10;
    public static final int OBJ_ALARM = 21;
    public static final int RADIO_JSON = 20;
    public static final int HISTORIC_CHANSONS_ITUNES = 13;
    public static final int POPUP_NEW_ALARM = 22;


    public MyBddParam(SQLiteDatabase lDB) {

        super(lDB);

    }

    public void setPosition(int value)
    {
        setParam(POSITION_COURANTE,value);
    }

    public int getIdInterneRadioCourante()
    {
        // A missing value reads as 0; a stored non-numeric value would make Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(getParam(POSITION_COURANTE,"0"));
    }

    // 10007: key of the launch-without-click counter
    @Override
    public void resetNbLaunchWithoutClick()
    {
        setParam(10007,0);
    }

    @Override
    public void addNbLaunchWithoutClick()
    {
        // Read, add one, write back: with nothing stored, the first call stores 1.
        setParam(10007,getNbLaunchWithoutClick()+1);
    }

    @Override
    public int getNbLaunchWithoutClick()
    {
        return Integer.valueOf(getParam(10007,"0"));
    }

    public void AddNbLaunch()
    {
        setParam(NB_LAUNCH,getNbLaunch()+1);
    }

    @Override
    public int getNbLaunch()
    {
        return Integer.valueOf(getParam(NB_LAUNCH,"0"));
    }

    @Override
    public boolean isRatingDone()
    {
        String done = getParam(HAS_RATING);
        // Only the exact string "1" counts as done; "0" or any other stored value reads as false.
        return done.equals("1");
    }

    public void setRatingDone(boolean done)
    {
        if(done)
            setParam(HAS_RATING,"1");
        else
            setParam(HAS_RATING,"0");
    }

    public boolean isPopupNewAlarmHasBeenDisplayed()
    {
        String done = getParam(POPUP_NEW_ALARM);
        return done.equals("1");
    }

    public void setPopupNewAlarmHasBeenDisplayed()
    {
        setParam(POPUP_NEW_ALARM,"1");
    }

    public String getSearchText()
    {
        return getParam(SEARCH_TEXT,"");
    }

    public void setSearchText(String lSearchText)
    {
        setParam(SEARCH_TEXT,lSearchText);
    }

    public void setListeRadio(JsonData lJsonData)
    {
        setParam(RADIO_JSON, WsApi.ListeRadioToJson(lJsonData));
    }

    public JsonData getJsonData()
    {
        JsonData jsonData = new JsonData();
        try {
            String radiosJson = getParam(RADIO_JSON);
            // With nothing stored, parsing is skipped and the empty JsonData created above is
            // kept.
            if(!radiosJson.equals("")) {
                Gson gson = new Gson();
                jsonData = gson.fromJson(radiosJson, JsonData.class);
            }

            if(jsonData.RADIOS == null)
            {
                jsonData.RADIOS = new UneRadio[0];
            }

            if(jsonData.PARAMETRES == null)
            {
                jsonData.PARAMETRES = new Parametres();
            }

            // A repeat count of 0 is treated as unset and becomes 20.
            if(jsonData.PARAMETRES.getLIKE_NB_LAUNCH_REPEAT() == 0)
            {
                jsonData.PARAMETRES.setLIKE_NB_LAUNCH_REPEAT(20);
            }
        }
        catch(Exception e){
            // On any exception the object is returned as it stood when the failure happened,
            // without the later defaults.
            e.printStackTrace();
        }

        return jsonData;
    }

    public void setDateMajRadio()
    {
        setParam(DATE_MAJ_RADIO,generateDateMajRadio());
    }

    public String generateDateMajRadio()
    {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based and nothing is padded: March 5 gives "2"+"5" = "25",
        // November 1 gives "101".
        return String.valueOf(cal.get(Calendar.MONTH))+String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    }

    public String getDateMajRadio()
    {
        return getParam(DATE_MAJ_RADIO);
    }

    public void setDatePub()
    {
        // The ad date uses the same month-and-day stamp as the station update date.
        setParam(DATE_PUB,generateDateMajRadio());
    }

    public String getDatePub()
    {
        return getParam(DATE_PUB);
    }

    public ObjAlarm getAlarm()
    {
        Gson gson = new Gson();
        ObjAlarm ot = gson.fromJson(getParam(OBJ_ALARM), ObjAlarm.class);
        // Gson returns null for missing or empty JSON, so a fresh ObjAlarm stands in for a
        // never-saved alarm.
        if(ot == null)
            ot = new ObjAlarm();
        return  ot;
    }

    public void setAlarm(ObjAlarm lObj)
    {
        Gson gson = new Gson();
        setParam(OBJ_ALARM,gson.toJson(lObj));
    }

    public Favoris getFavoris()
    {
        Gson gson = new Gson();
        Favoris ot = gson.fromJson(getParam(FAVORIS), Favoris.class);
        if(ot == null)
            ot = new Favoris();
        return  ot;
    }

    public void setFavoris(Favoris lObj)
    {
        Gson gson = new Gson();
        setParam(FAVORIS,gson.toJson(lObj));
    }

    public void setCookieMessage()
    {
        setParam(COOKIE_MESSAGE,"1");
    }

    public boolean isCookieMessageDone()
    {
        String done = getParam(COOKIE_MESSAGE);
        return done.equals("1");
    }

    @Override
    public String getIdentifiant(Context lContext)
    {
        // The base identifier is extended with "_light"; this suffixed value is what
        // MyAndroidAutoService passes to WsApi.
        return super.getIdentifiant(lContext)+"_light";
    }

    public List<ChansonITunes> getHistoricChanonsITunes()
    {
        // The default is the JSON of an empty history, so there is always something to parse.
        // Copying into a new ArrayList gives callers a list they can resize, which Arrays.asList
        // alone is not.
        HistoricChansonsITunes tmpHit = new Gson().fromJson(getParam(HISTORIC_CHANSONS_ITUNES,new Gson().toJson(new HistoricChansonsITunes())),HistoricChansonsITunes.class);
        return new ArrayList<>(Arrays.asList(tmpHit.HISTORIC));
    }

    public void setHistoricChanonsITunes(List<ChansonITunes> uneListe)
    {
        HistoricChansonsITunes toJson = new HistoricChansonsITunes();
        toJson.HISTORIC = uneListe.toArray(new ChansonITunes[uneListe.size()]);
        setParam(HISTORIC_CHANSONS_ITUNES,new Gson().toJson(toJson));
    }
}
