/*
 * Empty presenter for WebActivity, built on BasePresenter rather than BasicPresenter.
 */
package app.answer.presenter

import com.fennora.basic.base.BasePresenter
import com.galrato.answer.activity.WebActivity

class WebPresenter : BasePresenter<WebActivity>() {

}
