/*
 * Runs an RxJava request through IoMainTransformer, passes each emitted value to an
 * AbstractCallback, and on failure either resubscribes or notifies the callback and the view. The
 * Disposable is added to the presenter's disposables. Errors whose message is exactly "HTTP 800 "
 * or "HTTP 600 " first refresh data through EncryptDataLoader.fetchEncryptData and then call
 * requestData again with retries + 1. "HTTP 801 " calls it again at once. On completion a toast is
 * shown when callback.isEnabled() is true.
 */
package com.galrato.answer.presenter

import app.recycler.BaseView
import app.network.AbstractCallback
import app.network.IoMainTransformer
import app.html.links.Logger
import app.ads.EncryptDataLoader
import app.device.PrefKeys
import com.fennora.basic.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

open class BasicPresenter<V : BaseView> : BasePresenter<V>() {
    /**
     * Adapts an AbstractCallback to an RxJava Consumer: each onNext value is logged under
     * "OkHttpTAG" and then handed to onResult.
     */
    class CallbackConsumer<N>(private val callback: AbstractCallback<N>) : Consumer<N> {
        @Throws(Exception::class)
        override fun accept(n: N) {
            Logger.logErrorWithTag("OkHttpTAG", "onNext: $n")
            callback.onResult(n)
        }
    }

    /**
     * retries counts the resubscriptions made for an 800, 600 or 801 answer; past
     * PrefKeys.MAX_RETRY_COUNT the error is handled like any other.
     */
    fun <N> requestData(
        observable: Observable<N>?,
        callback: AbstractCallback<N>,
        retries: Int = 0
    ) {

        // With a null observable the safe calls skip subscribing, so no Disposable is kept and the
        // callback is never invoked. A retry resubscribes this same observable.
        val subscribe = observable?.compose(IoMainTransformer())?.subscribe(
            CallbackConsumer(callback),
            Consumer { e ->
                try {
                    var retried = false
                    Logger.logErrorWithTag("OkHttpTAG", "onError0: ${e?.message}");
                    if (e != null) {
                        if (e.message != null && e?.message!!.isNotEmpty()) {
                            // Matching is on the exact message text, including the trailing space.
                            // Each retry passes retries + 1, so this condition stops holding once
                            // MAX_RETRY_COUNT is reached.
                            if (retries < PrefKeys.MAX_RETRY_COUNT && (e.message == "HTTP 800 " || e.message == "HTTP 600 ")) {
                                retried = true
                                // Refresh the encryption data, then retry the request
                                EncryptDataLoader.fetchEncryptData {
                                    this@BasicPresenter.requestData(observable, callback, retries + 1)
                                }
                            } else if (retries < PrefKeys.MAX_RETRY_COUNT && e.message == "HTTP 801 ") {
                                retried = true
                                this@BasicPresenter.requestData(observable, callback, retries + 1)

                            }
                            Logger.logErrorWithTag("OkHttpTAG", "onError1: ${e.message}");
                        }
                    }
                    // A retry above leaves the callback to the retried request, but the view still
                    // gets onError for the failed attempt.
                    if (!retried && (e is ConnectException || e is TimeoutException || e is SocketTimeoutException
                        || e is HttpException|| e is UnknownHostException)
                    ) {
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
                // Runs only when the observable completes, not after an error.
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
