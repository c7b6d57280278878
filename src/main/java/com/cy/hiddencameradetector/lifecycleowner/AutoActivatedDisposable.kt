/*
 * Starts a fresh subscription from func on each ON_START, disposes it on ON_STOP and removes
 * itself from the owner's lifecycle on ON_DESTROY. Nothing here registers it, so callers must add
 * it as an observer themselves.
 */
package com.cy.hiddencameradetector.lifecycleowner

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import io.reactivex.disposables.Disposable

class AutoActivatedDisposable(private val lifecycleOwner: LifecycleOwner,
                              private val func: () -> Disposable): LifecycleObserver {

    private var disposable: Disposable? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun activate() {
        // Each start replaces the held reference; the previous subscription was already disposed
        // at the preceding stop.
        disposable = func()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun deactivate() {
        disposable?.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun detachSelf() {
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
