/*
 * Shows ExampleFragment with the toolbar hidden and forwards every launching extra to it, so the
 * caller's tip_type and optional url decide which page opens. An interstitial is loaded on
 * creation and shown on back press if it is ready.
 */
package com.cy.hiddencameradetector.ui.tip

import android.os.Bundle

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.extension.TAG
import com.cy.hiddencameradetector.extension.replaceFragmentToActivity
import com.cy.hiddencameradetector.ui.base.BaseActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class ExampleActivity: BaseActivity() {

    private val interstitialAd: InterstitialAd by lazy {
        InterstitialAd(this).apply {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setArrowToolbar(getString(R.string.tips_example_text))

        // The title set just above stays invisible while the toolbar is hidden.
        hideToolbar()

        // Launching without extras passes an empty Bundle, so the fragment always gets non-null
        // arguments.
        replaceFragmentToActivity(this, R.id.contentFrame, ExampleFragment.newInstance(intent.extras ?: Bundle()), ExampleFragment.TAG)


        with(interstitialAd) {
            loadAd(AdRequest.Builder().build())
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        with(interstitialAd) {
            if (isLoaded) {
                show()
            }
        }
    }
}
