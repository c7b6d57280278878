// Stand-in for Facebook's AppEventsLogger: records the activation, nothing is sent.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private static volatile Application activated;

    public static void activateApp(Application application) { activated = application; }

    // Test hook (not in the real API): the application last activated, or null.
    public static Application getActivatedApp() { return activated; }
}
