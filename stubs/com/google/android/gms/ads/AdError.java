// Stand-in for the Google Mobile Ads SDK's AdError: never reported here.
package com.google.android.gms.ads;

public class AdError {}
