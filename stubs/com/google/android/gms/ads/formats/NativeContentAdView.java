// Stand-in for Google Mobile Ads' NativeContentAdView, usable in layouts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public final class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) { super(context); }
    public NativeContentAdView(Context context, AttributeSet attrs) { super(context, attrs); }
}
