package com.jalretor.radiolib.objet;

/**
 * Resultat de la recherche d'un titre ; radioCourante/titreCourant disent pour quel titre de quelle radio.
 */
public class ChansonITunes {
    public boolean FOUND;
    public String TITRE = "";
    public String ARTISTE = "";
    public String IMAGE = "";
    public String LINK_HTTP = "";
    public String radioCourante = "";
    public String titreCourant = "";

    public ChansonITunes() {
    }
}
