package com.cy.hiddencameradetector.ui.tip

import android.content.Context
import android.os.Bundle

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_example.view.*

class ExampleFragment: BaseFragment() {
    private lateinit var activity: ExampleActivity

    override fun getLayoutResource() = R.layout.fragment_example

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bundle.getInt returns 0 for an absent key, so a missing tip_type falls to the empty-URL
        // branch. The value is null only when there are no arguments.
        val type: Int? = arguments?.getInt("tip_type")
        // A missing bundle and a missing key both yield an empty string.
        val url: String = arguments?.getString("url", "") ?: ""
        view!!.webview.loadUrl(when(type) {
            1 -> "https://vendor.example/hiddencam-detector-howto/?article=117"
            2 -> "https://vendor.example/hiddencam-detector-howto/?article=116"
            3 -> "https://vendor.example/hiddencam-detector-howto/?article=115"
            5 -> "https://vendor.example/hiddencam-detector-howto/?article=114"
            4 -> "https://vendor.example/hiddencam-type/"
            // type 6 opens the url passed in the arguments
            6 -> url
            else -> ""
        })
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws ClassCastException if any activity other than ExampleActivity hosts this
        // fragment.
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
