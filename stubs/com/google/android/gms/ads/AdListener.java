// Stand-in for the Google Mobile Ads listener: overridable callbacks that do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
