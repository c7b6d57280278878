/*
 * Robolectric tests of what the app does on start, against the Firebase data seeded through Host
 * and the HTTP server in BackendStandIn. setUp waits for the advertising id, which the launch and
 * token posts carry as uuid. updateDialogFor writes version info, starts MainActivity and returns
 * the latest alert dialog, or null if none showed. The other tests read back what BackendStandIn
 * received or accepted and the values left in Pref.
 */
package com.cy.hiddencameradetector

import android.app.AlertDialog
import android.content.DialogInterface
import backend.BackendStandIn
import com.cy.hiddencameradetector.data.model.VersionInfo
import com.cy.hiddencameradetector.data.preference.Pref
import com.cy.hiddencameradetector.data.source.remote.appinfo.AppInfoRemoteSource
import com.cy.hiddencameradetector.push.FCMInstanceIDService
import com.cy.hiddencameradetector.ui.main.MainActivity
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

/**
 * What the app does on start: update check, launch report, push token, install referrer and install
 * verification. The installed versionCode is 5 (the manifest).
 */
@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @Before
    fun setUp() {
        Host.startBackend()
        // Clears the dialogs of earlier tests so that getLatestAlertDialog can only return one
        // shown by this test.
        ShadowAlertDialog.reset()
        // The app reads the advertising id off the main thread when it starts.
        assertTrue(Host.idleUntil { Pref.advertiseId.isNotBlank() })
    }

    @After
    fun tearDown() = Host.tearDown()

    private fun updateDialogFor(minimum: String, latest: String): AlertDialog? {
        // The caller gives the last two version codes; against the installed code 5, minimum 10
        // forces the update, minimum 5 with latest 9 offers it, and minimum 4 with latest 5 shows
        // no dialog.
        Host.appInfoDb.child("hidden_camera_version").setValue(VersionInfo("1.0.9", "1.0.6", minimum, latest))
        Host.start(MainActivity::class.java)
        // The wait's result is ignored; if no dialog shows within 1000, the method returns null.
        Host.idleUntil(1000) { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun forcedUpdateOffersOnlyInstallAndCannotBeCancelled() {
        val dialog = updateDialogFor("10", "10")!!
        assertEquals(dialog.context.getString(R.string.force_update_str), shadowOf(dialog).message)
        // A forced update hides the negative button and cannot be cancelled, so the only way out
        // is to install.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun optionalUpdateOnceDismissedStaysAwayAndNoneWhenUpToDate() {
        val dialog = updateDialogFor("5", "9")!!
        assertEquals(dialog.context.getString(R.string.optional_update_str), shadowOf(dialog).message)
        // Dismissing the dialog stores the version 1.0.9 in showUpdatePopup, which later starts
        // consult.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(Host.idleUntil { Pref.showUpdatePopup.contains("1.0.9") })
        // The app is torn down and the dialogs reset, so the null below comes from the stored
        // dismissal and not from a dialog still left over.
        Host.tearDown()
        ShadowAlertDialog.reset()
        assertNull(updateDialogFor("5", "9"))
        Host.tearDown()
        // The stored dismissal is cleared so that the last case tests only that latest 5 is not
        // newer than the installed 5.
        Pref.showUpdatePopup = ""
        assertNull(updateDialogFor("4", "5"))
    }

    @Test
    fun missingVersionInfoEndsTheCheckWithAnError() {
        // No version info is written in this test, so the check must end with exactly one error.
        // test() subscribes an RxJava test observer that counts errors.
        val check = AppInfoRemoteSource.getVersionInfo().test()
        assertTrue(Host.idleUntil { check.errorCount() == 1 })
    }

    @Test
    fun launchIsReportedAndTokenRegisteredOnce() {
        Host.start(MainActivity::class.java)
        val token = FirebaseInstanceId.getInstance().token
        // Pref.pushToken only takes the token once it has been registered, so both values are
        // awaited together.
        assertTrue(Host.idleUntil { Pref.pushToken == token && BackendStandIn.launches.isNotEmpty() })
        val launch = BackendStandIn.launches[0]
        assertEquals(Pref.advertiseId, launch["uuid"])
        // app_type carries the installed version code 5, and app_ver the version name.
        assertEquals("5", launch["app_type"])
        assertEquals("1.0.5", launch["app_ver"])
        // BackendStandIn stores tokens by uuid, which is the advertising id.
        assertEquals(token, BackendStandIn.tokens[Pref.advertiseId])
        // A refresh with the same token sends nothing.
        Robolectric.buildService(FCMInstanceIDService::class.java).create().get().onTokenRefresh()
        // The condition never holds, so the full wait of 500 runs, giving a second post time to
        // arrive before the count.
        Host.idleUntil(500) { false }
        assertEquals(1, BackendStandIn.received.count { it["path"] == "/push/token" })
    }

    @Test
    fun referrerLeadsToVerifiedInstall() {
        // Timestamps are in seconds. From the checks below, installReferrer takes the click time
        // (now - 60) and then the install begin time (now - 30).
        val now = System.currentTimeMillis() / 1000
        Host.installReferrer("sender_id=friend-42", now - 60, now - 30)
        Host.start(MainActivity::class.java)
        assertTrue(Host.idleUntil { BackendStandIn.verifiedSenderIds.contains("friend-42") })
        // The sender id is cleared only after its install was verified.
        assertTrue(Host.idleUntil { Pref.senderId.isEmpty() })
        assertEquals(now - 60, Pref.referrerClickTs)
        assertEquals(now - 30, Pref.referrerBeginTs)
    }

    @Test
    fun refusedPostsKeepSenderIdAndPushToken() {
        val locale = Locale.getDefault()
        // Without a country the posts lack cc, which the backend refuses.
        Locale.setDefault(Locale("en"))
        try {
            val now = System.currentTimeMillis() / 1000
            Host.installReferrer("sender_id=friend-42", now, now)
            Host.start(MainActivity::class.java)
            assertTrue(Host.idleUntil {
                // Both posts are awaited as received, accepted or not, before any check.
                BackendStandIn.received.map { it["path"] }.containsAll(listOf("/app/install/verify", "/push/token"))
            })
            // The extra wait lets the refused answers be handled before the values are checked.
            Host.idleUntil(500) { false }
            // After both refusals, the sender id is still stored, no token is recorded and no
            // install is marked verified.
            assertEquals("friend-42", Pref.senderId)
            assertEquals("", Pref.pushToken)
            assertTrue(BackendStandIn.verifiedSenderIds.isEmpty())
        } finally {
            Locale.setDefault(locale)
        }
    }
}
