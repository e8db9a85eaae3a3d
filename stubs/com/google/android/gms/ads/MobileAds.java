// Stand-in for the Google Mobile Ads SDK's MobileAds: there is no ad service to set up here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    /**
     * Never calls the listener here; the SDK calls it once setup ends.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {}

    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }
}
