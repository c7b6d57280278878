// Stand-in for Fabric: keeps the kits it was started with (Crashlytics checks for itself there).
package io.fabric.sdk.android;

import android.content.Context;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) { this.kits = kits; }

    // Like the real one, only the first call takes effect.
    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) singleton = fabric;
        return singleton;
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        Fabric f = singleton;
        if (f == null) throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        for (Kit k : f.kits) if (type.isInstance(k)) return type.cast(k);
        return null;
    }

    public static class Builder {
        private Kit[] kits = new Kit[0];

        public Builder(Context context) {}

        public Builder kits(Kit... kits) { this.kits = kits; return this; }
        public Builder debuggable(boolean debuggable) { return this; }
        public Fabric build() { return new Fabric(Arrays.asList(kits)); }
    }
}
