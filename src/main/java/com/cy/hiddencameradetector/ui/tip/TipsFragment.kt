/*
 * Turns four buttons into tip choices, and each one passes its Constants code to startTipActivity.
 * Users whose country code is KR go to ExampleActivity's web page and everyone else goes to
 * TipActivity's text page. Either way, the code travels in the tip_type extra.
 */
package com.cy.hiddencameradetector.ui.tip

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.ui.base.BaseFragment
import com.cy.hiddencameradetector.util.Utils
import kotlinx.android.synthetic.main.fragment_tips.view.*

class TipsFragment: BaseFragment() {
    private lateinit var activity: TipsActivity

    override fun getLayoutResource() = R.layout.fragment_tips

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.btn_bedroom.setOnClickListener {
            startTipActivity(Constants.BEDROOM)
        }

        view!!.btn_locker.setOnClickListener {
            startTipActivity(Constants.LOCKER)
        }

        view!!.btn_toilet.setOnClickListener {
            startTipActivity(Constants.TOILET)
        }

        view!!.btn_example.setOnClickListener {
            startTipActivity(Constants.EXAMPLE)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = context as TipsActivity
    }

    // Neither intent carries a url extra, so only the four button codes are sent and
    // ExampleFragment's CUSTOM branch would get an empty address from this path.
    private fun startTipActivity(tipType: Int) {
        if (Utils.getCountryCode() == "KR") {
            startActivity(Intent(activity, ExampleActivity::class.java).apply {
                // If the target activity is already on the back stack, CLEAR_TOP removes the
                // activities above it and SINGLE_TOP delivers this intent to that instance instead
                // of creating a new one.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("tip_type", tipType)
            })
        } else {
            startActivity(Intent(activity, TipActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("tip_type", tipType)
            })
        }
    }

    companion object {
        fun newInstance() = TipsFragment()
    }
}
