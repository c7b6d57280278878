/*
 * Forwards the WebView's page-start, page-finish and error events to a listener whose methods do
 * nothing by default, so callers override only the ones they need.
 */
package com.cy.hiddencameradetector.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView whose page events reach the listener set with setWebViewListener.
 */
class CustomWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    open class WebViewDefaultListener {
        open fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {}
        open fun onPageFinished(view: WebView, url: String) {}
        open fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {}
    }

    fun setWebViewListener(listener: WebViewDefaultListener) {
        // Replaces any client set earlier, so only the last listener receives events.
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) =
                listener.onPageStarted(view, url, favicon)

            override fun onPageFinished(view: WebView, url: String) = listener.onPageFinished(view, url)

            // Overrides the older error callback that passes an error code and the failing URL;
            // the view is dropped when forwarding.
            @Suppress("OverridingDeprecatedMember")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) =
                listener.onReceivedError(errorCode, description, failingUrl)
        }
    }
}
