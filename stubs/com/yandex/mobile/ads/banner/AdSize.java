// Stand-in for the Yandex Mobile Ads SDK's AdSize: only the size the banner asks for.
package com.yandex.mobile.ads.banner;

public final class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize();

    private AdSize() {}
}
