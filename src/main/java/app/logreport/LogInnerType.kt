/*
 * Holds a fixed catalog of report event descriptors, each a triple of a type code, an operation
 * code and an otype, all kept as strings. Callers pick a constant from the companion and pass it
 * on; LogReporter.init, for example, hands jhZytfSdk to both LogReportManager.reportCrash and
 * EventTracker.trackEvent. The catalog keeps visible conventions: each ocode ending in _HD_SDK
 * uses type A0107, while its partner without HD uses A0106, and every ocode starting with JH_ uses
 * otype "4".
 */
package app.logreport

/**
 * As a data class it compares by value: LogInnerType("A0114", "K_ALIVE", "5") == kAlive is true
 * even though it is a separate object, and hashCode follows the same three fields, so it works as
 * a map key. All fields are val, so an entry cannot be changed; copy(otype = "4") makes a new
 * descriptor that matches no catalog entry. The codes are strings, so "5" and "05" count as
 * different values.
 */
data class LogInnerType(val type: String, val ocode: String, val otype: String) {

    /**
     * The entries live in the companion, so they are read as LogInnerType.kAlive and are all
     * created together the first time the companion is touched. Each entry currently has its own
     * ocode, so no two are equal. The otype values in use are "1" through "5"; "1" appears only on
     * dhsyScShow and "2" only on hbwechatShow.
     */
    companion object {

        /** A0114-K_ALIVE-活跃上报 */
        val kAlive = LogInnerType(type = "A0114", ocode = "K_ALIVE", otype = "5")

        /** A0114-S_START_APPLICATION_ALIVE-冷启动上报 */
        val startApplicationAlive =
            LogInnerType(type = "A0114", ocode = "S_START_APPLICATION_ALIVE", otype = "5")


        /** A0106-UNINSTALL-卸载*/
        val uninstall = LogInnerType(type = "A0106", ocode = "UNINSTALL", otype = "5")


        /** A0114-S_START_APPLICATION-冷启动点击 */
        val startApplication = LogInnerType(type = "A0114", ocode = "S_START_APPLICATION", otype = "5")

        /** A0114-S_START_APPLICATION_USER-用户正常点击启动 */
        val startApplicationUser =
            LogInnerType(type = "A0114", ocode = "S_START_APPLICATION_USER", otype = "5")


        /** A0106-JH_DLJK_SDK-调用接口*/
        val jhDljkSdk = LogInnerType(type = "A0106", ocode = "JH_DLJK_SDK", otype = "4")

        /** A0106-JH_HQPZX_SDK-调用接口*/
        val jhHqpzxSdk = LogInnerType(type = "A0106", ocode = "JH_HQPZX_SDK", otype = "4")

        /** A0114-ALYFK-不允许访问权限时 **/
        val alyfk = LogInnerType(type = "A0114", ocode = "ALYFK", otype = "5")

        /** A0114-NO_NETWORK-没网时 **/
        val noNetwork = LogInnerType(type = "A0114", ocode = "NO_NETWORK", otype = "5")

        /** A0114-BH_REGISTER-裸包注册时 */
        val bhRegister = LogInnerType(type = "A0114", ocode = "BH_REGISTER", otype = "5")

        /** A0114-SD_REGISTER-商店包注册时 */
        val sdRegister = LogInnerType(type = "A0114", ocode = "SD_REGISTER", otype = "5")

        /** A0114-BH_LOGIN-裸包登陆时 */
        val bhLogin = LogInnerType(type = "A0114", ocode = "BH_LOGIN", otype = "5")

        /** A0114-SD_LOGIN-商店包登陆时 */
        val sdLogin = LogInnerType(type = "A0114", ocode = "SD_LOGIN", otype = "5")


        /** A0101-SJ_XZKS_SHOW-开始下载红包雨*/
        val sjXzksShow = LogInnerType(type = "A0101", ocode = "SJ_XZKS_SHOW", otype = "5")

        /** A0101-SJ_XZCG_SHOW-下载红包雨成功*/
        val sjXzcgShow = LogInnerType(type = "A0101", ocode = "SJ_XZCG_SHOW", otype = "5")

        /** A0101-SJ_XZSB_SHOW-下载红包雨失败*/
        val sjXzsbShow = LogInnerType(type = "A0101", ocode = "SJ_XZSB_SHOW", otype = "5")

        /** A0101-CF_HX_CLICK-点击重复红包雨*/
        val cfHxClick = LogInnerType(type = "A0101", ocode = "CF_HX_CLICK", otype = "5")

        /** A0101-FH_HX_YES_SHOW-弹出确认复活框*/
        val fhHxYesShow = LogInnerType(type = "A0101", ocode = "FH_HX_YES_SHOW", otype = "5")

        /** A0101-FH_HX_YES_SY_SHOW-有剩余时间的复活*/
        val fhHxYesSyShow = LogInnerType(type = "A0101", ocode = "FH_HX_YES_SY_SHOW", otype = "5")


        /** A0106-JH_CSJNR_SDK-调用内容*/
        val jhCsjnrSdk = LogInnerType(type = "A0106", ocode = "JH_CSJNR_SDK", otype = "4")

        /** A0107-JH_CSJNR_HD_SDK-调用内容*/
        val jhCsjnrHdSdk = LogInnerType(type = "A0107", ocode = "JH_CSJNR_HD_SDK", otype = "4")

        /** A0106-JH_KSNR_SDK-调用内容*/
        val jhKsnrSdk = LogInnerType(type = "A0106", ocode = "JH_KSNR_SDK", otype = "4")

        /** A0107-JH_KSNR_HD_SDK-调用内容*/
        val jhKsnrHdSdk = LogInnerType(type = "A0107", ocode = "JH_KSNR_HD_SDK", otype = "4")

        /** A0106-JH_YM_SDK-调用内容*/
        val jhYmSdk = LogInnerType(type = "A0106", ocode = "JH_YM_SDK", otype = "4")

        /** A0107-JH_YM_HD_SDK-调用内容*/
        val jhYmHdSdk = LogInnerType(type = "A0107", ocode = "JH_YM_HD_SDK", otype = "4")

        /** A0106-JH_TOPON_SDK-调用内容*/
        val jhToponSdk = LogInnerType(type = "A0106", ocode = "JH_TOPON_SDK", otype = "4")

        /** A0107-JH_TOPON_HD_SDK-调用内容*/
        val jhToponHdSdk = LogInnerType(type = "A0107", ocode = "JH_TOPON_HD_SDK", otype = "4")

        /** A0106-JH_OAID_SDK-调用内容*/
        val jhOaidSdk = LogInnerType(type = "A0106", ocode = "JH_OAID_SDK", otype = "4")

        /** A0107-JH_OAID_HD_SDK-调用内容*/
        val jhOaidHdSdk = LogInnerType(type = "A0107", ocode = "JH_OAID_HD_SDK", otype = "4")

        /** A0106-JH_ZYTF_SDK-调用内容*/
        val jhZytfSdk = LogInnerType(type = "A0106", ocode = "JH_ZYTF_SDK", otype = "4")

        /** A0107-JH_ZYTF_HD_SDK-调用内容*/
        val jhZytfHdSdk = LogInnerType(type = "A0107", ocode = "JH_ZYTF_HD_SDK", otype = "4")


        /** A0114-SDKJS_APP */
        val sdkjsApp = LogInnerType(type = "A0114", ocode = "SDKJS_APP", otype = "5")


        /** A0104-TOURIST-游客 */
        val tourist = LogInnerType(type = "A0104", ocode = "TOURIST", otype = "4")

        /** A0102-DHSY_SC_SHOW-底部 Tab 首页 充值  收藏 登录 滑动页面展示癞子 **/
        val dhsyScShow = LogInnerType(type = "A0102", ocode = "DHSY_SC_SHOW", otype = "1")

        /** A0101-FJH_YXYSZS_GX_SDK_CLICK-按位置更新-默认情况下 */
        val fjhYxyszsGxSdkClick = LogInnerType(type = "A0101", ocode = "FJH_YXYSZS_GX_SDK_CLICK", otype = "3")


        /** A0101-FJH_YXYSZS_GX_QR_SDK_CLICK-加载强逼屏被动-权限未打开时 */
        val fjhYxyszsGxQrSdkClick = LogInnerType(type = "A0101", ocode = "FJH_YXYSZS_GX_QR_SDK_CLICK", otype = "3")

        /** A0101-FJH_YXYSZS_GX_QX_SDK_CLICK-加载强逼屏被动-权限已经打开的时候 */
        val fjhYxyszsGxQxSdkClick = LogInnerType(type = "A0101", ocode = "FJH_YXYSZS_GX_QX_SDK_CLICK", otype = "3")


        /** A0114-LOGIN_SUC */
        val loginSuc = LogInnerType(type = "A0114", ocode = "LOGIN_SUC", otype = "5")

        /** A0114-LOGIN_FAIL */
        val loginFail = LogInnerType(type = "A0114", ocode = "LOGIN_FAIL", otype = "5")

        /** A0101-HBWECHAT_CLICK */
        val hbwechatClick = LogInnerType(type = "A0101", ocode = "HBWECHAT_CLICK", otype = "3")

        /** A0102-HBWECHAT_SHOW */
        val hbwechatShow = LogInnerType(type = "A0102", ocode = "HBWECHAT_SHOW", otype = "2")

        /** A0101-HBWECHAT_LAND_CLICK */
        val hbwechatLandClick = LogInnerType(type = "A0101", ocode = "HBWECHAT_LAND_CLICK", otype = "3")


    }

}
