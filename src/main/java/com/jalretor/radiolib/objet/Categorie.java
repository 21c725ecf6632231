/*
 * Holds one category's ID and label; the static factory builds the catch-all entry with a label
 * the caller supplies.
 */
package com.jalretor.radiolib.objet;

public class Categorie {
    public int ID;
    public String LIBELLE = "";

    public Categorie() {
    }

    /**
     * La categorie "toutes" (ID 0 = pas de filtre).
     */
    public static Categorie createDefautAll(String libelle) {
        Categorie cat = new Categorie();
        cat.ID = 0;
        cat.LIBELLE = libelle;
        return cat;
    }
}
