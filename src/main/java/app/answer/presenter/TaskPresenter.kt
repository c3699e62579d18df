/*
 * Empty presenter bound to TaskFragment; it uses only what BasicPresenter provides.
 */
package app.answer.presenter

import com.galrato.answer.fragment.TaskFragment
import com.galrato.answer.presenter.BasicPresenter

class TaskPresenter : BasicPresenter<TaskFragment>() {

}
