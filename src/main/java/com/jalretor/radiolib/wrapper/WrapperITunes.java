/*
 * Looks up one song by title through the iTunes search API and reports it as a ChansonITunes. Each
 * execute starts its own AsyncTask, which builds the query, parses the JSON with Gson into Reponse
 * and copies the first hit. The song or an error message is then delivered to the
 * OnEventDataReceived listener on the UI thread, so the listener only has to be set before the
 * task finishes.
 */
package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.utils.WsApiBase;

import java.net.URLEncoder;

/**
 * Recherche d'un titre (format de la recherche iTunes). Chaque execute lance une nouvelle tache.
 */
public class WrapperITunes {

    WsApiBase api;
    String codePays;
    protected OnEventDataReceived onEventData = null;

    public interface OnEventDataReceived {
        void OnGetData(ChansonITunes objet);
        void OnError(String message);
    }

    public WrapperITunes(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived e) {
        onEventData = e;
    }

    public void execute(String radio, String titre) {
        new ITunesAsync().execute(titre);
    }

    // reponse de la recherche
    static class Reponse {
        int resultCount;
        Resultat[] results;
    }

    /**
     * Field names must match the keys of the search response, since Gson maps the JSON by field
     * name.
     */
    static class Resultat {
        String trackName;
        String artistName;
        String artworkUrl100;
        String trackViewUrl;
    }

    private class ITunesAsync extends AsyncTask<String, Void, ChansonITunes> {
        /**
         * Written in doInBackground and read in onPostExecute; each task has its own, so parallel
         * searches don't mix their messages.
         */
        String errorMessage = null;

        @Override
        protected ChansonITunes doInBackground(String... titre) {
            try {
                // The base address can be overridden by the radio.itunes.url system property;
                // limit=1 asks for at most one song, so only results[0] is ever used.
                String url = System.getProperty("radio.itunes.url", "https://itunes.apple.com/search")
                        + "?term=" + URLEncoder.encode(titre[0], "UTF-8") + "&country=" + codePays + "&entity=song&limit=1";
                Reponse rep = new Gson().fromJson(api._gh.get(url), Reponse.class);
                ChansonITunes chanson = new ChansonITunes();
                // FOUND needs both a positive count and a non-empty array; when it is false the
                // other fields stay as ChansonITunes initialises them.
                chanson.FOUND = rep.resultCount > 0 && rep.results != null && rep.results.length > 0;
                if (chanson.FOUND) {
                    Resultat r = rep.results[0];
                    // Missing fields become "" so callers such as RvHistorique can test with
                    // equals("") without a null check.
                    chanson.TITRE = r.trackName == null ? "" : r.trackName;
                    chanson.ARTISTE = r.artistName == null ? "" : r.artistName;
                    chanson.IMAGE = r.artworkUrl100 == null ? "" : r.artworkUrl100;
                    chanson.LINK_HTTP = r.trackViewUrl == null ? "" : r.trackViewUrl;
                }
                return chanson;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = String.valueOf(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ChansonITunes chanson) {
            if (onEventData == null)
                return;
            if (chanson == null)
                onEventData.OnError(errorMessage);
            else
                onEventData.OnGetData(chanson);
        }
    }
}
