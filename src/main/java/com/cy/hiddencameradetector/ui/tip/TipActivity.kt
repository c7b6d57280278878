/*
 * Hosts a TipFragment for the tip_type extra under a toolbar, and the fragment later replaces the
 * toolbar's initial title with the chosen tip's title. An interstitial is loaded on creation and
 * shown on back press only if it has already loaded.
 */
package com.cy.hiddencameradetector.ui.tip

import android.os.Bundle

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.extension.TAG
import com.cy.hiddencameradetector.extension.replaceFragmentToActivity
import com.cy.hiddencameradetector.ui.base.BaseActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class TipActivity: BaseActivity() {

    private val interstitialAd: InterstitialAd by lazy {
        InterstitialAd(this).apply {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Defaults to the bedroom tip when the extra is absent.
        val tipType = intent.getIntExtra("tip_type", Constants.BEDROOM)

        // This is only the initial title, because TipFragment.onActivityCreated calls
        // setArrowToolbar again with the tip's own title.
        setArrowToolbar(getString(R.string.tips_toilet_title))

        // The tip type reaches the fragment through its arguments, so the type survives if the
        // system recreates the fragment.
        replaceFragmentToActivity(this, R.id.contentFrame, TipFragment.newInstance(tipType), TipsFragment.TAG)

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
