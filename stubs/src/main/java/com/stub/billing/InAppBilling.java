// Stand-in for the in-app billing service (no store here): the store answers unpaid, so
// askRemoveAds shows "Purchase not completed" and records nothing. Only a test's own call
// to setPaidForTest(true) makes the purchase go through (ads removed in BddParam).
package com.stub.billing;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ravencorp.ravenesslibrary.divers.BddParam;

public class InAppBilling
{
    private static volatile boolean paidForTest = false;

    private final Activity activity;
    private final BddParam bddParam;

    public InAppBilling(Activity activity, BddParam bddParam)
    {
        this.activity = activity;
        this.bddParam = bddParam;
    }

    public static void setPaidForTest(boolean paid)
    {
        paidForTest = paid;
    }

    public void askRemoveAds()
    {
        if (paidForTest) {
            bddParam.setAdsRemoved(true);
            Log.i("InAppBilling", "remove ads: paid");
        } else {
            Toast.makeText(activity, "Purchase not completed", Toast.LENGTH_SHORT).show();
            Log.i("InAppBilling", "remove ads: not paid");
        }
    }
}
