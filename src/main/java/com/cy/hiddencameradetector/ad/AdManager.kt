/*
 * Keeps a stack of preloaded AdMob native ads and renders one into a caller's ViewGroup on
 * request. preLoadAd fills the stack in the background. showAd pops the newest entry and renders
 * it if it is still fresh, otherwise it falls back to loadAd, which fetches and renders a new ad.
 * An impression on an ad fetched by loadAd triggers preLoadAd, refilling the stack for the next
 * showAd.
 */
package com.cy.hiddencameradetector.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.extension.loadDrawable
import com.cy.hiddencameradetector.extension.minutesToSeconds
import com.cy.hiddencameradetector.util.LogUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import java.util.Stack

class AdManager {

    // preloaded ads paired with the time they were loaded
    private val adStack = Stack<Pair<NativeAd, Long>>()

    /**
     * Callbacks for showAd: onAdLoaded comes after the ad view has been added to the parent, and
     * onAdFailedToLoad comes only when a fresh load in loadAd fails.
     */
    interface AdLoadedListener {

        fun onAdLoaded(ad: NativeAd)

        fun onAdFailedToLoad(errorCode: Int)

    }

    companion object {

        /**
         * Shared instance created on first access; Kotlin's default lazy is synchronized, so only
         * one is built.
         */
        val instance: AdManager by lazy { AdManager() }

    }

    /**
     * Starts an asynchronous request whose result is pushed onto adStack with its load time; on
     * failure it only logs, leaving the stack empty so the next showAd falls back to loadAd.
     */
    fun preLoadAd(context: Context) {
        LogUtils.v("DEBUG900", "preLoadAd")
        // Clearing first drops any ads already stored, so a new preload replaces rather than adds
        // to them.
        adStack.clear()

        val builder = AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")

        builder.forAppInstallAd(object : NativeAppInstallAd.OnAppInstallAdLoadedListener {
            override fun onAppInstallAdLoaded(nativeAd: NativeAppInstallAd) {
                adStack.push(Pair(nativeAd, System.currentTimeMillis()))
            }
        }).forContentAd(object : NativeContentAd.OnContentAdLoadedListener {
            override fun onContentAdLoaded(nativeAd: NativeContentAd) {
                adStack.push(Pair(nativeAd, System.currentTimeMillis()))
            }
        }).withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                LogUtils.v("DEBUG900", "errorCode : " + errorCode)
            }
        }).withNativeAdOptions(
                NativeAdOptions.Builder()// Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .setVideoOptions(VideoOptions.Builder()
                                .setStartMuted(true)
                                .build()).build())
                .build()
                .loadAd(AdRequest.Builder().build())

    }

    /**
     * Fetches one ad and renders it straight into parent when it arrives; both format branches
     * render before notifying the listener, so the view is attached by the time onAdLoaded runs.
     */
    private fun loadAd(context: Context, parent: ViewGroup, adLoadedListener: AdLoadedListener) {

        val builder = AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")

        builder.forAppInstallAd(object : NativeAppInstallAd.OnAppInstallAdLoadedListener {
            override fun onAppInstallAdLoaded(nativeAd: NativeAppInstallAd) {
                renderAd(context, nativeAd, parent)
                adLoadedListener.onAdLoaded(nativeAd)
            }
        }).forContentAd(object : NativeContentAd.OnContentAdLoadedListener {
            override fun onContentAdLoaded(nativeAd: NativeContentAd) {
                renderAd(context, nativeAd, parent)
                adLoadedListener.onAdLoaded(nativeAd)
            }
        }).withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                adLoadedListener.onAdFailedToLoad(errorCode)
            }

            // When this fresh ad records an impression, a replacement is preloaded; ads taken from
            // the stack come from preLoadAd's listener, which has no such hook.
            override fun onAdImpression() {
                preLoadAd(context)
            }
        }).withNativeAdOptions(
                NativeAdOptions.Builder()// Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .setVideoOptions(VideoOptions.Builder()
                                .setStartMuted(true)
                                .build()).build())
                .build()
                .loadAd(AdRequest.Builder().build())
    }

    /**
     * The stack is LIFO, so the most recently preloaded ad is used first; the result comes
     * synchronously from the stack, otherwise asynchronously through loadAd.
     */
    fun showAd(context: Context, parent: ViewGroup, adLoadedListener: AdLoadedListener) {
        LogUtils.v("DEBUG900", "showAd adStack : " + adStack.size)
        if (!adStack.isEmpty()) {
            // The popped ad is not pushed back, so a stale ad is discarded rather than kept.
            val pair = adStack.pop()

            // Age of the stored ad; assuming minutesToSeconds(30) gives 1800, the limit is
            // 1,800,000 ms, so an ad loaded 40 minutes ago (2,400,000 ms) is dropped and loadAd
            // runs instead.
            val time = System.currentTimeMillis() - pair.second
            val nativeAd = pair.first

            // time is in milliseconds
            if (time < minutesToSeconds(30) * 1000) {
                if (nativeAd is NativeAppInstallAd) {
                    LogUtils.v("DEBUG900", "showAd111")
                    renderAd(context, nativeAd, parent)
                    adLoadedListener.onAdLoaded(pair.first)
                } else if (nativeAd is NativeContentAd) {
                    LogUtils.v("DEBUG900", "showAd222")
                    renderAd(context, nativeAd, parent)
                    adLoadedListener.onAdLoaded(pair.first)
                }
            } else {
                loadAd(context, parent, adLoadedListener)
            }
        } else {
            loadAd(context, parent, adLoadedListener)
        }
    }

    /**
     * Inflates the install-ad layout, fills headline, icon, first image, body and call-to-action,
     * and appends it to parent without removing existing children.
     */
    private fun renderAd(context: Context, nativeAd: NativeAppInstallAd, parent: ViewGroup) {
        val adView = View.inflate(context, R.layout.inapp_sticky_ad_admob_install_ad_layout, null) as NativeAppInstallAdView

        val logoImg = adView.findViewById<SimpleDraweeView>(R.id.logo_img)
        val sponsorText = adView.findViewById<TextView>(R.id.sponsor_text)
        val largeImg = adView.findViewById<SimpleDraweeView>(R.id.large_img)
        val bodyText = adView.findViewById<TextView>(R.id.body_text)
        val callToActionText = adView.findViewById<TextView>(R.id.call_to_action_text)

        sponsorText.text = nativeAd.headline
        LogUtils.v("DEBUG900", "nativeAd : " + nativeAd.callToAction)

        nativeAd.icon?.let {
            logoImg.loadDrawable(it.drawable)
        }
        // Only the first image is shown; let skips loading when that element is null.
        nativeAd.images[0]?.let {
            largeImg.loadDrawable(it.drawable)
        }
        bodyText.text = nativeAd.body
        callToActionText.text = nativeAd.callToAction

        // Asset views are registered before setNativeAd, which the SDK needs in order to attach
        // click and impression tracking to them.
        adView.headlineView = sponsorText
        adView.bodyView = bodyText
        adView.imageView = largeImg
        adView.iconView = logoImg
        adView.callToActionView = callToActionText
        adView.setNativeAd(nativeAd)
        parent.addView(adView)
    }

    /**
     * Same flow as the install-ad overload, except the content format exposes a logo instead of an
     * icon, bound through logoView.
     */
    private fun renderAd(context: Context, nativeAd: NativeContentAd, parent: ViewGroup) {
        val adView = View.inflate(context, R.layout.inapp_sticky_ad_admob_content_ad_layout, null) as NativeContentAdView

        val logoImg = adView.findViewById<SimpleDraweeView>(R.id.logo_img)
        val sponsorText = adView.findViewById<TextView>(R.id.sponsor_text)
        val largeImg = adView.findViewById<SimpleDraweeView>(R.id.large_img)
        val bodyText = adView.findViewById<TextView>(R.id.body_text)
        val callToActionText = adView.findViewById<TextView>(R.id.call_to_action_text)

        sponsorText.text = nativeAd.headline
        LogUtils.v("DEBUG900", "nativeAd : " + nativeAd.callToAction)

        nativeAd.logo?.let {
            logoImg.loadDrawable(it.drawable)
        }
        nativeAd.images[0]?.let {
            largeImg.loadDrawable(it.drawable)
        }
        bodyText.text = nativeAd.body
        callToActionText.text = nativeAd.callToAction

        adView.headlineView = sponsorText
        adView.bodyView = bodyText
        adView.imageView = largeImg
        adView.logoView = logoImg
        adView.callToActionView = callToActionText
        adView.setNativeAd(nativeAd)
        parent.addView(adView)
    }

}
