/*
 * Fetches the text of a page at a given URL on a background AsyncTask and hands it to the
 * registered OnEvent on the UI thread. The listener is read only when the result arrives, so
 * setOnEvent can be called any time before the fetch ends.
 */
package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;
import android.util.Log;

import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Recupere le texte (html) d'une page, ex. la politique de confidentialite.
 * En cas d'erreur OnGetHtml n'est pas appele.
 */
public class WrapperGetPolicy {

    WsApiBase api;
    protected OnEvent onEvent = null;

    public interface OnEvent {
        void OnGetHtml(String html);
    }

    public WrapperGetPolicy(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEvent e) {
        onEvent = e;
    }

    public void execute(String url) {
        new GetHtmlAsync().execute(url);
    }

    private class GetHtmlAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                // Runs off the UI thread; any exception, a network failure included, becomes a
                // null result.
                return api._gh.get(urls[0]);
            } catch (Exception e) {
                Log.e("WrapperGetPolicy", String.valueOf(e.getMessage()));
                return null;
            }
        }

        @Override
        protected void onPostExecute(String html) {
            // A failed fetch and a missing listener both drop the result.
            if (html != null && onEvent != null)
                onEvent.OnGetHtml(html);
        }
    }
}
