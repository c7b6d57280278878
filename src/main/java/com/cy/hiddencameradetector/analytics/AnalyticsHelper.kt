/*
 * Forwards screen views and events to a single Firebase Analytics instance, which is created on
 * first use and bound to the application context.
 */
package com.cy.hiddencameradetector.analytics

import android.app.Activity
import android.os.Bundle

import com.cy.hiddencameradetector.AppContext
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHelper {
  private val analytics: FirebaseAnalytics by lazy {
    FirebaseAnalytics.getInstance(AppContext.getInstance())
  }

  fun sendScreenName(activity: Activity, screenName: String) {
    analytics.setCurrentScreen(activity, screenName, null)
  }

  fun logEvent(key: String, data: Bundle) {
    analytics.logEvent(key, data)
  }

  /**
   * Packs the three strings into one Bundle, so an omitted action or label is sent as an empty
   * string rather than left out.
   */
  fun logEvent(eventName: String, category: String, action: String = "", label: String = "") {
    analytics.logEvent(eventName, Bundle().apply {
      putString("category", category)
      putString("action", action)
      putString("label", label)
    })
  }
}
