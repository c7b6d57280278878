/*
 * Base for the app's activities. It registers each instance with ActivityManager on create and
 * removes it on destroy. It also offers helpers that set up a toolbar with an up arrow or hide the
 * action bar.
 */
package com.cy.hiddencameradetector.ui.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.util.ActivityManager

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.removeActivity(this)
    }

    /**
     * Does nothing if the layout has no R.id.toolbar. Otherwise it also needs R.id.toolbarTitle,
     * shows the title there instead of the action bar's own title, and sends arrow taps to
     * onBackPressed.
     */
    fun setArrowToolbar(title: String = "") {
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        if (toolbar != null) {
            val titleView = findViewById<TextView>(R.id.toolbarTitle)
            titleView.text = title
            setSupportActionBar(toolbar)
            this.supportActionBar?.setDisplayShowTitleEnabled(false)
            this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            this.supportActionBar?.setHomeButtonEnabled(true)
            toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
        }
    }

    fun hideToolbar() {
        this.supportActionBar?.hide()
    }


}
