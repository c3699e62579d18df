/*
 * Holds three nullable ids, exposed to Java as plain fields via @JvmField.
 */
package com.galrato.answer.bean

import kotlin.jvm.JvmField

data class ShowRewardVideoAdWithH5AdIdBean(
    @JvmField
    val ocode: String?,
    @JvmField
    val callId: String?,
    @JvmField
    val taskId: String?,
)
