package com.jalretor.radiolib.objet;

import com.haapps.objet.Campagne;

/**
 * Une radio telle que le web service l'envoie (noms des champs = cles JSON).
 * ID -1 = pas de radio.
 */
public class UneRadio {
    public int ID = -1;
    public String NOM = "";
    public String URL = "";
    public String IMAGE = "";
    public String CATEGORIES = "";
    public boolean LIKED;
    public int NB_LIKE;
    // cellule de campagne dans la liste, jamais serialisee
    public transient Campagne CAMPAGNE = null;

    public UneRadio() {
    }

    public int getId() {
        return ID;
    }

    public String getIdString() {
        return String.valueOf(ID);
    }

    public String getNom() {
        return NOM;
    }

    public String getUrl() {
        return URL;
    }

    public String getUrlImage() {
        return IMAGE;
    }

    public String getCATEGORIES() {
        return CATEGORIES;
    }

    public boolean isLiked() {
        return LIKED;
    }

    public void setLiked(boolean liked) {
        LIKED = liked;
    }

    public Campagne getCampagne() {
        return CAMPAGNE;
    }

    public void setCampagne(Campagne campagne) {
        CAMPAGNE = campagne;
    }
}
