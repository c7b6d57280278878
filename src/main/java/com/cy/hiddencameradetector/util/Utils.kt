package com.cy.hiddencameradetector.util

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import com.cy.hiddencameradetector.AppContext
import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.data.model.VersionInfo
import com.cy.hiddencameradetector.data.preference.Pref
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Locale

object Utils {

    /**
     * The advertising id may not be read on the main thread, so it is fetched on an io thread and
     * stored in Pref.advertiseId when it arrives.
     */
    fun setAdvertiseID() {
        Single.fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getInstance()).id }
            .subscribeOn(Schedulers.io())
            .subscribe({ Pref.advertiseId = it }, { LogUtils.v("DEBUG900", "advertise id error : ${it.message}") })
    }

    fun getPackageName(): String = AppContext.getInstance().packageName

    private fun packageInfo() = AppContext.getInstance().packageManager.getPackageInfo(getPackageName(), 0)

    fun getVersionName(): String = packageInfo().versionName

    fun getLangCode(): String = Locale.getDefault().language

    fun getCountryCode(): String = Locale.getDefault().country

    fun isDebuggable(): Boolean = AppContext.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * Compares the installed versionCode with the codes as numbers: below the minimum gives 1
     * (forced), below the latest gives 2 (optional), otherwise 3 (none).
     */
    fun chkUpdateVersion(versionInfo: VersionInfo, result: (VersionInfo, Int) -> Unit) {
        @Suppress("DEPRECATION")
        val versionCode = packageInfo().versionCode.toLong()
        val chkCode = when {
            versionCode < versionInfo.minimum_version_code.toLongOrNull() ?: 0 -> Constants.FORCE_UPDATE
            versionCode < versionInfo.lastest_version_code.toLongOrNull() ?: 0 -> Constants.OPTIONAL_UPDATE
            else -> Constants.COMPLETE_UPDATE
        }
        result(versionInfo, chkCode)
    }

    /**
     * Shares the store link that carries this user's referrer through the system chooser.
     */
    fun shareSns(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, ReferrerUtils.getReferrerMarketUri(activity.packageName).toString())
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
