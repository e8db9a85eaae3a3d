// Stand-in for the Google Consent SDK's ConsentInformation: the consent service can't be reached here.
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private ConsentInformation() {}

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * This fails synchronously; the real request runs asynchronously.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("Consent service unreachable");
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }

    /** Without the service the location stays unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
