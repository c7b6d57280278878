/*
 * Builds the app's main screen: buttons that open the camera-detector, location and tip screens,
 * an options menu for rating, other apps and sharing, a banner ad, an interstitial ad and an
 * update prompt. Setup runs from onActivityCreated, which needs the host activity stored by
 * onAttach. After that, init wires the view models, ads and push token, and initLayout binds the
 * clicks. Each feature button checks its permission set first; when any are missing,
 * EasyPermissions asks and routes the answer back through onPermissionsGranted or
 * onPermissionsDenied by request code. App info observed from AppInfoViewModel drives
 * showUpdatePopUp, whose answers are remembered in Pref.
 */
package com.cy.hiddencameradetector.ui.main

import android.Manifest
import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.core.view.isVisible

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.data.model.VersionInfo
import com.cy.hiddencameradetector.data.model.gson.UpdatePopUpInfo
import com.cy.hiddencameradetector.data.preference.Pref
import com.cy.hiddencameradetector.data.source.AppInfoRepository
import com.cy.hiddencameradetector.data.source.LaunchRepository
import com.cy.hiddencameradetector.data.source.PushTokenRepository
import com.cy.hiddencameradetector.extension.finishAfterCallMarket
import com.cy.hiddencameradetector.extension.inject
import com.cy.hiddencameradetector.push.RegFcmToken
import com.cy.hiddencameradetector.ui.base.BaseFragment
import com.cy.hiddencameradetector.ui.detector.HiddenCameraDetectorActivity
import com.cy.hiddencameradetector.ui.detector.InfraredCameraDetectorActivity
import com.cy.hiddencameradetector.ui.reportlocation.LocationActivity
import com.cy.hiddencameradetector.ui.sharelocation.ShareLocationActivity
import com.cy.hiddencameradetector.ui.tip.ExampleActivity
import com.cy.hiddencameradetector.ui.tip.TipsActivity
import com.cy.hiddencameradetector.util.Utils
import com.cy.hiddencameradetector.viewmodel.AppInfoViewModel
import com.cy.hiddencameradetector.viewmodel.LaunchViewModel
import com.google.ads.mediation.facebook.FacebookAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.coroutines.experimental.launch

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MainFragment : BaseFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * One lazily created fragment serves the whole process, so every caller of INSTANCE gets the
     * same object and its fields persist across re-attachment.
     */
    companion object {
        val INSTANCE : MainFragment by lazy {
            MainFragment()
        }
    }

    override fun getLayoutResource(): Int  = R.layout.fragment_main

    /**
     * Set only in onAttach; any method that reads it before attachment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity : MainActivity
    private lateinit var appInfoViewModel: AppInfoViewModel
    private lateinit var launchViewModel: LaunchViewModel
    /**
     * The camera set and the location set each pair with two request codes below, one per button,
     * so the grant callback can tell which screen to open.
     */
    private val perms = arrayOf(Manifest.permission.CAMERA)
    private val REQ_CAMERA_PERMS = 1001
    private val REQ_LOCATION_SHARE_PERMS = 1003
    private val locationPerms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE)
    private val REQ_LOCATION_PERMS = 1002
    private val REQ_INFRARED_CAMERA_PERMS = 1004
    /**
     * Runs after onAttach and after the view exists, so the activity field and the synthetic view
     * references used by init and initLayout are both ready.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)
        init()
        initLayout()
    }

    /**
     * The observer is registered before getAppInfo so the result posted by that call is delivered.
     * The launch request, push token update and both ad loads start here, once per activity
     * creation.
     */
    private fun init() {
        appInfoViewModel = AppInfoViewModel(AppInfoRepository.getInstance()).inject(activity)
        launchViewModel = LaunchViewModel(LaunchRepository.instance).inject(activity)
        appInfoViewModel.item.observe(this, Observer<VersionInfo> { info ->
            info?.let {
                // Utils.chkUpdateVersion hands back a check code; any code other than
                // COMPLETE_UPDATE, such as FORCE_UPDATE or OPTIONAL_UPDATE, opens the prompt.
                Utils.chkUpdateVersion(it)  {
                        versionInfo, chkCode ->
                    if (Constants.COMPLETE_UPDATE != chkCode) {
                        showUpdatePopUp(versionInfo, chkCode)
                    }
                }
            }
        })
        appInfoViewModel.getAppInfo()

        launchViewModel.reqLaunch()

        RegFcmToken(PushTokenRepository).updateToken()

        adsView.loadAd(AdRequest.Builder().build())

        initInterstitial()

        launch {

        }
    }
    /**
     * Each detector and location button opens its screen at once when its permissions are held, or
     * otherwise asks for them with its own request code; the two tip buttons need no permission.
     */
    private fun initLayout() {
        btn_start_infrared_camera.setOnClickListener {
            if (checkCameraPerms()) {
                startInfraredCameraDetectorActivity()
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.perms_req_use_feature), REQ_INFRARED_CAMERA_PERMS, *perms)
            }
        }
        btn_start_hidden_camera.setOnClickListener {
            if (checkCameraPerms()) {
                startHiddenCameraDetectorActivity()
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.perms_req_use_feature), REQ_CAMERA_PERMS, *perms)
            }
        }
        share_location.setOnClickListener {
            if (checkLocationPerms()) {
                startShareLocationActivity()
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.perms_req_use_feature), REQ_LOCATION_SHARE_PERMS, *locationPerms)
            }
        }
        location_report.setOnClickListener {
            if (checkLocationPerms()) {
                startReportLocationActivity()
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.perms_req_use_feature), REQ_LOCATION_PERMS, *locationPerms)
            }
        }
        btn_use.setOnClickListener {
            val intent = Intent(activity, TipsActivity::class.java)
            // SINGLE_TOP with CLEAR_TOP reuses an existing tip screen in the task and drops
            // whatever sits above it, instead of stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
        btn_gallery.setOnClickListener {
            val intent = Intent(activity, ExampleActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("tip_type", 4)
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.setting, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Handled items still fall through to the superclass, so the returned value is whatever the
     * base implementation reports rather than true.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (it.itemId) {
                R.id.action_rate -> {
                    rateApp()
                }

                R.id.action_more_app -> {
                    moreApp()
                }

                R.id.action_share -> Utils.shareSns(activity)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hosting this fragment in anything other than MainActivity makes the cast throw
     * ClassCastException.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = context as MainActivity
    }


    /**
     * Forwards the raw result to EasyPermissions, which splits it into granted and denied lists
     * and calls back into this fragment.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Any denial, whatever its request code, shows the dialog that sends the user to the app's
     * system settings.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this)
                .setRationale(getString(R.string.perms_req_use_feature))
                .setTitle(getString(R.string.req_perms)).build().show()
    }

    /**
     * The size comparison opens a screen only when every permission in its set was granted; with
     * the three-item location set, a grant of just two starts nothing. Request codes that match no
     * branch are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (perms.size == this.perms.size && requestCode == REQ_CAMERA_PERMS) {
            startHiddenCameraDetectorActivity()
        } else if (perms.size == this.perms.size && requestCode == REQ_INFRARED_CAMERA_PERMS) {
            startInfraredCameraDetectorActivity()
        } else if (perms.size == locationPerms.size && requestCode == REQ_LOCATION_PERMS) {
            startReportLocationActivity()
        } else if (perms.size == locationPerms.size && requestCode == REQ_LOCATION_SHARE_PERMS) {
            startShareLocationActivity()
        }
    }

    /**
     * The ad is built in initInterstitial(), after onAttach has set activity, so each activity
     * this fragment attaches to gets its own.
     */
    private lateinit var interstitialAd : InterstitialAd

    /**
     * Built once on first use and then reused for the interstitial request, so the adapter
     * receives the same extras each time.
     */
    private val facebookExtras : Bundle by lazy {
        FacebookAdapter.FacebookExtrasBundleBuilder()
                        .setNativeAdChoicesIconExpandable(false)
                        .build()
    }
    /**
     * The ad is shown as soon as it loads. The detector button group is made visible after load,
     * close or failure, so it appears on each of those outcomes, and the safe calls skip the
     * change when the view is gone.
     */
    private fun initInterstitial() {
        interstitialAd = InterstitialAd(activity).apply {
            adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        }
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                hidden_camera_detector_group?.let {
                    it.isVisible = true
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                hidden_camera_detector_group?.let {
                    it.isVisible = true
                }
            }

            override fun onAdLeftApplication() {

            }

            override fun onAdOpened() {
            }

            override fun onAdLoaded() {
                interstitialAd.show()
                hidden_camera_detector_group?.let {
                    it.isVisible = true
                }
            }
        }
        // loadAd starts the request immediately, so the listener has to be attached before it, as
        // done above.
        interstitialAd.loadAd(AdRequest.Builder()
            .addNetworkExtrasBundle(FacebookAdapter::class.java,  facebookExtras)
            .build())
    }

    /**
     * SINGLE_TOP stops a second copy from being launched when that screen is already on top, for
     * example after a double tap.
     */
    private fun startInfraredCameraDetectorActivity() {
        val intent = Intent(activity, InfraredCameraDetectorActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    private fun startHiddenCameraDetectorActivity() {
        val intent = Intent(activity, HiddenCameraDetectorActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    private fun startReportLocationActivity() {
        val intent = Intent(activity, LocationActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    private fun startShareLocationActivity() {
        val intent = Intent(activity, ShareLocationActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    /**
     * Tries the store app scheme first; if no app handles it, the ActivityNotFoundException path
     * opens the same listing over https.
     */
    private fun rateApp() {
        try {
            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
            startActivity(rateIntent)
        } catch (e: ActivityNotFoundException) {
            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
            startActivity(rateIntent)
        }
    }

    private fun moreApp() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }


    /**
     * hasPermissions is true only when every permission in the array is held.
     */
    private fun checkLocationPerms() = EasyPermissions.hasPermissions(activity, *locationPerms)
    private fun checkCameraPerms() = EasyPermissions.hasPermissions(activity, *perms)

    /**
     * Decides whether to prompt and then builds a non-cancelable dialog. The stored-answer check
     * below applies only to optional updates; a force update ignores it and prompts every time the
     * observer calls in.
     */
    internal fun showUpdatePopUp(versionInfo: VersionInfo, chkCode: Int) {
        var popupState = true
        // an optional update is not shown again for an already handled version
        if (!Pref.showUpdatePopup.isBlank() && Constants.OPTIONAL_UPDATE == chkCode) {
            val updateInfo = Gson().fromJson(Pref.showUpdatePopup, UpdatePopUpInfo::class.java)
            // Both branches reduce to "the latest version differs from the stored one": stored
            // "2.1" with latest "2.1" gives false, and latest "2.2" gives true.
            popupState = if (versionInfo.lastest_version_name == updateInfo.version && !updateInfo.showPopUp) {
                false
            } else {
                versionInfo.lastest_version_name != updateInfo.version
            }
        }

        // isAdded keeps the dialog from being built while the fragment has no activity, since
        // getString and the builder both need one.
        if (popupState && isAdded) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("")

            // Installing stores the version with showPopUp false, so a later optional prompt for
            // that same version is skipped. It then opens the store listing, with the same https
            // fallback as rateApp, and calls finishAfterCallMarket on the activity.
            builder.setPositiveButton(getString(R.string.install)) { dialog, which ->
                val intent = Intent(Intent.ACTION_VIEW)
                Pref.showUpdatePopup = Gson().toJson(UpdatePopUpInfo(versionInfo.lastest_version_name, false))
                intent.data = Uri.parse("market://details?id=" + Utils.getPackageName())
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Utils.getPackageName())))
                }

                activity.finishAfterCallMarket()
            }



            // Only the optional case adds Cancel, which records the version just as Install does.
            // A force update leaves Install as the only button, and with setCancelable(false)
            // neither back press nor an outside tap can dismiss it.
            when (chkCode) {
                Constants.FORCE_UPDATE -> {
                    builder.setMessage(getString(R.string.force_update_str))
                }

                Constants.OPTIONAL_UPDATE -> {
                    builder.setMessage(getString(R.string.optional_update_str))
                    builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> Pref.showUpdatePopup = Gson().toJson(UpdatePopUpInfo(versionInfo.lastest_version_name, false)) }
                }
            }
            builder.setCancelable(false)
            builder.show()
        }

    }
    /**
     * Releases the banner ad along with the view; the safe call skips it when the synthetic
     * reference is already null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adsView?.destroy()
    }
}
