/*
 * Keeps a mutable list of past logins, each pairing a token with user info.
 */
package com.fennora.basic.bean

import java.util.ArrayList

/**
 * 记录曾经登录的用户
 */
data class RecordUserBean(var datas: ArrayList<Data>) {

    data class Data(var accessToken: String, //登录令牌
                    var userInfo: UserBaseInfo
    )


}
