package app.ads

import android.content.Context

/**
 * Asks the device maker's identifier service (MSA) for the OAID and reports the result. The MSA
 * SDK is not part of this build, so no OAID can be read here and the helper reports failure;
 * Umeng's OAID listener is the other source.
 */
class OaidHelper(context: Context, private val callback: OaidCallback) {

    interface OaidCallback {
        fun onSuccess(oaid: String?)
        fun onFailure()
    }

    /**
     * Failure is reported during construction, so the callback runs before the constructor
     * returns; onSuccess never runs.
     */
    init {
        callback.onFailure()
    }
}
