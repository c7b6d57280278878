/*
 * Turns each incoming Firebase message into a system notification. The message goes from
 * onMessageReceived through runOnMainScheduler to handleRemoteMessage. The first sendNotification
 * builds PushData from the notification payload or the data map, and loads img_url as a Bitmap
 * through Glide when one is given. The second sendNotification then posts the notification and
 * logs an analytics event. Tapping the notification opens RedirectActivity with the PushData as an
 * extra.
 */
package com.cy.hiddencameradetector.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.widget.RemoteViews

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cy.hiddencameradetector.AppContext
import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.analytics.AnalyticsHelper
import com.cy.hiddencameradetector.common.Constants
import com.cy.hiddencameradetector.data.model.PushData
import com.cy.hiddencameradetector.extension.runOnMainScheduler
import com.cy.hiddencameradetector.glide.GlideApp
import com.cy.hiddencameradetector.ui.push.RedirectActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMMessagingService: FirebaseMessagingService() {

    /**
     * A null message is dropped without any notification.
     */
    override fun onMessageReceived(message: RemoteMessage?) {
        message?.let {
            runOnMainScheduler {
                handleRemoteMessage(it)
            }
        }
    }

    internal fun handleRemoteMessage(message: RemoteMessage) =
         sendNotification(message)

    private fun sendNotification(message: RemoteMessage) =
            when {
                // A notification payload takes precedence over the data map; it becomes PushData
                // with type "push" and an empty event URL.
                message.notification != null -> {
                    val title: String = message.notification?.title ?: ""
                    val body: String = message.notification?.body ?: ""
                    val pushData = PushData("push", "", title, body)
                    sendNotification(pushData, null)
                }
                // Missing keys fall back to empty strings, and show_ad falls back to "false".
                message.data != null -> {
                    val push_type = message.data?.get("push_type") ?: ""
                    val title:String = message.data?.get("title") ?: ""
                    val msg:String = message.data?.get("message") ?: ""
                    val event_url = message.data?.get("event_url") ?: ""
                    val img_url = message.data?.get("img_url") ?: ""
                    // toBoolean is true only for "true" in any letter case, so "yes" or "1" gives
                    // false.
                    val show_ad = message.data?.get("show_ad") ?: "false"

                    // An empty or whitespace-only URL skips the image load and posts a text-only
                    // notification at once.
                    if(img_url.isBlank()) {
                        val pushData = PushData(push_type, event_url, title, msg, show_ad.toBoolean())
                        sendNotification(pushData, null)
                    }
                    else {

                        //GLIDE 이미지 get res
                        GlideApp.with(AppContext.getInstance())
                                .asBitmap()
                                .load(img_url)
                                .into(object : SimpleTarget<Bitmap>() {
                                    // The notification is posted only from this callback, so with
                                    // an image URL it waits for the load; no failure callback is
                                    // overridden here, so a failed load posts nothing.
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        val pushData = PushData(push_type, event_url, title, msg, show_ad.toBoolean())
                                        sendNotification(pushData, resource)
                                    }
                                }
                        )
                    }
                }
                else -> {

                }
            }

    /**
     * Builds and posts one notification; a non-null bitmap selects custom image layouts, and null
     * selects an expandable text style.
     */
    internal fun sendNotification(data: PushData, bitmap: Bitmap?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android O a channel is required; creating it again with the same id on every push
        // is accepted by the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(getString(R.string.default_notification_channel_id),
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The channel id is ignored on versions before O.
        val notiBuilder = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
        notiBuilder.setTicker(data.message)
        notiBuilder.setContentIntent(getPendingIntent(getRedirectActivityIntent(data)))
        // Auto-cancel dismisses the notification once it is tapped.
        notiBuilder.setAutoCancel(true)

        if (bitmap != null) {
            notiBuilder.setCustomContentView(createCustomContentView(bitmap, data.title))

            if(notiBuilder.setCustomBigContentView(createCustomBigContentView(bitmap, data.title)) == null) {
                notiBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(data.message))
            }
        } else {
            // Without an image, the full message is shown as expandable big text.
            notiBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(data.message))
        }

        with(notiBuilder) {
            setSmallIcon(R.mipmap.l_launcher)
            // The pattern means a 0 ms delay followed by 500 ms of vibration.
            setVibrate(longArrayOf(0, 500L))
        }

        // Colour, category, priority and lock-screen visibility are set only on Lollipop and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            with(notiBuilder) {
                setColor(ContextCompat.getColor(this@FCMMessagingService, R.color.mint))
                setCategory(Notification.CATEGORY_MESSAGE)
                priority = Notification.PRIORITY_MAX
                setVisibility(Notification.VISIBILITY_PUBLIC)
            }
        }

        // The fixed id means each new push replaces the one still shown.
        notificationManager.notify(Constants.NOTIFICATION_ID, notiBuilder.build())

        // Logs "noti_receive" with the message text after posting.
        val param = Bundle()
        param.putString("noti_message", data.message)
        AnalyticsHelper.logEvent("noti_receive", param)
    }

    private fun createCustomContentView(bitmap: Bitmap, title:String) : RemoteViews {
        // The collapsed layout shows only the title and the image.
        val rv = RemoteViews("com.cy.hiddencameradetector", R.layout.view_small_noti_content)

        rv.setTextViewText(R.id.video_title_text, title)
        rv.setImageViewBitmap(R.id.video_img, bitmap)

        return rv
    }

    private fun createCustomBigContentView(bitmap: Bitmap, title:String) : RemoteViews {
        // The expanded layout also shows the app icon next to the title and image.
        val rv = RemoteViews("com.cy.hiddencameradetector", R.layout.view_big_noti_content)

        rv.setImageViewResource(R.id.noti_app_icon, R.drawable.ic_launcher)
        rv.setTextViewText(R.id.video_title_text, title)
        rv.setImageViewBitmap(R.id.video_img, bitmap)

        return rv
    }

    private fun getPendingIntent(intent: Intent) : PendingIntent {
        // A fixed request code plus FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras with the newest PushData. A tap on the single shown notification therefore opens
        // the latest push.
        return PendingIntent.getActivity(this, Constants.NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getRedirectActivityIntent(data: PushData): Intent {
        // The action, data URI and component are the same on every call, so the intents match and
        // the PendingIntent is shared.
        return Intent(this, RedirectActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            setData(Uri.parse("hiddencamrera_noti://"))
            putExtra("extra_push_data", data)
            // If RedirectActivity is already in the task, the activities above it are cleared and
            // the existing instance receives the intent instead of a new one.
            flags =  Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        }
    }
}
