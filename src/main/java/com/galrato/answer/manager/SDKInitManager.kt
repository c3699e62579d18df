/*
 * Runs the app's startup chain of SDKs in two stages. initSdks makes sure a 16-character id is
 * stored, starts UMConfigure and two OAID lookups, and sets up a three-second fallback. It then
 * returns at once through its callback. The first non-empty OAID calls initOther, or the fallback
 * does if no OAID has arrived by then. initOther is synchronized and guarded by otherInitDone; it
 * turns on log reporting, starts a one-shot location fix, requests a query id once per install and
 * initialises LogReporter. The flags oaidReady and otherInitDone are shared between the callbacks,
 * the IO coroutine and callers, while initAppLog and getProcessName stand apart.
 */
package com.galrato.answer.manager

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils

import cn.shuzilm.core.Listener
import cn.shuzilm.core.Main

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bytedance.applog.AppLog
import com.bytedance.applog.ILogger
import com.bytedance.applog.InitConfig
import com.fennora.basic.base.BaseApplication
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener

import app.device.HeaderUtil
import app.logreport.LogReportManager
import app.logreport.LogReporter
import app.logreport.LogInnerType
import app.ads.AdInitializer
import app.ads.EventTracker
import app.ads.OaidHelper
import core.tools.app.helper.PermissionHelper
import app.html.links.Logger
import app.html.links.SharedPrefsUtils

import java.net.URLEncoder
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SDKInitManager {

    /**
     * Set once the second stage has started. initOther checks it, so calling
     * setOtherInitDone(true) before initSdks would make every initOther call skip its work.
     */
    private var otherInitDone: Boolean = false
    /**
     * Becomes true when either OAID callback stores a non-empty value. After that, later callbacks
     * return early and the delayed fallback no longer calls initOther.
     */
    private var oaidReady: Boolean = false

    fun isOtherInitDone(): Boolean {
        return otherInitDone
    }

    /**
     * Initialises ads through AdInitializer and then invokes callback synchronously on the
     * caller's thread. The condition compares two equal literals, so both steps run on every call.
     */
    fun initGromore(context: Context, callback: () -> Unit) {
        if ("GROMORE" == "GROMORE") {
            AdInitializer.initAds(context)
            callback.invoke()
        }
    }

    /**
     * Lets callers mark the second stage as done; it does not run initOther itself.
     */
    fun setOtherInitDone(done: Boolean) {
        otherInitDone = done
    }

    fun initSdks(context: Context, over: () -> Unit) {
        Logger.logErrorWithTag("APPINITTime", "SDKInitManager: ")
        // 生成uuid
        val uuid = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwuser_uuid", "")
        if (TextUtils.isEmpty(uuid)) {
            val randomUuid = UUID.randomUUID().toString()
            val hexUuid = randomUuid.replace("-", "")
            // Example: 123e4567-e89b-12d3-a456-426614174000 loses its hyphens to become 32 hex
            // characters, and the first 16, 123e4567e89b12d3, are stored.
            val shortUuid = hexUuid.substring(0, 16)
            SharedPrefsUtils.putValueDefault(context, "zzsb_hwuser_uuid", shortUuid)
        }

        // Each stage reports a crash-log marker and tracks the same event before its SDK step.
        LogReportManager.reportCrash(LogInnerType.jhOaidHdSdk)
        EventTracker.trackEvent(context, LogInnerType.jhOaidHdSdk)

        // 初始化埋点并获取oaid
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(BaseApplication.appContext, "YOUR_UMENG_APP_KEY", "answer_hw",
            UMConfigure.DEVICE_TYPE_PHONE, "")

        // The OAID arrives asynchronously in OaidListener. OaidHelper below starts a second
        // lookup, and whichever delivers a non-empty value first wins.
        UMConfigure.getOaid(BaseApplication.appContext, OaidListener(context))

        LogReportManager.reportCrash(LogInnerType.jhDljkSdk)
        EventTracker.trackEvent(context, LogInnerType.jhDljkSdk)
        OaidHelper(context, OaidCallback(context))

        LogReportManager.reportCrash(LogInnerType.jhKsnrHdSdk)
        EventTracker.trackEvent(BaseApplication.appContext, LogInnerType.jhKsnrHdSdk)

        // Fallback: after three seconds on an IO thread, initOther runs if neither lookup has
        // produced an OAID yet. A missing OAID therefore only delays the second stage.
        GlobalScope.launch(Dispatchers.IO) {
            delay(3000)
            Logger.logErrorWithTag("APPINITTime", "init11114:")
            if (!oaidReady) {
                initOther(context)
            }
        }
        // Invoked immediately, before any OAID or the fallback arrives, so callers must not assume
        // the second stage has run.
        over.invoke()
    }

    /**
     * Receives the OaidHelper result. Failure only logs, which leaves the delayed fallback in
     * initSdks to start initOther.
     */
    class OaidCallback(val application: Context) : OaidHelper.OaidCallback {
        override fun onSuccess(oaid: String?) {
            Logger.logErrorWithTag("OkHttp", "oaid--onSuccess: $oaid")
            Logger.logErrorWithTag("APPINITTime", "init11112: $oaid")
            LogReportManager.reportCrash(LogInnerType.jhCsjnrSdk)
            EventTracker.trackEvent(application, LogInnerType.jhCsjnrSdk)
            // The event is tracked before this check, so it is recorded even for null, empty or
            // late results. An empty string is treated like a missing OAID.
            if (oaidReady || oaid == null || oaid.isEmpty()) {
                return
            }
            // Both lookups write the same preference key, but only the first non-empty result gets
            // this far.
            SharedPrefsUtils.putValueDefault(application, "zzsb_hwuser_oaid", oaid)

            oaidReady = true
            initOther(application)
        }

        override fun onFailure() {
            Logger.logErrorWithTag("OkHttp", "oaid--onFailure: ")
        }
    }

    /**
     * Receives the OAID from UMConfigure.getOaid and follows the same first-wins rules as
     * OaidCallback.
     */
    class OaidListener(val application: Context) : OnGetOaidListener {
        override fun onGetOaid(oaid: String?) {
            Logger.logErrorWithTag("APPINITTime", "init11111: $oaid")
            LogReportManager.reportCrash(LogInnerType.jhKsnrSdk)
            EventTracker.trackEvent(application, LogInnerType.jhKsnrSdk)
            if (oaidReady || oaid == null || oaid.isEmpty()) {
                return
            }
            SharedPrefsUtils.putValueDefault(application, "zzsb_hwuser_oaid", oaid)
            oaidReady = true
            initOther(application)
        }
    }

    /**
     * 加载其他sdk
     */
    @Synchronized
    private fun initOther(application: Context) {
        // Guard against running twice, since initOther can be reached from both OAID callbacks and
        // the delayed fallback; synchronized, as the fallback runs on an IO thread.
        if (!otherInitDone) {
            //日志上传
            LogReportManager.reportEnabled = true
            // Log reporting is switched on here, before the reportCrash calls further down in this
            // method.
            LogReportManager.refreshCrashData(application)
            Logger.logErrorWithTag("APPINITTime", "initOther: ${System.currentTimeMillis()}")
            // Set before the slower steps below, so a concurrent caller waiting on the lock
            // returns without repeating them.
            otherInitDone = true
            //高德
            AMapLocationClient.updatePrivacyAgree(BaseApplication.appContext, true)
            AMapLocationClient.updatePrivacyShow(BaseApplication.appContext, true, true)
            startLocation()
            //did初始化
            val isDidUpload =
                SharedPrefsUtils.getDefaultValue(application, "zzsb_hwuser_did_is_upload", false)
            // The flag is set only in DidListener, so if the query id never comes back, the
            // request is repeated on the next launch.
            if (!isDidUpload) {
                // A failure here is caught and logged, so the remaining steps, including
                // LogReporter.init, still run.
                try {
                    Logger.logErrorWithTag(
                        "APPINITTime",
                        "initDID1: ${System.currentTimeMillis()}"
                    )

                    Main.init(
                        application,
                        "YOUR_SHUZILM_APP_KEY"
                    )
                    Main.getQueryID(
                        application,
                        "answer_hw",
                        "message",
                        UMConfigure.DEVICE_TYPE_PHONE,
                        DidListener(application)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.logErrorWithTag("APPINITTime", "initDID3: ${e.message}")
                }
            }
            LogReportManager.reportCrash(LogInnerType.jhToponSdk)
            LogReporter.init(application)
            LogReportManager.reportCrash(LogInnerType.jhZytfSdk)
            EventTracker.trackEvent(application, LogInnerType.jhZytfSdk)
        }
    }

    /**
     * Stores the returned query id and marks the request as done, so later initOther runs skip it.
     */
    class DidListener(val application: Context) : Listener {
        override fun handler(qid: String) {
            SharedPrefsUtils.putValueDefault(application, "zzsb_hwsm_did", qid)
            SharedPrefsUtils.putValueDefault(application, "zzsb_hwuser_did_is_upload", true)
            Logger.logErrorWithTag("APPINITTime", "initDID2: ${System.currentTimeMillis()}")
        }
    }

    /**
     * Runs only when fine location permission is already granted; otherwise nothing is stored.
     */
    private fun startLocation() {
        if (PermissionHelper.hasPermissions(
                BaseApplication.appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            // Declared before the listener so the callback can stop and destroy the client. It is
            // assigned before startLocation, so it is set when the callback fires.
            var locationClient: AMapLocationClient? = null
            val mLocationListener = object : AMapLocationListener {
                override fun onLocationChanged(amapLocation: AMapLocation?) { //获取定位信息

                    // Each value below is saved only when it differs from the stored string.
                    // Province and city are compared and saved URL-encoded in UTF-8, and
                    // coordinates as Double.toString text.
                    Logger.logErrorWithTag(
                        "TAG",
                        "onLocationChanged: " + amapLocation?.province + "==" + amapLocation?.latitude + "==" + amapLocation?.longitude
                    )

                    //存储省
                    if (amapLocation?.province != null &&
                        URLEncoder.encode(amapLocation.province, "UTF-8") !=
                        SharedPrefsUtils.getDefaultValue(
                            BaseApplication.appContext,
                            "zzsb_hwl_pro",
                            ""
                        )
                    ) {
                        SharedPrefsUtils.putValueDefault(
                            BaseApplication.appContext,
                            "zzsb_hwl_pro",
                            URLEncoder.encode(amapLocation.province, "UTF-8")
                        )
                    }
                    //存储地区
                    if (amapLocation?.city != null && URLEncoder.encode(
                            amapLocation.city,
                            "UTF-8"
                        ) != SharedPrefsUtils.getDefaultValue(
                            BaseApplication.appContext,
                            "zzsb_hwl_city",
                            ""
                        )
                    ) {
                        SharedPrefsUtils.putValueDefault(
                            BaseApplication.appContext,
                            "zzsb_hwl_city",
                            URLEncoder.encode(amapLocation.city, "UTF-8")
                        )
                    }

                    //存储经度
                    if (amapLocation?.longitude.toString() != SharedPrefsUtils.getDefaultValue(
                            BaseApplication.appContext,
                            "zzsb_hwlongitude",
                            ""
                        ) && amapLocation?.longitude != null
                    ) {
                        // Example: a longitude of 113.26 is stored as the text 113.26, and a later
                        // fix with the same value skips the write.
                        SharedPrefsUtils.putValueDefault(
                            BaseApplication.appContext,
                            "zzsb_hwlongitude",
                            amapLocation.longitude.toString()
                        )
                    }

                    //存储纬度
                    if (amapLocation?.latitude.toString() != SharedPrefsUtils.getDefaultValue(
                            BaseApplication.appContext,
                            "zzsb_hwlatitude",
                            ""
                        ) && amapLocation?.latitude != null
                    ) {
                        SharedPrefsUtils.putValueDefault(
                            BaseApplication.appContext,
                            "zzsb_hwlatitude",
                            amapLocation.latitude.toString()
                        )
                    }
                    // One-shot: location stops, and the client is destroyed, after the first
                    // callback, whether or not values were stored.
                    locationClient?.stopLocation()
                    locationClient?.onDestroy()
                }
            }
            //初始化AMapLocationClient，并且绑定定位监听
            locationClient = AMapLocationClient(BaseApplication.appContext)
            locationClient.setLocationListener(mLocationListener)
            val option = AMapLocationClientOption()
            // High-accuracy mode is requested, and the listener above stops the client after its
            // first callback.
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            locationClient.setLocationOption(option)
            locationClient.startLocation()
        }
    }

    /**
     * Configures AppLog with the channel read from HeaderUtil, A/B testing enabled, automatic
     * start and a logger that discards all output, then initialises it.
     */
    fun initAppLog(application: Application) {
        val initConfig = InitConfig("YOUR_APPLOG_APP_ID", HeaderUtil.getHeaderValue("CHANNEL"))
        initConfig.setUriConfig(0);
        initConfig.setLogger(NoOpLogger.instance);
        initConfig.setAbEnable(true);
        initConfig.setAutoStart(true);
        AppLog.init(application, initConfig);
    }

    /**
     * 关闭日志
     */
    class NoOpLogger : ILogger {
        /**
         * A single shared instance is passed to InitConfig.setLogger.
         */
        companion object {
            val instance = NoOpLogger()
        }

        /**
         * Empty body, so every message and throwable from AppLog is dropped.
         */
        override fun log(message: String?, throwable: Throwable?) {
        }

    }

    /**
     * Returns the name of the running process whose pid matches this one, or an empty string when
     * the list is null or has no match. If several entries match, the last one wins.
     */
    fun getProcessName(): String {
        val pid = Process.myPid()
        val context: Context? = BaseApplication.appContext
        var processName = ""
        val manager: ActivityManager =
            context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processes = manager.runningAppProcesses
        if (processes != null) {
            // runningAppProcesses is read a second time here, and the loop iterates over that
            // second result.
            processes = manager.runningAppProcesses
            for (process in processes) {
                if (process.pid == pid) {
                    processName = process.processName
                }
            }
        }
        return processName
    }
}
