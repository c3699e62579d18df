package com.galrato.answer.bean

/**
 *from 来自于哪个页面，to是需要跳谁
 */
data class OnToPageEvent(
    var from: String,
    var to: String
)
