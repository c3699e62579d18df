/*
 * Extends BaseBean with a list of nested Data records, each pairing an integer pid with string
 * fields.
 */
package com.galrato.answer.bean

import com.fennora.basic.bean.BaseBean

data class EncryptBean(val data: List<Data>) : BaseBean() {
    data class Data(
        val needsign: String,
        val pid: Int,
        val status: String,
        val url: String
    )
}
