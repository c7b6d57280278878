package com.cy.hiddencameradetector

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import backend.BackendStandIn
import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part for the tests: the backend stand-in with the app's API setting pointed at it,
 * and running the main looper until a condition holds.
 */
object Host {
    fun startBackend() {
        val base = BackendStandIn.start()
        System.setProperty("api.launch.url", base + "app/")
        System.setProperty("api.push.url", base + "push/")
    }

    /**
     * Registers the Play Store's install-referrer service stand-in, answering with this referrer.
     */
    fun installReferrer(referrer: String, clickSeconds: Long, beginSeconds: Long) {
        val app = RuntimeEnvironment.getApplication()
        val store = PackageInfo().apply {
            packageName = "com.android.vending"
            @Suppress("DEPRECATION")
            versionCode = 80837300
        }
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(store)
        val component = ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"
        packageManager.addServiceIfNotPresent(component)
        packageManager.addIntentFilterForService(component, IntentFilter(action))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(action).setComponent(component), component,
            InstallReferrerServiceStandIn(referrer, clickSeconds, beginSeconds))
    }

    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(10)
        }
        return condition()
    }
}
