package com.cy.hiddencameradetector

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import backend.BackendStandIn
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * The host's part for the tests: the backend stand-in with the app's API setting pointed at it,
 * and running the main looper until a condition holds.
 */
object Host {
    /** Databases the app reads: AppInfoRemoteSource's and LocationRemoteSource's. */
    val appInfoDb: DatabaseReference get() = FirebaseDatabase.getInstance().getReferenceFromUrl("https://YOUR_PROJECT_ID.firebaseio.com/")
    val locationDb: DatabaseReference get() = FirebaseDatabase.getInstance().getReferenceFromUrl("https://example-project.firebaseio.example/")

    /**
     * Starts the backend once and points the app at it; empties what the backend, the databases and
     * the logging stand-ins kept from an earlier test in this JVM.
     */
    fun startBackend() {
        val base = BackendStandIn.start()
        System.setProperty("api.launch.url", base + "app/")
        System.setProperty("api.push.url", base + "push/")
        listOf(BackendStandIn.launches, BackendStandIn.verifiedSenderIds, BackendStandIn.received).forEach { it.clear() }
        BackendStandIn.tokens.clear()
        appInfoDb.setValue(null)
        locationDb.setValue(null)
        FirebaseAnalytics.getLoggedEvents().clear()
        Crashlytics.getKeys().clear()
        Crashlytics.getLoggedExceptions().clear()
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

    private val started = mutableListOf<ActivityController<*>>()

    /** Starts an activity as the system does (create, start, resume, visible). */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { started += it }.setup().get()

    /**
     * Destroys the activities the test started; MainFragment is one instance for the process, so
     * it must leave the old activity before a new one takes it.
     */
    fun tearDown() {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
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
