/*
 * Hosts ShareLocationFragment in the activity_main layout under a back-arrow toolbar and pairs it
 * with an interstitial ad. The ad is requested once in onCreate and is shown on back press only if
 * it has finished loading by then.
 */
package com.cy.hiddencameradetector.ui.sharelocation

import android.os.Bundle

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.extension.TAG
import com.cy.hiddencameradetector.extension.replaceFragmentToActivity
import com.cy.hiddencameradetector.ui.base.BaseActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class ShareLocationActivity: BaseActivity() {

    /**
     * lazy defers building the ad until onCreate first reads it, and by then the activity is
     * attached and usable as its context.
     */
    private val interstitialAd: InterstitialAd by lazy {
        InterstitialAd(this).apply {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setArrowToolbar(getString(R.string.share_loccation))

        replaceFragmentToActivity(this, R.id.contentFrame, ShareLocationFragment.newInstance(), ShareLocationFragment.TAG)

        with(interstitialAd) {
            loadAd(AdRequest.Builder().build())
        }

    }

    override fun onBackPressed() {
        // super runs first, so back navigation goes ahead whether or not the ad is shown, and an
        // ad that is still loading is skipped.
        super.onBackPressed()
        with(interstitialAd) {
            if (isLoaded) {
                show()
            }
        }
    }
}
