// Stand-in for the ads consent library (not served by the registries used here): there is no
// consent server to ask, so every update reports that it could not be done.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("No consent server available");
    }

    /** The location was never looked up, so it is unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
