/*
 * Models a question response: the top bean wraps a required Data, which nests an EveryDayTask
 * listing EveryDayWithdrawal entries; all are read-only values without logic.
 */
package com.galrato.answer.bean

import com.fennora.basic.bean.BaseBean

data class QuestionBean(
    val data: Data
) : BaseBean() {

    /**
     * Of the three music URLs only questionMusicUrl is nullable; every other field is declared
     * non-null.
     */
    data class Data constructor(
        val answer: String,
        val balance: String,
        val continuityCorrect: Int,
        val correct: Int,
        val correctMusicUrl: String,
        val errorMusicUrl: String,
        val everyDayTask: EveryDayTask,
        val option1: String,
        val option2: String,
        val questionNumber: Int,
        val popType: String,
        val questionId: Long,
        val questionMusicUrl: String?,
        val title: String,
        val withdrawalIncomplete: Int,
        val withdrawalTarget: Int,
    )

    data class EveryDayTask(
        val complete: Int,
        val everyDayWithdrawalList: List<EveryDayWithdrawal>,
        val target: Int,
        val targetText: String
    )

    /**
     * Each entry has its own complete and target counts.
     */
    data class EveryDayWithdrawal(
        val complete: Int,
        val status: String,
        val target: Int
    )
}
