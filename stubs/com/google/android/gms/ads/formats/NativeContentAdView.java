// Stand-in for Google Mobile Ads' NativeContentAdView, usable in layouts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) { super(context); }
    public NativeContentAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Of the SDK's asset views, only the logo one.
     */
    private View logoView;

    public View getLogoView() { return logoView; }
    public void setLogoView(View v) { logoView = v; }
}
