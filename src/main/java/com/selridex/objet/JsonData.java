package com.selridex.objet;

import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;

/**
 * Reponse du web service : la liste des radios et les parametres de l'app.
 */
public class JsonData {
    public UneRadio[] RADIOS;
    public Parametres PARAMETRES;
    public int page;

    public JsonData() {
    }
}
