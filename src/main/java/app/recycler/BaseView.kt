/*
 * Contract a screen implements for loading, messages, errors and its Context.
 */
package app.recycler

import android.content.Context

interface BaseView {
    fun showLoading()
    fun showToast(message: String)
    fun getContext():Context
    fun onError(message: String)
}
