/* Stand-in for the ad network's set-up calls: there is no ad network here, so they do nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
