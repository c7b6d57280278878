/*
 * String helpers that show the text as a toast and parse it as HTML, picking the fromHtml overload
 * by platform version.
 */
package com.cy.hiddencameradetector.extension

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.widget.Toast
import com.cy.hiddencameradetector.AppContext

/**
 * 展示Toast
 * @param duration
 */
fun String.toast(duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(AppContext.getInstance(), this, duration).show()
}

/**
 * Html的快捷方法
 * @return Spanned
 */
fun String.fromHtml(): Spanned {

    // Below API 24 (N) only the single-argument fromHtml is available; from N on, the legacy-mode
    // flag form is used.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        Html.fromHtml(this)
    } else {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    }
}
