// Stand-in for the Yandex Mobile Ads SDK's InterstitialAd: no ad ever loads here.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import com.yandex.mobile.ads.common.AdRequest;

public class InterstitialAd {
    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {}

    public void loadAd(AdRequest request) {}

    /**
     * Always false here; the SDK gives true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
