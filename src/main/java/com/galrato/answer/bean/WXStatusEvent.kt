package com.galrato.answer.bean

/**
 * 微信状态
 */
data class WXStatusEvent(var isSuccess: Boolean,
                         var code: Int,
                         var msg: String?)
