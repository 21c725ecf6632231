// Stand-in for Flurry analytics (com.flurry.android:analytics is not served): a session flag only.
// Nothing starts a session, so it stays inactive; onEndSession clears it.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
    private static boolean sessionActive = false;

    public static synchronized boolean isSessionActive()
    {
        return sessionActive;
    }

    public static synchronized void onEndSession(Context context)
    {
        sessionActive = false;
        Log.i("FlurryAgent", "session ended");
    }
}
