// Stand-in for the Yandex Mobile Ads SDK's AdRequestError: never reported here.
package com.yandex.mobile.ads.common;

public class AdRequestError {}
