// Stand-in for the Yandex Mobile Ads SDK's BannerAdEventListener: nothing ever calls it here.
package com.yandex.mobile.ads.banner;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface BannerAdEventListener {
    void onAdLoaded();

    void onImpression(ImpressionData impressionData);

    void onLeftApplication();

    void onReturnedToApplication();

    void onAdClicked();

    void onAdFailedToLoad(AdRequestError adRequestError);
}
