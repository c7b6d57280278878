// Stand-in for Crashlytics: keeps custom keys and non-fatal exceptions in memory; nothing is uploaded.
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {
    private static final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());

    // As the real one: static calls need Fabric.with(...) to have been given a Crashlytics kit.
    private static void checkInitialized() {
        if (Fabric.getKit(Crashlytics.class) == null)
            throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
    }

    // Keys are kept as strings, as Crashlytics reports them.
    public static void setInt(String key, int value) { checkInitialized(); keys.put(key, Integer.toString(value)); }

    public static void setString(String key, String value) { checkInitialized(); keys.put(key, value); }

    public static void logException(Throwable throwable) {
        checkInitialized();
        if (throwable != null) exceptions.add(throwable);
    }

    // Test hooks (not in the real API): the live key map and the logged exceptions, in order.
    public static Map<String, String> getKeys() { return keys; }
    public static List<Throwable> getLoggedExceptions() { return exceptions; }
}
