package com.cy.hiddencameradetector.util

import android.app.Activity

/**
 * The activities that are alive, from onCreate to onDestroy of BaseActivity.
 */
object ActivityManager {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }
}
