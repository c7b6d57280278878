/*
 * Shows a full-screen, untitled activity styled as a dialog, loads a native ad into its container,
 * and offers a review button and a finish button. A caller opens it through startDialog, which
 * stores the listener in a companion field. The review button opens the app's store page and the
 * finish button only closes; each closes the dialog and then notifies that listener. Back closes
 * without notifying it. onDestroy clears the listener.
 */
package com.cy.hiddencameradetector.ui.ad

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.ad.AdManager
import com.cy.hiddencameradetector.ui.base.BaseActivity
import com.cy.hiddencameradetector.util.DisplayUtil
import com.cy.hiddencameradetector.util.LogUtils
import com.google.android.gms.ads.formats.NativeAd

class BackPressDialog : BaseActivity() {

    companion object {
        /**
         * Kept in the companion because an Intent cannot carry it. startDialog sets it and
         * onDestroy clears it, so a second startDialog call replaces the first listener.
         */
        private var onBackPressListener: OnBackPressListener? = null

        fun startDialog(activity: Activity, onBackPressListener: OnBackPressListener) {
            this.onBackPressListener = onBackPressListener
            val intent = Intent(activity, BackPressDialog::class.java)
            activity.startActivity(intent)
            // Passing zero for both animations turns off the transition, so the dialog appears at
            // once; every finish below does the same.
            activity.overridePendingTransition(0, 0)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this and the fullscreen flag
        // come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_backpress)

        window.setBackgroundDrawable(null)


        // Caps the window width at DisplayUtil.dp2px(this, 300) pixels, and narrower screens keep
        // their full width. For example, a 1080 px screen with a 900 px cap gets a 900 px window.
        var width = resources.displayMetrics.widthPixels
        if (width > DisplayUtil.dp2px(this, 300)) {
            width = DisplayUtil.dp2px(this, 300)
        }
        window.attributes.width = width

        // Touches outside the window do not close it, so only the buttons or back can.
        setFinishOnTouchOutside(false)

        AdManager.instance.showAd(this, findViewById<RelativeLayout>(R.id.adview_container), object : AdManager.AdLoadedListener {
            override fun onAdFailedToLoad(errorCode: Int) {
                LogUtils.v("DEBUG900", "errorCode :" + errorCode)
            }

            override fun onAdLoaded(ad: NativeAd) {
                LogUtils.v("DEBUG900", "onAdLoaded")
            }

        })

        findViewById<TextView>(R.id.tv_review).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                overridePendingTransition(0, 0)
                // Tries the market: scheme first. If no app handles it, the
                // ActivityNotFoundException branch opens the web store URL instead.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
                onBackPressListener?.onReviewClick()
            }

        })
        findViewById<TextView>(R.id.tv_finish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                overridePendingTransition(0, 0)
                onBackPressListener?.onFinish()
            }

        })
    }


    /**
     * Closes without calling onReviewClick or onFinish.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // Drops the static reference so the listener, and anything it captures, is not held after
        // this dialog is gone.
        onBackPressListener = null
        super.onDestroy()
    }
}
