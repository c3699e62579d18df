/*
 * Base ResultCallback that ignores both error hooks and reports the enable flag given at
 * construction; subclasses supply onResult.
 */
package app.network

abstract class AbstractCallback<M>(private var enable: Boolean = true) : ResultCallback<M> {
    override fun onError() {

    }


    override fun isEnabled() = enable

    override fun onError(e: Throwable?) {

    }

    private fun setEnabled(enabled: Boolean) {
        enable = enabled
    }

}
