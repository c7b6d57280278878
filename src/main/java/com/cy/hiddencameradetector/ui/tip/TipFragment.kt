/*
 * Fills a tip page from string resources according to the tip_type argument. Each of the four
 * codes selects a toolbar title, a page heading and body text. The title goes to the hosting
 * TipActivity and the other two go into the layout's text views. onAttach must store the host
 * before onActivityCreated runs, and the fragment lifecycle keeps that order.
 */
package com.cy.hiddencameradetector.ui.tip

import android.content.Context
import android.os.Bundle

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_tip.view.*

class TipFragment: BaseFragment() {
    // Set in onAttach; reading it before then throws because it is lateinit.
    private lateinit var activity: TipActivity

    override fun getLayoutResource() = R.layout.fragment_tip

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing key reads as 0 and missing arguments give null, and both are matched like any
        // other code.
        val type: Int? = arguments?.getInt("tip_type")
        var title: String = ""
        var content: String = ""
        var content_title: String = ""
        // Codes match TipsFragment, whose example button opens the outdoor tip. Any other value
        // leaves all three strings empty, so the title and page come out blank.
        when(type) {
            Constants.EXAMPLE -> {
                title = getString(R.string.tips_outdoor_title)
                content_title = getString(R.string.tip_outdoors_title)
                content = getString(R.string.tip_outdoors_content)
            }
            Constants.LOCKER -> {
                title = getString(R.string.tips_locker_title)
                content_title = getString(R.string.tip_locker_title)
                content = getString(R.string.tip_locker_content)
            }
            Constants.TOILET -> {
                title = getString(R.string.tips_toilet_title)
                content_title = getString(R.string.tip_toilet_title)
                content = getString(R.string.tip_toilet_content)
            }
            Constants.BEDROOM -> {
                title = getString(R.string.tips_bedroom_title)
                content_title = getString(R.string.tip_bedroom_title)
                content = getString(R.string.tip_bedroom_content)
            }
        }

        // This replaces the title TipActivity set in onCreate, and an unmatched type sets an empty
        // title.
        activity.setArrowToolbar(title)

        view!!.tip_title.text = content_title
        view!!.tip_content.text = content
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Hosting this fragment in any activity other than TipActivity throws ClassCastException
        // here.
        activity = context as TipActivity
    }

    companion object {
        fun newInstance(tipType: Int): TipFragment {
            return TipFragment().apply {
                // The type is stored in the arguments Bundle under the same tip_type key that
                // onActivityCreated reads back.
                arguments = Bundle().apply {
                    putInt("tip_type", tipType)
                }
            }
        }
    }
}
