// Stand-in for Google Analytics' Tracker: keeps the screen name and records each sent hit
// in a local list (and the log) instead of sending it to the analytics servers.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker
{
    private final String trackingId;
    private String screenName = null;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId)
    {
        this.trackingId = trackingId;
    }

    public void setScreenName(String name)
    {
        screenName = name;
    }

    public synchronized void send(Map<String, String> params)
    {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        sentHits.add(Collections.unmodifiableMap(hit));
        Log.i("Analytics", "hit " + trackingId + " " + hit);
    }

    // the hits sent so far, oldest first
    public synchronized List<Map<String, String>> getSentHits()
    {
        return new ArrayList<Map<String, String>>(sentHits);
    }
}
