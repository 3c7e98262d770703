/* Stand-in for the ad network's listener: onAdLoaded() is called when a banner has loaded. */
package com.google.android.gms.ads;

public class AdListener {

    /** An ad has loaded. */
    public void onAdLoaded() {
    }
}
