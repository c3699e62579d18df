/*
 * Models user information as data classes: the outer bean extends BaseBean and wraps one Data
 * record, which nests a NoviceTaskInfo.
 */
package com.galrato.answer.bean

import com.fennora.basic.bean.BaseBean

data class UserInfoBean(
    val data: Data
) : BaseBean(){
    /**
     * Flags and statuses are held as Strings; only registerTime and uid are Ints.
     */
    data class Data(
        val hardwareInfo: String,
        val hasphone: String,
        val headimg: String,
        val indexType: String,
        val isRegister: String,
        val loginstatus: String,
        val naturalStatus: String,
        val nickname: String,
        val noviceTaskInfo: NoviceTaskInfo,
        val registerTime: Int,
        val token: String,
        val uid: Int
    )

    data class NoviceTaskInfo(
        val completeStatus: String
    )
}
