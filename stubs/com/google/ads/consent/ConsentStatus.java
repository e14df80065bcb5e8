// Stand-in for the ads consent library (not served by the registries used here): the consent the
// user gave for ads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
