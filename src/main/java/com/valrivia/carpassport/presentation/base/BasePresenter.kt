/*
 * Keeps one nullable view, set and read through setView and getView, plus a shared set of Rx
 * subscriptions.
 */
package com.valrivia.carpassport.presentation.base

import io.reactivex.disposables.CompositeDisposable

open class BasePresenter<View> {
    private var aView: View? = null

    val disposables = CompositeDisposable()

    /**
     * Clearing disposes the current subscriptions and, unlike dispose, still accepts new ones
     * afterwards.
     */
    fun destroyObserver() {
        disposables.clear()
    }

    fun setView(view: View?) {
        this.aView = view
    }

    fun getView(): View? {
        return this.aView
    }
}
