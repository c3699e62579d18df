package com.fennora.basic.bean

/**
 * The defaults let subclasses be built without code or msg.
 */
open class BaseBean(
    var code: Int = 0,
    var msg: String = "",
) {

}
