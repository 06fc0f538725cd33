// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an interstitial that never
// loads, since there is no network; isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored; Google's loadAd throws IllegalStateException when none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(AdView.ERROR_CODE_NETWORK_ERROR));
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
