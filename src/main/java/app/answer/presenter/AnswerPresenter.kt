/*
 * Connects the answer fragment to AnswerRepository: each method passes a repository request to
 * requestData with a callback that hands the returned QuestionBean to the view's showQuestion.
 * Loading and submitting end in the same view update, so a submit response is rendered just like a
 * loaded question. The view is reached with a safe call, so a result that arrives with no view
 * attached is dropped.
 */
package app.answer.presenter

import app.answer.api.AnswerRepository
import app.network.AbstractCallback
import com.galrato.answer.bean.QuestionBean
import com.galrato.answer.fragment.AnswerFragment
import com.galrato.answer.presenter.BasicPresenter

class AnswerPresenter : BasicPresenter<AnswerFragment>() {

    /**加载问题*/
    fun loadQuestion() {
        // requestData receives both the request and the callback, and only onResult is overridden
        // here.
        requestData(
            AnswerRepository.instance.fetchQuestion(),
            object : AbstractCallback<QuestionBean>() {
                override fun onResult(data: QuestionBean) {
                    view?.showQuestion(data)
                }
            })
    }

    /**提交答案*/
    fun submitAnswer(
        id: Long,
        answer: String,
        type: String,
        ecpm: String?,
        pvid: String?,
        sceneCode: String?
    ) {
        // Only onResult is overridden; failures are handled by AbstractCallback's own handling.
        requestData(
            AnswerRepository.instance
                .submitAnswer(id, answer, type, ecpm, pvid, sceneCode),
            object : AbstractCallback<QuestionBean>() {
                override fun onResult(data: QuestionBean) {
                    view?.showQuestion(data)
                }
            })
    }
}
