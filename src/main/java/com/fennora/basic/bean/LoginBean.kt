/*
 * Models a login response as a BaseBean subclass whose Data payload nests user info and a Config
 * of notification settings; all of its properties are read-only vals.
 */
package com.fennora.basic.bean

/**
 * Title:登录返回实体
 */

data class LoginBean(val data: Data) : BaseBean() {
    data class Data(val accessToken: String, //登录令牌
                    val config: Config,
                    val socket: String,
                    val userInfo: UserBaseInfo,
                    val webAccessToken: String,
                    val errorKey: String,
                    val isGuest:Boolean,
                    val updateTime:String

    )

    /**
     * Each setting here, shock and sound included, is held as a String.
     */
    data class Config(val recAt: String, //@推送
                      val recChat: String,
                      val recReply: String,
                      val recSupport: String,
                      val shock: String,
                      val sound: String
    )
}
