// Stand-in for the AdMob mediation adapter (not served by the registries used here): the app only
// names its class as the key of the extras of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
