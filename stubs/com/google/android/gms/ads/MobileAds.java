// Stand-in for Google Mobile Ads (no ad server here): initialisation has nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {}
}
