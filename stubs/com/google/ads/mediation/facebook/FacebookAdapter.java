// Stand-in for the AdMob Facebook mediation adapter: only its extras bundle builder.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public class FacebookAdapter {
    public static class FacebookExtrasBundleBuilder {
        private boolean expandable;

        public FacebookExtrasBundleBuilder setNativeAdChoicesIconExpandable(boolean expandable) {
            this.expandable = expandable;
            return this;
        }

        public Bundle build() {
            Bundle b = new Bundle();
            b.putBoolean("nativeAdChoicesIconExpandable", expandable);
            return b;
        }
    }
}
