// Stand-in for the io.presage ad SDK's R (the SDK is not served): its app_name is the app's own
// string resource, so activity.getString(io.presage.R.string.app_name) gives the app's name.
package io.presage;

public final class R
{
    public static final class string
    {
        public static final int app_name = com.selridex.ukraine.R.string.app_name;
    }
}
