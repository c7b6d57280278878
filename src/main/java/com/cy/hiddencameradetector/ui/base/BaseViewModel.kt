/*
 * Base view model with a loading flag held as LiveData and a CompositeDisposable whose
 * subscriptions end when the view model is cleared.
 */
package com.cy.hiddencameradetector.ui.base

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel(val compositeDisposable: CompositeDisposable = CompositeDisposable())
                                                                                        : ViewModel() {
    var isLoading = MutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
        // Unlike dispose, clear leaves the container able to take new subscriptions.
        compositeDisposable.clear()
    }

}
