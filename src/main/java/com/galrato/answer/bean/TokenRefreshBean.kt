/*
 * Wraps an optional Data holding an optional token; both levels may be null.
 */
package com.galrato.answer.bean

import com.fennora.basic.bean.BaseBean

data class TokenRefreshBean(
    val data: Data?
) : BaseBean() {

    data class Data(
        val token: String?
    )
}
