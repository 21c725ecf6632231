package com.selridex.utils;

import com.jalretor.radiolib.objet.ChansonITunes;

import java.util.Iterator;
import java.util.List;

/**
 * Historique des chansons trouvees (plus recente en premier), garde dans MyBddParam.
 */
public class MyGestionChansonsITunes {
    MyBddParam myBddParam;

    public MyGestionChansonsITunes(MyBddParam myBddParam) {
        this.myBddParam = myBddParam;
    }

    public List<ChansonITunes> getList() {
        return myBddParam.getHistoricChanonsITunes();
    }

    /**
     * Ajoute en tete ; une chanson deja la (meme TITRE et ARTISTE) remonte en tete au lieu d'etre doublee.
     */
    public void addSong(ChansonITunes chanson) {
        List<ChansonITunes> liste = getList();
        Iterator<ChansonITunes> it = liste.iterator();
        while (it.hasNext()) {
            ChansonITunes c = it.next();
            if (c.TITRE.equals(chanson.TITRE) && c.ARTISTE.equals(chanson.ARTISTE))
                it.remove();
        }
        liste.add(0, chanson);
        myBddParam.setHistoricChanonsITunes(liste);
    }
}
