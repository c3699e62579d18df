package com.galrato.answer.presenter

import app.recycler.BaseView
import app.network.AbstractCallback
import app.network.IoMainTransformer
import app.html.links.Logger
import app.ads.EncryptDataLoader
import com.bumptech.glide.load.HttpException
import com.fennora.basic.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * Presenter base that subscribes a request through IoMainTransformer and keeps the subscription in
 * disposables, so the results reach the callback and view.
 */
open class BasicPresenter<V : BaseView> : BasePresenter<V>() {
    /**
     * Logs each emitted value, then passes it to the callback unchanged.
     */
    class CallbackConsumer<N>(private val callback: AbstractCallback<N>) : io.reactivex.functions.Consumer<N> {
        @Throws(Exception::class)
        override fun accept(n: N) {
            Logger.logErrorWithTag("OkHttpTAG", "onNext: $n")
            callback.onResult(n)
        }
    }

    fun <N> requestData(
        observable: Observable<N>?,
        callback: AbstractCallback<N>
    ) {

        // A null observable yields no subscription, so nothing is added to disposables.
        val subscribe = observable?.compose(IoMainTransformer())?.subscribe(
            CallbackConsumer(callback),
            Consumer { e ->
                try {
                    Logger.logErrorWithTag("OkHttpTAG", "onError0: ${e?.message}");
                    if (e != null) {
                        if (e.message != null && e?.message!!.isNotEmpty()) {
                            // Matching is on the whole message text, including the trailing space,
                            // so "HTTP 800" without the space does not trigger a retry.
                            if (e.message == "HTTP 800 " || e.message == "HTTP 600 ") {
                                // Refresh the encryption data, then retry the request
                                EncryptDataLoader.fetchEncryptData {
                                    // This re-subscribes the same observable with the same
                                    // callback and adds a second disposable.
                                    this@BasicPresenter.requestData(observable, callback)
                                }
                            } else if (e.message == "HTTP 801 ") {
                                this@BasicPresenter.requestData(observable, callback)

                            }
                            Logger.logErrorWithTag("OkHttpTAG", "onError1: ${e.message}");
                        }
                    }
                    // A retry above does not skip this block, so the view still gets onError for
                    // the failed attempt.
                    if (e is ConnectException || e is TimeoutException
                        || e is HttpException|| e is UnknownHostException
                    ) {
                        // Both callback overloads run, so a subclass may override either one.
                        callback.onError()
                        callback.onError(e)
                        view?.onError("")
                    } else {
                        Logger.logErrorWithTag("OkHttp", "onError: ${e?.message}")
                        view?.onError("")
                    }
                } catch (e: Exception) {
                    e.message?.isNotEmpty()!!
                }
            },
            Action {
                // Runs only on completion, never after an error.
                if (callback.isEnabled()) {
                    view?.showToast("");
                }
            }
        )
        subscribe?.let {
            disposables?.add(it)
        }
    }
}
