package app.config2

/**
 * 应用常量
 */
object AppConstants {

    /**
     * requestCode and resultCode start at 0 and are shared mutable globals that any caller can
     * reassign.
     */
    @JvmField var requestCode = 0
    @JvmField var resultCode = 0

    var retryCount = 0

    // 是否已冻结
    var frozen = false

    // 锁屏启动时间
    var startFrozenTime = 0L

    fun resetStartFrozenTime() {
        startFrozenTime = System.currentTimeMillis()
    }

    /** 微信开放平台 App ID */
    @JvmField
    var wxAppId = "YOUR_WECHAT_APP_ID"

    /** Token Key */
    @JvmField
    var tokenKey = "token"

    /**
     * loginCode through refundCode hold the distinct values 1001 to 1008; keep any added code
     * distinct from these.
     */
    var loginCode = 1001

    var bindCode = 1002

    var scanCode = 1003

    var payCode = 1004

    var shareCode = 1005

    var inviteCode = 1006

    var orderCode = 1007

    var refundCode = 1008

    /** 用户名 Key */
    @JvmField
    var usernameKey = "username"

    /** 用户手机 Key */
    @JvmField
    var userphoneKey = "userphone"

    /** 通讯录 Key */
    @JvmField
    var contactListKey = "contactlist"

    @JvmField
    var defaultType = 1

    /** Cert Key */
    var certKey = "cert"
        /**
         * The keys and actions from here down are readable everywhere but can only be reassigned
         * inside this object.
         */
        private set

    /** Cert Title Key */
    var certTitleKey = "cert_title"
        private set

    /** Cert ID Key */
    var certIdKey = "certid"
        private set

    /** 登出 Action */
    var logoutAction = "action_logout"
        private set

    /** 冻结 Action */
    var freezeAction = "action_freeze"
        private set
}
