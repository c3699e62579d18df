/*
 * Keeps a reference to the attached view and a CompositeDisposable for subscriptions, both valid
 * only between attachView and detachView; detachView clears pending subscriptions and sets both
 * fields to null.
 */
package com.fennora.basic.base

import app.recycler.BaseView
import io.reactivex.disposables.CompositeDisposable

/**
 * @describe Presenter
 */
open class BasePresenter<V : BaseView> {
    enum class Type {
        INIT,
        ADD,
        REFRESH
    }

    @JvmField
    var view: V? = null
    fun detachView() {
        if (disposables != null) {
            disposables!!.clear()
        }
        disposables = null
        view = null
    }

    fun attachView(view: V) {
        this.view = view
        // Each attach creates a fresh container, replacing any earlier one without clearing it.
        disposables = CompositeDisposable()
    }

    var disposables: CompositeDisposable? = null
}
