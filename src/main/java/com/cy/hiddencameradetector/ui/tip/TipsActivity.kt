/*
 * Entry screen for the tips section that shows TipsFragment under a back-arrow toolbar with a
 * fixed literal title and, unlike the tip screens reached from it, loads no ad.
 */
package com.cy.hiddencameradetector.ui.tip

import android.os.Bundle

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.extension.TAG
import com.cy.hiddencameradetector.extension.replaceFragmentToActivity
import com.cy.hiddencameradetector.ui.base.BaseActivity

class TipsActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setArrowToolbar("Tips")

        replaceFragmentToActivity(this, R.id.contentFrame, TipsFragment.newInstance(), TipsFragment.TAG)
    }
}
