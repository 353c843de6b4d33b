/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.AdView): the class that
 * names AdMob's network extras in an ad request.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
