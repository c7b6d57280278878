/*
 * Robolectric tests of the screens opened from the tips and main screens. Each test clicks a
 * button or menu item, takes the Intent from the shadow's nextStartedActivity and starts it
 * through Host.start. Where the target is ExampleActivity, the test reads the URL its WebView last
 * loaded. The last test follows the back-press dialog: back closes only the dialog, while its
 * finish button also closes MainActivity.
 */
package com.cy.hiddencameradetector

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cy.hiddencameradetector.data.preference.Pref
import com.cy.hiddencameradetector.ui.ad.BackPressDialog
import com.cy.hiddencameradetector.ui.main.MainActivity
import com.cy.hiddencameradetector.ui.tip.ExampleActivity
import com.cy.hiddencameradetector.ui.tip.TipActivity
import com.cy.hiddencameradetector.ui.tip.TipsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Before
    fun setUp() = Host.startBackend()

    @After
    fun tearDown() = Host.tearDown()

    /**
     * Gives the URL the shadow WebView last loaded, or an empty string when nothing was loaded.
     */
    private fun webUrl(activity: ExampleActivity) = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl

    @Test
    fun tipShowsItsBundledTextAndKoreaOpensTheArticle() {
        val tips = Host.start(TipsActivity::class.java)
        tips.findViewById<View>(R.id.btn_example).performClick()
        // The example button opens TipActivity for the outdoor tip; its title, heading and content
        // must be the bundled strings.
        val tip = Host.start(TipActivity::class.java, shadowOf(tips).nextStartedActivity)
        assertEquals(tip.getString(R.string.tips_outdoor_title), tip.findViewById<TextView>(R.id.toolbarTitle).text)
        assertEquals(tip.getString(R.string.tip_outdoors_title), tip.findViewById<TextView>(R.id.tip_title).text)
        assertEquals(tip.getString(R.string.tip_outdoors_content), tip.findViewById<TextView>(R.id.tip_content).text)

        val locale = Locale.getDefault()
        // The bedroom link depends on the default locale, so it is set to Korea here and restored
        // in finally, so that later tests run under the locale they started with.
        Locale.setDefault(Locale.KOREA)
        try {
            tips.findViewById<View>(R.id.btn_bedroom).performClick()
            val intent = shadowOf(tips).nextStartedActivity
            // The component is checked first so that a wrong target fails here and not while
            // starting the activity.
            assertEquals(ExampleActivity::class.java.name, intent.component!!.className)
            assertEquals("https://vendor.example/hiddencam-detector-howto/?article=117", webUrl(Host.start(ExampleActivity::class.java, intent)))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun galleryOpensTheWebPageAndAnExampleWithoutExtrasLoadsNothing() {
        val main = Host.start(MainActivity::class.java)
        main.findViewById<View>(R.id.btn_gallery).performClick()
        assertEquals("https://vendor.example/hiddencam-type/", webUrl(Host.start(ExampleActivity::class.java, shadowOf(main).nextStartedActivity)))
        // Started without extras, ExampleActivity loads nothing, so the URL is an empty string.
        assertEquals("", webUrl(Host.start(ExampleActivity::class.java)))
    }

    @Test
    fun menuRatesInTheStoreAndSharesTheReferrerLink() {
        val main = Host.start(MainActivity::class.java)
        // The shared link embeds the advertising id, so the test waits until it is read.
        assertTrue(Host.idleUntil { Pref.advertiseId.isNotBlank() })
        shadowOf(main).clickMenuItem(R.id.action_rate)
        assertEquals("market://details?id=com.cy.hiddencameradetector", shadowOf(main).nextStartedActivity.dataString)
        shadowOf(main).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(main).nextStartedActivity
        // Share goes through a chooser; the text is read from the Intent wrapped in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        // The referrer value is percent-encoded: %3D stands for "=", so an id of abc ends the text
        // with referrer=sender_id%3Dabc.
        assertEquals("market://details?id=com.cy.hiddencameradetector&referrer=sender_id%3D" + Pref.advertiseId, shared)
    }

    @Test
    fun backPressDialogBackClosesOnlyItselfAndFinishClosesMain() {
        val main = Host.start(MainActivity::class.java)
        main.onBackPressed()
        // The first back press on main does not finish main; it opens BackPressDialog as an
        // activity.
        val first = Host.start(BackPressDialog::class.java, shadowOf(main).nextStartedActivity)
        first.onBackPressed()
        assertTrue(first.isFinishing)
        assertFalse(main.isFinishing)

        main.onBackPressed()
        val second = Host.start(BackPressDialog::class.java, shadowOf(main).nextStartedActivity)
        // tv_finish must close both the dialog and main, unlike back, which left main open.
        second.findViewById<View>(R.id.tv_finish).performClick()
        assertTrue(second.isFinishing)
        assertTrue(main.isFinishing)
    }
}
