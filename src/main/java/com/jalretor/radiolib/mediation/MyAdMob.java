/*
 * Wraps the Google Mobile Ads SDK to load a banner into a caller's layout, load and later show an
 * interstitial, and load a native express view that is handed back through a callback. Each entry
 * point first checks its ad unit id. An empty id, or any exception thrown while building the
 * request, is reported through the inherited onEvent listener instead of reaching the network.
 * showInter only displays something after requestInter has built an interstitial and the SDK
 * reports it loaded. getNative stores its OnEventNative callback in a field, and the native ad's
 * load listener reads that field later.
 */
package com.jalretor.radiolib.mediation;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class MyAdMob extends Mediation {

    /**
     * Replaced by each requestInter call that has a non-empty id, and null until the first such
     * call, which is why showInter checks for null before isLoaded.
     */
    private InterstitialAd interstitial;
    /**
     * Recreated on every getNative call; the load listener reads this field rather than a local,
     * so it hands over whichever view the latest getNative created.
     */
    NativeExpressAdView adViewNative;
    RelativeLayout layoutBanner;
    String bannerId;
    String interId;
    String native_id;

    /**
     * Set by getNative before the request starts and called from the native load listener once the
     * view has content.
     */
    protected OnEventNative onEventNative=null;

    /**
     * Construit la classe
     *
     * @param _act et l'activite libérant la pub
     */
    public MyAdMob(Application _app, Activity _act, String banner_id, String inter_id, String native_id) {

        super(_app, _act);

        this.bannerId = banner_id;
        this.interId = inter_id;
        this.native_id = native_id;

        Log.i("DEBUG", "MyAdMob: bannerId=" + bannerId + " interId=" + interId + " native_id=" + native_id);

    }

    /**
     * Replaces whatever the layout holds with a fresh standard-size banner; only failures are
     * reported back, a successful load just shows in the layout.
     */
    public void launchBanner(RelativeLayout l) {
        Log.i("DEBUG", "MyAdMob launchBanner");

        this.layoutBanner = l;
         try {
            // An empty id reports a banner error at once without creating a view; a null id throws
            // here and ends in the catch below, which reports the same error.
            if (bannerId.equals("")) {
                if (onEvent != null) {
                    onEvent.onBannerError();
                }
            } else {

                AdView adView = new AdView(act);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(bannerId);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("DEBUG", "MyAdMob.banner.onAdFailedToLoad");
                        if (onEvent != null) {
                            onEvent.onBannerError();
                        }
                        super.onAdFailedToLoad(errorCode);
                    }
                });

                // Clearing the layout first means repeated calls swap the banner instead of
                // stacking several views.
                l.removeAllViews();
                l.addView(adView);

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("4C640DB1614C104A966CDB233D195BC1")
                        .build();

                adView.loadAd(adRequest);
            }

        } catch (Exception e) {
            if (onEvent != null) {
                onEvent.onBannerError();
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an interstitial exists and has finished loading; in every other case
     * nothing is shown and false tells the caller so.
     */
    public boolean showInter() {
        boolean ret = false;

        if (interstitial != null) {
            if (interstitial.isLoaded()) {
                // Si le loading est terminé, on affiche la pub
                interstitial.show();
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Each call discards any previous interstitial and starts a new load; load, open and failure
     * events reach onEvent as onInterLoaded, onInterDisplayed and onInterError.
     */
    public void requestInter() {
        Log.i("DEBUG", "MyAdMob.requestInter ");
        try {
            if (interId.equals("")) {
                if (onEvent != null) {
                    onEvent.onInterError();
                }
            } else {
                interstitial = new InterstitialAd(act);
                interstitial.setAdUnitId(interId);
                // Get Ad Request information.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("4C640DB1614C104A966CDB233D195BC1")
                        .build();

                interstitial.loadAd(adRequest);

                // Evenements de chargement et d'affichage de la pub
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("DEBUG", "MyAdMob.interstitial.onAdFailedToLoad");
                        if (onEvent != null) {
                            onEvent.onInterError();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if (onEvent != null) {
                            onEvent.onInterDisplayed();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.i("DEBUG", "MyAdMob.interstitial.onAdLoaded");
                        if (onEvent != null) {
                            onEvent.onInterLoaded();
                        }

                    }

                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (onEvent != null) {
                onEvent.onInterError();
            }
        }
    }

    /**
     * Delivers the view only through the given callback, once it has loaded; failures, including
     * an empty or null id, go to onEvent.onNativeError instead.
     */
    void getNative(OnEventNative event){
        Log.i("DEBUG", "MyAdMob.getNative");
        this.onEventNative=event;
        try {
            if (native_id.equals("")) {
                Log.i("DEBUG", "MyAdMob.getNative.native_id="+native_id+" => pas d'id");
                if (onEvent != null) {
                    onEvent.onNativeError();
                }
            } else {

                // Unlike the banner and interstitial requests, this one registers no test device.
                AdRequest request = new AdRequest.Builder()
                        .build();

                adViewNative=new NativeExpressAdView(act);
                adViewNative.setAdSize(AdSize.BANNER);
                adViewNative.setAdUnitId(native_id);

                adViewNative.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        if (onEvent != null) {
                            onEvent.onNativeError();
                        }
                        Log.i("DEBUG", "NATIVE:Admob:onAdFailedToLoad:" + i);
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdOpened() {
                        Log.i("DEBUG", "NATIVE:Admob:AdOpened");
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.i("DEBUG", "NATIVE:Admob:onAdLoaded");

                        // Hands the loaded view to the callback saved at the start of getNative so
                        // the caller can place it.
                        onEventNative.nativeAd(adViewNative);
                        super.onAdLoaded();

                    }
                });

                adViewNative.loadAd(request);

            }
        } catch (Exception e) {
            Log.i("DEBUG", "NATIVE:Admob:Exception");
            e.printStackTrace();
            if (onEvent != null) {
                onEvent.onNativeError();
            }
        }

    }


    public interface OnEventNative{
        void nativeAd(NativeExpressAdView adViewNative);
    }

}
