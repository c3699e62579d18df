/*
 * Logs in with a device identifier, retrying failed logins with a growing delay. On success it
 * stores the returned user data in shared preferences, initialises Gromore through SDKInitManager,
 * and reports register or login events, then tells the SplashActivity that login finished. The
 * identifier is the stored "zzsb_hwuser_hard_ware_info" value, or DeviceIds.getPhoneId when
 * nothing is stored. It is written back after a successful login, so later logins reuse it.
 * attemptCount belongs to the presenter and is not reset here, so the three retries are shared by
 * every login call on one instance.
 */
package com.galrato.answer.presenter

import android.content.Context
import android.text.TextUtils
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment
import com.fennora.basic.base.BaseApplication
import com.galrato.answer.activity.SplashActivity
import com.galrato.answer.bean.UserInfoBean
import com.galrato.answer.manager.SDKInitManager
import com.galrato.logsdk.LogReport
import app.network.AbstractCallback
import app.html.links.Logger
import app.html.links.SharedPrefsUtils
import app.html.links.TimeFormatter
import app.answer.api.AnswerRepository
import app.share.DeviceIds
import app.device.HeaderUtil
import app.ads.EventTracker
import app.logreport.LogReportManager
import app.logreport.LogInnerType
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashPresenter : BasicPresenter<SplashActivity>() {
    /**
     * Count of delayed login retries already scheduled, compared against 3 in onError.
     */
    var attemptCount = 0

     fun login(context: Context, loginReason:Int) {
        // A non-empty stored value wins. TextUtils.isEmpty treats null and "" alike, so either one
        // falls back to the device id.
        val phoneSign =if ( TextUtils.isEmpty(
                SharedPrefsUtils.getDefaultValue(
                    BaseApplication.appContext,
                    "zzsb_hwuser_hard_ware_info",
                    ""
                )
            )
        ) {
           DeviceIds.getPhoneId(BaseApplication.appContext)
        }else{
            SharedPrefsUtils.getDefaultValue(
                BaseApplication.appContext,
                "zzsb_hwuser_hard_ware_info",
                ""
            )
        }
        requestData(AnswerRepository.instance.loginHardware(phoneSign
        ), object : AbstractCallback<UserInfoBean>() {
            // Reached only for connection, timeout, HTTP or unknown-host failures that
            // BasicPresenter does not retry, because it calls onError() only for those.
            override fun onError() {
                super.onError()
                LogReportManager.reportCrash(LogInnerType.loginFail)
                try {
                    // Retry the login up to three times, waiting longer each time
                    if (attemptCount < 3) {
                        attemptCount++
                        GlobalScope.launch(Dispatchers.Main) {
                            delay(attemptCount * 1000L)
                            Logger.logErrorWithTag("SplashActivity", "login6")
                            login(context, loginReason)
                        }
                    }
                } catch (e: Exception) {
                    e.message?.isNotEmpty()!!
                }
            }

            override fun onResult(userInfoBean: UserInfoBean) {
                // When data is null nothing is stored or reported, but onLoginFinished is still
                // called at the end.
                if (userInfoBean.data != null) {
                    SharedPrefsUtils.putValueDefault(
                        context,
                        "zzsb_hwuser_hard_ware_info",
                        phoneSign
                    )
                    SharedPrefsUtils.putValueDefault(
                        context,
                        "zzsb_hwuser_uid",
                        userInfoBean.data.uid.toString()
                    )
                    SharedPrefsUtils.putValueDefault(
                        context,
                        "zzsb_hwuser_token",
                        userInfoBean.data.token
                    )
                    SharedPrefsUtils.putValueDefault(
                        context,
                        "zzsb_hwnatural_status",
                        userInfoBean.data.naturalStatus
                    )
                    val info = GMConfigUserInfoForSegment()
                    SDKInitManager.initGromore(context) {
                    }
                    // Runs only after the new uid and token have been written to preferences.
                    HeaderUtil.clearHeaderValues()
                    // Only the string "1" takes the register branch; any other value, including
                    // null, takes the login branch.
                    if ("1" == userInfoBean.data.isRegister) {
                        Logger.logWarn("LoginTag", "LoginManager---------------->注册成功")
                        // The stored registration time is the local current time formatted by
                        // TimeFormatter, not data.registerTime, which goes only to LogReport.
                        val format = TimeFormatter.formatDate(Date())
                        SharedPrefsUtils.putValueDefault(
                            context,
                            "zzsb_hwuser_register_time",
                            format
                        )
                        LogReportManager.reportCrash(LogInnerType.sjXzksShow)
                        EventTracker.trackEvent(context,LogInnerType.sjXzksShow)
                        // A loginReason of -1 selects sdRegister here and kAlive in the login
                        // branch; any other value selects bhRegister or bhLogin.
                        if (loginReason == -1)
                            LogReportManager.reportCrash(LogInnerType.sdRegister)
                        else
                            LogReportManager.reportCrash(LogInnerType.bhRegister)
                        // setRegister takes registerTime before uid, while setLogin below takes
                        // uid before registerTime.
                        LogReport.setRegister(
                            "answer_hw",
                            userInfoBean.data.registerTime.toString(),
                            userInfoBean.data.uid.toString()
                        );
                        LogReport.setActive();
                    } else {
                        Logger.logErrorWithTag("SplashActivity", "LoginManager---------------->登录成功")
                        LogReportManager.reportCrash(LogInnerType.loginSuc)
                        EventTracker.trackEvent(context,LogInnerType.loginSuc)
                        if (loginReason == -1)
                            LogReportManager.reportCrash(LogInnerType.kAlive)
                        else
                            LogReportManager.reportCrash(LogInnerType.bhLogin)
                        LogReport.setLogin(
                            "answer_hw", userInfoBean.data.uid.toString(),
                            userInfoBean.data.registerTime.toString()
                        );
                    }
                }
                if (SharedPrefsUtils.getDefaultValue(
                        context,
                        "zzsb_hwuser_oaid", ""
                    ).isNotEmpty()
                ) {
                 val upload =    SharedPrefsUtils.getDefaultValue(
                        context,
                        "zzsb_hwuser_oaid_is_upload", false
                    )
                }
                // Reached for both null and non-null data; the safe call does nothing when no view
                // is attached.
                view?.onLoginFinished()
            }
        })

    }


}
