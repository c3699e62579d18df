/*
 * Empty presenter bound to MainActivity; it uses only what BasicPresenter provides.
 */
package app.answer.presenter

import com.galrato.answer.activity.MainActivity
import com.galrato.answer.presenter.BasicPresenter

class MainPresenter : BasicPresenter<MainActivity>() {


}
