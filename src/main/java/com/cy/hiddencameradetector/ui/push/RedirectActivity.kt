/*
 * Acts as a screen-less hop from a notification tap. It checks the incoming intent's scheme and
 * push data, forwards the data to PopUpActivity, then closes itself.
 */
package com.cy.hiddencameradetector.ui.push

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.cy.hiddencameradetector.data.model.PushData
import com.cy.hiddencameradetector.extension.safeLet
import com.cy.hiddencameradetector.ui.event.PopUpActivity

/*
 * 푸시 노티에서 처리해서 보내준다.
 * Notification > RedirectActivity
 * PopUpActivity
 */

//사용자 노티 클릭 -> RedirectActivity -> PopUpActivity
class RedirectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The block gets the intent and the PushData read from its extras. It forwards only when
        // the scheme matches and event_url is not null or blank.
        intent?.safeLet(intent?.extras?.getParcelable<PushData>("extra_push_data")) { intent, event ->
            if ("hiddencamrera_noti://" == "${intent.scheme}://" && !event.event_url.isNullOrBlank()) {
                startActivity(Intent(this, PopUpActivity::class.java).apply {
                    // With CLEAR_TOP and SINGLE_TOP together, an existing PopUpActivity in the
                    // task has the activities above it removed and is reused instead of stacked.
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NO_ANIMATION
                    putExtra("extra_push_data", event)
                })
            }
        }

        // Runs whether or not anything was forwarded, so this activity never stays on the back
        // stack.
        finish()
    }
}
