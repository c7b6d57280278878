/*
 * Rx helpers for threading, retries and disposal. retryWithDelay pairs each error with a count
 * from 1 to maxRetries + 1: with maxRetries 2, the first two errors each wait delaySeconds and
 * resubscribe, and the third is passed on as the failure. The plusAssign operators let `+=` add
 * subscriptions to a container or register an AutoClearedDisposable with a lifecycle.
 */
package com.cy.hiddencameradetector.extension

import android.arch.lifecycle.Lifecycle
import com.cy.hiddencameradetector.lifecycleowner.AutoClearedDisposable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Works on an io thread and delivers the result on the main thread.
 */
fun <T> Single<T>.onIOforMainThread(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Same threading as the Single form; observeOn hands each emission to the main thread in order.
 */
fun <T> Observable<T>.onIOforMainThread(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Subscribes again after an error, up to maxRetries times, each after delaySeconds.
 */
fun <T> retryWithDelay(single: Single<T>, maxRetries: Int, delaySeconds: Long): Single<T> =
    single.retryWhen { errors ->
        errors.zipWith(1..maxRetries + 1) { error: Throwable, attempt: Int -> Pair(error, attempt) }
            .flatMap { (error, attempt) ->
                if (attempt > maxRetries) io.reactivex.Flowable.error<Long>(error)
                else io.reactivex.Flowable.timer(delaySeconds, TimeUnit.SECONDS)
            }
    }

/**
 * The returned Disposable cancels the task, so disposing it before it runs keeps block from
 * running.
 */
fun runOnMainScheduler(block: () -> Unit): Disposable = AndroidSchedulers.mainThread().scheduleDirect(block)

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}

operator fun AutoClearedDisposable.plusAssign(disposable: Disposable) = add(disposable)

/**
 * Registering the observer is what lets its ON_STOP and ON_DESTROY handlers run.
 */
operator fun Lifecycle.plusAssign(observer: AutoClearedDisposable) = addObserver(observer)
