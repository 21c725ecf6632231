package com.haapps.objet;

/**
 * Une campagne de promotion envoyee par le web service (PARAMETRES.CAMPAGNE).
 */
public class Campagne {
    public int ID;
    public String NOM = "";
    public String IMAGE = "";
    public String URL = "";

    public Campagne() {
    }
}
