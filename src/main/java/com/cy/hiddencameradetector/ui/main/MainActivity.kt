/*
 * Hosts the app's main screen: it sets the toolbar title and places MainFragment.INSTANCE in
 * contentFrame. It logs a notification-click event when launched or relaunched with a positive
 * "noti_id". It starts install-referrer capture, whose finish callback sends the install
 * verification request, and it preloads ads. Back goes through BackPressDialog rather than closing
 * directly.
 */
package com.cy.hiddencameradetector.ui.main

import android.content.Intent
import android.os.Bundle
import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.ad.AdManager
import com.cy.hiddencameradetector.analytics.AnalyticsHelper
import com.cy.hiddencameradetector.data.preference.Pref
import com.cy.hiddencameradetector.data.source.InstallVerifyRepository
import com.cy.hiddencameradetector.extension.getTAG
import com.cy.hiddencameradetector.extension.replaceFragmentToActivity
import com.cy.hiddencameradetector.receiver.InstallListener
import com.cy.hiddencameradetector.ui.ad.BackPressDialog
import com.cy.hiddencameradetector.ui.ad.OnBackPressListener
import com.cy.hiddencameradetector.ui.base.BaseActivity
import com.cy.hiddencameradetector.util.LogUtils

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val title = getString(R.string.app_name)
        setArrowToolbar(title)

        intent?.let {
            // A missing extra reads as 0, so only ids above 0 count as a notification launch.
            if (it.getIntExtra("noti_id", 0) > 0) {
                AnalyticsHelper.logEvent("noti_event", "noti_click")
            }
        }

        //fragment 교체
        replaceFragmentToActivity(this, R.id.contentFrame, MainFragment.INSTANCE, MainFragment.getTAG())

        // The install verify request is sent only after referrer capture reports it has finished.
        // The last argument is 60 * 60L = 3600.
        InstallListener.captureInstallReferrer(applicationContext, object : InstallListener.IInstallReferrerEvents {
            override fun onInstallReferrerEventsFinished() {
                LogUtils.v("DEBUG900", "onInstallReferrerEventsFinished :" + Pref.senderId)
                InstallVerifyRepository.instance.reqInstallVerify()
            }
        }, 60 * 60L)

        //광고 초기화
        AdManager.instance.preLoadAd(this)
    }

    /**
     * Relaunches into the existing instance arrive here instead of onCreate. The same notification
     * check is applied.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            if (it.getIntExtra("noti_id", 0) > 0) {
                AnalyticsHelper.logEvent("noti_event", "noti_click")
            }

            // Replaces the stored intent so later reads of intent see this launch, but only when
            // it is non-null.
            setIntent(it)
        }
    }

    override fun onBackPressed() {
        // Both dialog outcomes finish the activity, so back leaves only through the dialog.
        BackPressDialog.startDialog(this, object : OnBackPressListener {
            override fun onReviewClick() {
                finish()
            }

            override fun onFinish() {
                finish()
            }
        })
    }
}
