/*
 * Shows an event page from a push notification in a web view popup, with an optional interstitial
 * ad. onCreate reads the PushData extra "extra_push_data" and loads its event_url. It hides the
 * loading bar once a page finishes, and closes on any load error or on the close button. When
 * show_ad is set, the ad starts loading at creation and is shown from onDestroy only if it has
 * loaded by then. The back key walks back through the web history before leaving the popup.
 */
package com.cy.hiddencameradetector.ui.event

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.data.model.PushData
import com.cy.hiddencameradetector.ui.base.BaseActivity
import com.cy.hiddencameradetector.util.Utils
import com.cy.hiddencameradetector.widget.CustomWebView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class PopUpActivity : BaseActivity() {

    /**
     * Created on first access, so when show_ad is false the onDestroy check creates an ad that was
     * never loaded, and nothing is shown.
     */
    private val interstitialAd: InterstitialAd by lazy {
        InterstitialAd(this).apply {
            this.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup)

        // Remote web view debugging runs only on KitKat or later and only when
        // Utils.isDebuggable() returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Utils.isDebuggable()) {
            //웹뷰 디버깅 설정 활성화, chrome://inspect 접속 후 확인 가능.
            WebView.setWebContentsDebuggingEnabled(true)
        }

        val pushData = intent.getParcelableExtra<PushData>("extra_push_data")

        val url = pushData.event_url

        // The ad loads while the page is viewed, giving it time to finish before onDestroy decides
        // whether to show it.
        if (pushData.show_ad) {
            interstitialAd.loadAd(AdRequest.Builder().build())
        }

        findViewById<CustomWebView>(R.id.webview_content).setWebViewListener(object : CustomWebView.WebViewDefaultListener() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

            }

            override fun onPageFinished(view: WebView, url: String) {
                // The safe call leaves things as they are if the layout has no loading_progress
                // view.
                findViewById<ProgressBar>(R.id.loading_progress)?.isVisible = false
            }

            override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
                // A load error closes the popup instead of leaving an error page on screen.
                finish()
            }
        })

        findViewById<CustomWebView>(R.id.webview_content).loadUrl(url)

        findViewById<Button>(R.id.popup_close).setOnClickListener {
            finish()
        }
    }

    fun canGoBack(): Boolean {
        return findViewById<CustomWebView>(R.id.webview_content).canGoBack()
    }

    fun goBack() {
        findViewById<CustomWebView>(R.id.webview_content).goBack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Goes back one page while the web view has history, and consumes the key. With no earlier
        // page, default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 removes the exit animation.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The ad is shown after the popup is torn down, so it appears over the screen beneath it.
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }
}
