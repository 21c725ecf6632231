/*
 * Client for the radio web API: it builds request URLs under URL_BASE, fetches them with the
 * inherited _gh, and turns responses into objects with Gson. Like calls ignore the response body.
 * The radio list call wraps every failure in a localized message, while the category call lets
 * exceptions through unchanged.
 */
package com.selridex.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.selridex.objet.JsonData;
import com.selridex.ukraine.R;
import com.jalretor.radiolib.utils.WsApiBase;
import com.jalretor.radiolib.objet.Categorie;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.List;

public class WsApi extends WsApiBase {

    /**
     * Read once when the class loads; a "radio.api.url" system property overrides the default, and
     * the same value is also passed to the base class.
     */
    private static final String URL_BASE = System.getProperty("radio.api.url", "http://api.stations.example/radio/api/");

    public WsApi(Context _context, String TYPE_RADIOS, String deviceId) {
        super(_context, TYPE_RADIOS, URL_BASE, _context.getString(R.string.not_internet), _context.getString(R.string.network_error), deviceId);
    }

    /**
     * ajout d'un like a une radio
     *
     * @param id
     * @throws Exception
     */
    public void AddLike(String id) throws Exception {
        // Builds like/add/ANDROID/{id}/{deviceId}; the response is discarded, so only an exception
        // signals failure.
        String url = URL_BASE + "like/add/ANDROID/" + id + "/" + deviceId;
        _gh.get(url);
    }

    /**
     * enleve un like a une radio
     *
     * @param id
     * @throws Exception
     */
    public void RemoveLike(String id) throws Exception {
        String url = URL_BASE + "like/remove/ANDROID/" + id + "/" + deviceId;
        _gh.get(url);
    }

    /**
     * Cette fonction permet de recuperer la liste des radios
     *
     * @param codePays
     * @return
     * @throws Exception
     */
    public JsonData GetListRadio(String codePays, String page, String search, boolean liked, int idFiltreCat, boolean trending) throws Exception {
        JsonData liste_radio;
        try {

            String list;
            // A TYPE_RADIOS of "CATEGORIE" selects the category-aware list endpoint; any other
            // value uses the plain one.
            if (TYPE_RADIOS.equals("CATEGORIE")){
                list="radio_light_cat";
            }else{
                list="radio_light";
            }
            // Only search is URL-encoded; other segments go in raw. Example: codePays "UA",
            // language "uk", page "1", idFiltreCat 0, trending true, liked false, search "rock fm"
            // give .../radio_light/ANDROID/{deviceId}/UA/uk/1/0/1/0?search=rock+fm.
            String url = URL_BASE + list + "/ANDROID/" + deviceId + "/" + codePays+"/"+cContext.getResources().getConfiguration().locale.getLanguage()+"/"+page+"/"+idFiltreCat+"/"+(trending?1:0)+"/"+(liked?1:0)+"?search="+URLEncoder.encode(search,"UTF-8");
            String recu = _gh.get(url);

            //on parse le tout avec Gson
            Gson gson = new Gson();
            liste_radio = gson.fromJson(recu, JsonData.class);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", String.valueOf(e.getMessage()));
            // Network, encoding and parse failures all become one localized message; the original
            // is only printed and logged.
            throw new Exception(cContext.getString(R.string.echec_r_cup_ration_de_la_liste_des_radios));
        }
        return liste_radio;
    }

    /**
     * liste des categories (pour la page categorie)
     */
    public List<Categorie> GetCategories(String codePays) throws Exception {
        String url = URL_BASE + "categories/ANDROID/" + codePays + "/" + cContext.getResources().getConfiguration().locale.getLanguage();
        // The TypeToken carries the List element type that erasure would otherwise lose, so Gson
        // builds Categorie objects.
        return new Gson().fromJson(_gh.get(url), new TypeToken<List<Categorie>>(){}.getType());
    }

    /*
     * Fonction allant uniquement convertir la classe en Json
     */
    public static String ListeRadioToJson(JsonData lr) {
        Gson gson = new Gson();
        return gson.toJson(lr);
    }
}
