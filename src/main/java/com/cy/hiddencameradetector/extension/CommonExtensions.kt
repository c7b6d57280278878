package com.cy.hiddencameradetector.extension

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import java.util.concurrent.TimeUnit

/**
 * Runs block only when both values are non-null.
 */
inline fun <T1 : Any, T2 : Any, R : Any> safeLet(p1: T1?, p2: T2?, block: (T1, T2) -> R?): R? =
    if (p1 != null && p2 != null) block(p1, p2) else null

@JvmName("safeLetOn")
inline fun <T1 : Any, T2 : Any, R : Any> T1?.safeLet(p2: T2?, block: (T1, T2) -> R?): R? = safeLet(this, p2, block)

/**
 * The simple name of the class, or of the class around a companion object.
 */
val Any.TAG: String
    get() = (javaClass.enclosingClass ?: javaClass).simpleName

fun replaceFragmentToActivity(activity: FragmentActivity, frameId: Int, fragment: Fragment, tag: String) {
    activity.supportFragmentManager.beginTransaction()
        .replace(frameId, fragment, tag)
        .commit()
}

/**
 * The activity keeps one view model per class: the first one given is stored, later calls get it back.
 */
@Suppress("UNCHECKED_CAST")
fun <T : ViewModel> T.inject(activity: FragmentActivity): T =
    ViewModelProviders.of(activity, object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = this@inject as VM
    }).get(javaClass)

/**
 * The store has been opened, so the screen that sent the user there is closed.
 */
fun Activity.finishAfterCallMarket() {
    finish()
}

fun minutesToSeconds(minutes: Int): Long = TimeUnit.MINUTES.toSeconds(minutes.toLong())
