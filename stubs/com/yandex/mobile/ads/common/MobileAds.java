// Stand-in for the Yandex Mobile Ads SDK's MobileAds: there is no ad service to set up here.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    /**
     * Never calls the listener here, unlike the SDK.
     */
    public static void initialize(Context context, InitializationListener listener) {}
}
