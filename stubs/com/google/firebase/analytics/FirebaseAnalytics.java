// Stand-in for Firebase Analytics: keeps the screens and events it is given in memory; nothing is sent.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());
    private static volatile String currentScreen;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    // The parameters are copied, so later changes by the caller do not alter what was logged.
    public void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params == null ? new Bundle() : new Bundle(params)));
    }

    // Test hooks (not in the real API): the events logged so far, in order, and the last screen name.
    public static List<Pair<String, Bundle>> getLoggedEvents() { return events; }
    public static String getCurrentScreen() { return currentScreen; }
}
