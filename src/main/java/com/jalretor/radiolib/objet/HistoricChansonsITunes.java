package com.jalretor.radiolib.objet;

/**
 * Historique des chansons trouvees, garde en JSON dans les parametres.
 */
public class HistoricChansonsITunes {
    public ChansonITunes[] HISTORIC = new ChansonITunes[0];

    public HistoricChansonsITunes() {
    }
}
