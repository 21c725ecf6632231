/*
 * Settings read from JSON, where each field name is its key. Each field keeps the initial value
 * shown here until it is set: strings are empty, the banner position is BOTTOM, CAMPAGNE is null
 * and the numbers and flags are 0 or false. Only LIKE_NB_LAUNCH_REPEAT has a setter; the other
 * private fields are read through getters.
 */
package com.jalretor.radiolib.objet;

import com.haapps.objet.Campagne;

/**
 * Parametres de l'app envoyes avec la liste des radios (noms des champs = cles JSON).
 */
public class Parametres {
    /**
     * Public and starts at -1; unlike the private fields, it has no getter.
     */
    public int POSITION_NATIVE_2 = -1;

    /**
     * Starts at 0. This is the only private field with a setter, so code can change it after
     * loading.
     */
    private int LIKE_NB_LAUNCH_REPEAT;
    private String REGIE_BANNER = "";
    // "TOP", "MIDDLE" ou "BOTTOM"
    private String BANNIERE_POSITION = "BOTTOM";
    private boolean BANNER_SOUS_LIST_ENABLED;

    // null = pas de campagne
    private Campagne CAMPAGNE = null;
    // UPDATE_URL "" = pas de page de mise a jour
    private String UPDATE_TITRE = "";
    private String UPDATE_MESSAGE = "";
    private String UPDATE_BUTTON = "";
    private String UPDATE_CLOSE = "";
    private String UPDATE_URL = "";
    /**
     * False unless set, and read with isUPDATE_BLOCKED along with the other UPDATE_ values.
     */
    private boolean UPDATE_BLOCKED;
    private String LIEN_PODCASTS = "";

    public Parametres() {
    }

    public int getLIKE_NB_LAUNCH_REPEAT() {
        return LIKE_NB_LAUNCH_REPEAT;
    }

    public void setLIKE_NB_LAUNCH_REPEAT(int LIKE_NB_LAUNCH_REPEAT) {
        this.LIKE_NB_LAUNCH_REPEAT = LIKE_NB_LAUNCH_REPEAT;
    }

    public String getREGIE_BANNER() {
        return REGIE_BANNER;
    }

    public String getBANNIERE_POSITION() {
        return BANNIERE_POSITION;
    }

    public boolean isBANNER_SOUS_LIST_ENABLED() {
        return BANNER_SOUS_LIST_ENABLED;
    }

    public Campagne getCAMPAGNE() {
        return CAMPAGNE;
    }

    public String getUPDATE_TITRE() {
        return UPDATE_TITRE;
    }

    public String getUPDATE_MESSAGE() {
        return UPDATE_MESSAGE;
    }

    public String getUPDATE_BUTTON() {
        return UPDATE_BUTTON;
    }

    public String getUPDATE_CLOSE() {
        return UPDATE_CLOSE;
    }

    public String getUPDATE_URL() {
        return UPDATE_URL;
    }

    public boolean isUPDATE_BLOCKED() {
        return UPDATE_BLOCKED;
    }

    public String getLIEN_PODCASTS() {
        return LIEN_PODCASTS;
    }
}
