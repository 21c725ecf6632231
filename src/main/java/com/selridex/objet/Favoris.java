package com.selridex.objet;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids des radios likees, gardes dans MyBddParam (FAVORIS).
 */
public class Favoris {
    public List<Integer> IDS = new ArrayList<>();

    public Favoris() {
    }
}
