// Stand-in for Google Mobile Ads' banner AdView: an empty frame, as a banner with no ad served.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AdView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    // No listener is set by the app; the banner just stays empty.
    public void loadAd(AdRequest request) {}

    public void destroy() {}
}
