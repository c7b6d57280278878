/*
 * Robolectric tests of push handling. deliver creates FCMMessagingService, hands a RemoteMessage
 * to onMessageReceived and returns the notification posted to the shadow NotificationManager. A
 * tap is followed by starting RedirectActivity with the intent saved in the notification's
 * contentIntent; it finishes at once and either starts PopUpActivity with the event URL or starts
 * nothing. Other tests check the image layouts, the analytics event logged when MainActivity is
 * opened from a notification, and which Timber levels reach Crashlytics.
 */
package com.cy.hiddencameradetector

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.crashlytics.android.Crashlytics
import com.cy.hiddencameradetector.data.model.PushData
import com.cy.hiddencameradetector.push.FCMMessagingService
import com.cy.hiddencameradetector.ui.event.PopUpActivity
import com.cy.hiddencameradetector.ui.main.MainActivity
import com.cy.hiddencameradetector.ui.push.RedirectActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Before
    fun setUp() = Host.startBackend()

    @After
    fun tearDown() = Host.tearDown()

    /** Delivers a message as the push service does and returns the notification it posted. */
    private fun deliver(message: RemoteMessage): Notification {
        // onMessageReceived is called directly on a created service, so no message goes through
        // Firebase itself.
        Robolectric.buildService(FCMMessagingService::class.java).create().get().onMessageReceived(message)
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(Host.idleUntil { manager.allNotifications.isNotEmpty() })
        // single() requires exactly one notification, so each test delivers one message only.
        return manager.allNotifications.single()
    }

    @Test
    fun dataPushTapLeadsThroughRedirectToTheEventPage() {
        // A data-only message: the title, the message and the event URL all come from the data
        // map, and there is no notification part.
        val notification = deliver(RemoteMessage(mapOf("push_type" to "event", "title" to "Event",
            "message" to "See the event", "event_url" to "https://event.example/1")))
        assertEquals("default_channel", notification.channelId)
        assertEquals("See the event", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // Receiving a message logs exactly one noti_receive event carrying the message text.
        val received = FirebaseAnalytics.getLoggedEvents().single { it.first == "noti_receive" }
        assertEquals("See the event", received.second.getString("noti_message"))

        // savedIntent is the Intent that the PendingIntent would send, so starting it stands for
        // the user's tap.
        val redirect = Host.start(RedirectActivity::class.java, shadowOf(notification.contentIntent).savedIntent)
        assertTrue(redirect.isFinishing)
        // The redirect's next started activity is started as PopUpActivity; the URL check below
        // shows that the event URL travelled with it.
        val popup = Host.start(PopUpActivity::class.java, shadowOf(redirect).nextStartedActivity)
        val web = popup.findViewById<WebView>(R.id.webview_content)
        assertEquals("https://event.example/1", shadowOf(web).lastLoadedUrl)
        // A page that fails to load closes the pop-up.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "offline", "https://event.example/1")
        assertTrue(popup.isFinishing)
    }

    @Test
    fun pushWithoutEventUrlOpensNoPopUp() {
        // Only a notification part and an empty data map, so there is no event URL; the text still
        // becomes the big text.
        val notification = deliver(RemoteMessage(emptyMap(), RemoteMessage.Notification("Notice", "Nothing to open")))
        assertEquals("Nothing to open", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        val redirect = Host.start(RedirectActivity::class.java, shadowOf(notification.contentIntent).savedIntent)
        assertTrue(redirect.isFinishing)
        assertNull(shadowOf(redirect).nextStartedActivity)
        // An event without the notification's URI, or with a scheme that is only part of it, opens nothing.
        val event = PushData("event", "https://event.example/1")
        listOf(Intent(), Intent(Intent.ACTION_VIEW, Uri.parse("hiddencam://"))).forEach {
            // Even with an event extra holding a URL, neither intent leads to a started activity.
            val other = Host.start(RedirectActivity::class.java, it.putExtra("extra_push_data", event))
            assertTrue(other.isFinishing)
            assertNull(shadowOf(other).nextStartedActivity)
        }
    }

    @Test
    fun imagePushUsesTheCustomViews() {
        // The path is relative to the working directory of the test process, so the test must run
        // from a directory next to the src folder.
        val png = File("../src/main/res/drawable-mdpi/ic_launcher.png").readBytes()
        // Port 0 lets the system pick a free port on loopback; the URL below reads it back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The exact length is sent with the headers before the body is written, and use closes the
        // stream, which ends the response.
        server.createContext("/push.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        server.start()
        try {
            // The message carries img_url, which leads to the custom small and big layouts checked
            // below.
            val notification = deliver(RemoteMessage(mapOf("title" to "With image", "message" to "m",
                "img_url" to "http://127.0.0.1:${server.address.port}/push.png")))
            assertEquals(R.layout.view_small_noti_content, notification.contentView.layoutId)
            assertEquals(R.layout.view_big_noti_content, notification.bigContentView.layoutId)
        } finally {
            // Stopped in finally, so the server is shut even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun notificationClickOnMainIsLogged() {
        // Opening MainActivity with a noti_id extra counts as a click on a notification.
        Host.start(MainActivity::class.java, android.content.Intent().putExtra("noti_id", 7))
        assertTrue(FirebaseAnalytics.getLoggedEvents().any { it.first == "noti_event" && it.second.getString("category") == "noti_click" })
    }

    @Test
    fun warningsReachTheCrashLogAndInfoDoesNot() {
        Timber.i("just information")
        // Info messages must not reach the crash log; the list must still be empty right after
        // Timber.i.
        assertTrue(Crashlytics.getLoggedExceptions().isEmpty())
        Timber.w("sensor missing")
        // last() is used because earlier warnings in the process may already be in the list. A
        // warning is logged both as an exception and under the key message.
        assertEquals("sensor missing", Crashlytics.getLoggedExceptions().last().message)
        assertEquals("sensor missing", Crashlytics.getKeys()["message"])
    }
}
