/*
 * Loads one web page into the layout's webview, with the address chosen from the tip_type
 * argument. The four tip codes map to fixed articles, a literal 4 maps to a separate page, CUSTOM
 * maps to the caller's url, and anything else maps to an empty address.
 */
package com.cy.hiddencameradetector.ui.tip

import android.content.Context
import android.os.Bundle

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_example.view.*

class ExampleFragment: BaseFragment() {
    private lateinit var activity: ExampleActivity

    override fun getLayoutResource() = R.layout.fragment_example

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getInt returns 0 when the key is missing and null only when there are no arguments, and
        // null falls through to the empty address.
        val type: Int? = arguments?.getInt("tip_type")
        val url: String = arguments?.getString("url", "") ?: ""
        // when tries its branches from top to bottom, so the literal 4 applies only if none of the
        // constants above it equals 4.
        view!!.webview.loadUrl(when(type) {
            Constants.BEDROOM -> "https://vendor.example/hiddencam-detector-howto/?article=117"
            Constants.TOILET -> "https://vendor.example/hiddencam-detector-howto/?article=116"
            Constants.LOCKER -> "https://vendor.example/hiddencam-detector-howto/?article=115"
            Constants.EXAMPLE -> "https://vendor.example/hiddencam-detector-howto/?article=114"
            4 -> "https://vendor.example/hiddencam-type/"
            // CUSTOM opens the url passed in the arguments
            Constants.CUSTOM -> url
            else -> ""
        })
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast requires the host to be an ExampleActivity, and any other host throws
        // ClassCastException on attach.
        activity = context as ExampleActivity
    }

    companion object {
        fun newInstance(bundle: Bundle): ExampleFragment {
            return ExampleFragment().apply {
                arguments = bundle
            }
        }
    }
}
