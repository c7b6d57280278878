// Stand-in for Google Mobile Ads' NativeAppInstallAdView, usable in layouts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) { super(context); }
    public NativeAppInstallAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Of the SDK's asset views, only the icon one.
     */
    private View iconView;

    public View getIconView() { return iconView; }
    public void setIconView(View v) { iconView = v; }
}
