/*
 * Application entry point. It sets up the app-wide context wrapper as soon as a base context is
 * attached. Then, in onCreate, it starts image loading, preferences, crash reporting, ads,
 * analytics, logging, Firebase and a push-topic subscription in a fixed order.
 */
package com.cy.hiddencameradetector

import android.app.Application
import android.content.Context
import com.crashlytics.android.Crashlytics
import com.cy.hiddencameradetector.fresco.imagepipeline.ImagePipelineConfigFactory
import com.cy.hiddencameradetector.util.Utils
import com.cy.hiddencameradetector.util.timber.CrashReportTree
import com.facebook.appevents.AppEventsLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging
import com.marcinmoskala.kotlinpreferences.PreferenceHolder
import io.fabric.sdk.android.Fabric
import timber.log.Timber

class HiddenCameraApp : Application() {

    override fun onCreate() {
        super.onCreate()
        init()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so AppContext is ready before any step in init
        // runs.
        AppContext.init(base)
    }

    /**
     * Runs once per process from onCreate; the steps run one after another, so an exception thrown
     * by one of them stops the rest.
     */
    private fun init() {
        initFresco()
        initPreference()
        initFabric()
        initAdmob()
        initFacebook()
        initTimber()
        initFirebase()
        Utils.setAdvertiseID()
        initFcmSubscription()
    }

    private fun initFabric() {
        val builder = Fabric.Builder(applicationContext)
                .kits(Crashlytics())
                .debuggable(true)
                .build()
        Fabric.with(builder)
    }

    private fun initAdmob() {
        MobileAds.initialize(applicationContext, "ca-app-pub-0000000000000000~0000000000")
    }

    private fun initFacebook() {
        AppEventsLogger.activateApp(this)
    }

    private fun initTimber() {
        Timber.plant(CrashReportTree())
    }

    private fun initPreference() {
        PreferenceHolder.setContext(applicationContext)
    }

    private fun initFirebase() {
        // Persistence is switched on only when a FirebaseApp already exists; Firebase requires it
        // to be set before any other use of the database instance.
        if (!FirebaseApp.getApps(applicationContext).isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true)
        }
    }

    private fun initFresco() {
        Fresco.initialize(applicationContext, ImagePipelineConfigFactory.getOkHttpImagePipelineConfig(applicationContext))
    }

    private fun initFcmSubscription() {
        FirebaseMessaging.getInstance().subscribeToTopic("push_hiddencam")
    }

}
