// Stand-in for Google Analytics (play-services-analytics): the analytics servers can't be had,
// so trackers record their hits locally (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
    private static GoogleAnalytics instance = null;

    private GoogleAnalytics()
    {
    }

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId)
    {
        return new Tracker(trackingId);
    }
}
