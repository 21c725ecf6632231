/*
 * Gives subclasses the context, radio type and device id, plus one HttpGet. HttpGet checks
 * connectivity, fetches a URL and returns its body decoded as UTF-8. On failure it throws an
 * Exception whose message is one of the two texts supplied by the caller.
 */
package com.jalretor.radiolib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base des appels au web service : _gh fait les GET (texte UTF-8).
 */
public class WsApiBase {

    public HttpGet _gh;
    protected String deviceId;
    protected String TYPE_RADIOS;
    protected Context cContext;

    public WsApiBase(Context context, String TYPE_RADIOS, String URL_BASE, String notInternetMsg, String networkErrorMsg, String deviceId) {
        this.cContext = context;
        this.TYPE_RADIOS = TYPE_RADIOS;
        this.deviceId = deviceId;
        _gh = new HttpGet(context, notInternetMsg, networkErrorMsg);
    }

    /**
     * GET d'une url, reponse en texte. Pas de reseau -> Exception(notInternetMsg), erreur IO/HTTP -> Exception(networkErrorMsg).
     */
    public static class HttpGet {
        Context context;
        String notInternetMsg;
        String networkErrorMsg;

        public HttpGet(Context context, String notInternetMsg, String networkErrorMsg) {
            this.context = context;
            this.notInternetMsg = notInternetMsg;
            this.networkErrorMsg = networkErrorMsg;
        }

        public String get(String url) throws Exception {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // The connectivity check comes first, so with no connected network the notInternetMsg
            // exception is thrown before any connection is attempted.
            if (info == null || !info.isConnected())
                throw new Exception(notInternetMsg);

            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(15000);
                con.setReadTimeout(30000);
                // Any code other than 200, including 204, counts as a failure. The HTTP code only
                // reaches the stack trace, because the catch below replaces the message with
                // networkErrorMsg.
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new Exception("HTTP " + con.getResponseCode() + " " + url);
                InputStream in = con.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1. The whole body is kept in memory
                // before decoding, so a multi-byte character split across two chunks still decodes
                // correctly.
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
                in.close();
                return new String(out.toByteArray(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                throw new Exception(networkErrorMsg);
            } finally {
                // The connection is released on success and on failure alike.
                if (con != null)
                    con.disconnect();
            }
        }
    }
}
