// Stand-in for the Yandex Mobile Ads SDK's BannerAdView: an empty view, no ad ever loads here.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends FrameLayout {
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setBannerAdEventListener(BannerAdEventListener listener) {}

    /**
     * No listener call follows here, unlike the SDK.
     */
    public void loadAd(AdRequest request) {}

    public void destroy() {}
}
