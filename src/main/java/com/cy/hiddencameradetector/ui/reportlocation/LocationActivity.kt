/*
 * Shows the location report screen by placing a new LocationFragment in the contentFrame of the
 * activity_main layout, under a titled toolbar. An interstitial ad starts loading at creation and
 * is shown on back press only if it has finished loading by then.
 */
package com.cy.hiddencameradetector.ui.reportlocation

import android.os.Bundle
import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.extension.getTAG
import com.cy.hiddencameradetector.extension.replaceFragmentToActivity
import com.cy.hiddencameradetector.ui.base.BaseActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class LocationActivity : BaseActivity() {
    /**
     * Lazy, so the ad object is built on its first use, at the loadAd call in onCreate.
     */
    private val interstitialAd: InterstitialAd by lazy {
        InterstitialAd(this).apply {
            this.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the main layout for its contentFrame container.
        setContentView(R.layout.activity_main)

        val title = getString(R.string.loccation_report)
        setArrowToolbar(title)

        replaceFragmentToActivity(
                this,
                R.id.contentFrame,
                LocationFragment.newInstance(),
                LocationFragment.getTAG()
        )

        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onBackPressed() {
        // Default back handling runs first. The ad then appears only if loading completed;
        // otherwise back shows nothing extra.
        super.onBackPressed()

        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }
}
