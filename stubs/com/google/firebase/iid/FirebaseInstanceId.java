// Stand-in for FirebaseInstanceId: a random token kept per install in SharedPreferences, as the device keeps it.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import com.cy.hiddencameradetector.AppContext;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() { return instance; }

    // Shaped like an FCM token: "<instance id>:APA91b<random>".
    public synchronized String getToken() {
        // The app's context comes from AppContext (set in HiddenCameraApp.attachBaseContext), read each
        // time so a new Application (e.g. the next Robolectric test) is used.
        Context context = AppContext.Companion.getInstance();
        SharedPreferences prefs = context.getSharedPreferences("iid_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = random(8) + ":APA91b" + random(100);
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
