// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a banner view that never gets an
// ad, since there is no network; each load reports onAdFailedToLoad on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    static final int ERROR_CODE_NETWORK_ERROR = 2;
    private AdListener listener = new AdListener();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No check here that an ad size and ad unit ID were set, whereas Google's AdView throws
     * IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR));
    }
}
