/*
 * Moves an Observable's subscription and disposal onto the IO scheduler and delivers its items on
 * the Android main thread, for use with compose().
 */
package app.network

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class IoMainTransformer<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(IdentityMapper.getInstance())
    }

    private class IdentityMapper<T> : Function<T, T> {
        override fun apply(t: T & Any): T = t

        companion object {
            private val IDENTITY = IdentityMapper<Any>()
            fun <T> getInstance() = IDENTITY as IdentityMapper<T>
        }
    }
}
