// Stand-in for the AdMob mediation adapter class: only its name is used, to key the request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
