/*
 * Static facade for an analytics log SDK. It stores settings in SpUtils preferences under
 * yrys_log_ keys and sets static tuning fields on LogManager and HeartbeatScheduler. init must run
 * first with a non-null context and a non-empty key. Every other method except setDebug logs and
 * returns while mContext is null. Setters save values for later reports, and report methods first
 * save derived values such as durations or register dates, then call the matching LogManager
 * report. setStart pairs with setExitApp, and setStartPage with setExitPage, through stored start
 * times.
 */
package com.galrato.logsdk;

import android.content.Context;
import android.text.TextUtils;

import log.core.LogManager;
import app.sdk.heartbeat.HeartbeatScheduler;
import app.base.log.util.AdTypeChecker;
import app.base.log.util.LogUtil;
import log.util.SpUtils;

public class LogReport {

    /**
     * Holds whatever Context init received, for the life of the process; null means init has not
     * succeeded.
     */
    public static Context mContext = null;

    /**
     * Either failed check returns before anything is stored, so mContext keeps its earlier value;
     * a later successful call replaces the context and key.
     */
    public static void init(Context context, String yrysLogAppKey) {
        if (context == null) {
            LogUtil.log("init: Context is null!");

            return;
        }

        if (TextUtils.isEmpty(yrysLogAppKey)) {
            LogUtil.log("init: appKey is null!");

            return;
        }

        mContext = context;
        SpUtils.put(context, "yrys_log_app_key", yrysLogAppKey);
        LogManager.getInstance().initDeviceIds(mContext);
        // Heartbeats start only here, after the key and context are in place.
        HeartbeatScheduler.start(mContext);
    }

    public static void setActive() {
        if (mContext == null) {
            LogUtil.log("setActive: Please init first!");

            return;
        }

        LogManager.getInstance().reportActive(mContext);
    }

    /**
     * An invalid ad type aborts; empty ids are only logged and the click is still reported.
     */
    public static void setAdClick(String adsourcetype, String adsourceid, String adlocationid, String showid) {
        if (mContext == null) {
            LogUtil.log("setAdClick: Please init first!");

            return;
        }

        if (!AdTypeChecker.isValidAdType(adsourcetype)) {
            LogUtil.log("setAdShow: adType is error!");

            return;
        }

        if (TextUtils.isEmpty(adsourceid)) {
            LogUtil.log("setAdClick: adsourceid is null!");

        }

        if (TextUtils.isEmpty(adlocationid)) {
            LogUtil.log("setAdClick: adlocationid is null!");

        }

        if (TextUtils.isEmpty(showid)) {
            LogUtil.log("setAdShow: showid is null!");
        }

        // a click is reported only once per showid; clicks without one share no key, so each is reported
        if (TextUtils.isEmpty(showid) || !SpUtils.get(mContext, showid, false)) {

            // With showid "s1", the first click is reported and s1=true is stored, so a later
            // click with "s1" is skipped.
            LogManager.getInstance().reportAdClick(mContext, adsourcetype, adsourceid, adlocationid, showid);
            // The showid itself is the preference key, sharing the store with the yrys_log_ keys.
            SpUtils.put(mContext, showid, true);
        }
    }

    /**
     * Unlike clicks, shows are not deduplicated: each call that passes the type check is reported.
     */
    public static void setAdShow(String adtype, String adsourceid, String adlocationid, String ecpm, String showid) {
        if (mContext == null) {
            LogUtil.log("setAdShow: Please init first!");

            return;
        }

        if (!AdTypeChecker.isValidAdType(adtype)) {
            LogUtil.log("setAdShow: adType is error!");

            return;
        }

        if (TextUtils.isEmpty(adsourceid)) {
            LogUtil.log("setAdShow: adsourceid is null!");

        }

        if (TextUtils.isEmpty(adlocationid)) {
            LogUtil.log("setAdShow: adlocationid is null!");

        }

        // An empty ecpm is only logged; the show is still reported with it.
        if (TextUtils.isEmpty(ecpm)) {
            LogUtil.log("setAdShow: ecpm is null!");

        }

        if (TextUtils.isEmpty(showid)) {
            LogUtil.log("setAdShow: showid is null!");
        }

        LogManager.getInstance().reportAdShow(mContext, adtype, adsourceid, adlocationid, ecpm, showid);
    }

    /**
     * Sets LogManager's report interval; zero or negative values are ignored and the previous
     * interval stays.
     */
    public static void setCrashTime(long time) {
        if (mContext == null) {
            LogUtil.log("setSource: Please init first!");

            return;
        }

        if (time > 0) {
            LogManager.reportIntervalMs = time;
        }
    }

    /**
     * The only method that works before init, since it touches no context.
     */
    public static void setDebug(boolean isLogDebug) {
        LogUtil.debug = isLogDebug;
    }

    public static void setEvent(String evtcode) {
        if (mContext == null) {
            LogUtil.log("setEvent: Please init first!");

            return;
        }

        if (TextUtils.isEmpty(evtcode)) {
            LogUtil.log("setEvent: evtcode is null!");

            return;
        }

        LogManager.getInstance().reportEvent(mContext, evtcode);
    }

    public static void setExitApp() {
        if (mContext == null) {
            LogUtil.log("setExitApp: Please init first!");

            return;
        }

        // Start time comes from setStart; it is 0 when setStart never ran.
        long start = SpUtils.getLong(mContext, "yrys_log_start_time", 0L);
        if (start > 0) {
            long end = System.currentTimeMillis();
            // For example, start 1,000,000 and now 1,060,000 gives 60,000 ms.
            long duration = end - start;

            SpUtils.put(mContext, "yrys_log_duration_time", duration);
        } else {
            // Overwrites any earlier duration with 0 when no start time is stored.
            SpUtils.put(mContext, "yrys_log_duration_time", 0L);
        }

        LogManager.getInstance().reportExitApp(mContext);
    }

    /**
     * Takes a duration the caller measured; pagecode is not checked here, and a non-positive
     * duration is stored as 0.
     */
    public static void setExitPage(String pagecode, long duration) {
        if (mContext == null) {
            LogUtil.log("setExitPage: Please init first!");

            return;
        }

        if (duration > 0) {
            SpUtils.put(mContext, "yrys_log_page_duration_time", duration);
        } else {
            SpUtils.put(mContext, "yrys_log_page_duration_time", 0L);
        }

        LogManager.getInstance().reportExitPage(mContext, pagecode);
    }

    /**
     * Measures the page duration from setStartPage instead of taking it from the caller.
     */
    public static void setExitPage(String pagecode) {
        if (mContext == null) {
            LogUtil.log("setExitPage: Please init first!");

            return;
        }

        if (TextUtils.isEmpty(pagecode)) {
            LogUtil.log("setExitPage: pagecode is null!");

            return;
        }

        // These two checks only warn; the method still reports.
        if (TextUtils.isEmpty(LogManager.startPageCode)) {
            LogUtil.log("setExitPage: Did you call the method setStartPage()?");

        }

        if (!pagecode.equals(LogManager.startPageCode)) {
            LogUtil.log("setExitPage: Did you call the method setStartPage()?");

        }

        // For example, setStartPage("home") at 10,000 and setExitPage("home") at 25,000 store
        // 15,000; exiting "detail" instead stores 0.
        if (!TextUtils.isEmpty(LogManager.startPageCode) && pagecode.equals(LogManager.startPageCode) && LogManager.startPageTime > 0) {
            long duration = System.currentTimeMillis() - LogManager.startPageTime;

            SpUtils.put(mContext, "yrys_log_page_duration_time", duration);
        } else {
            SpUtils.put(mContext, "yrys_log_page_duration_time", 0L);
        }

        // startPageCode is not cleared, so a second exit of the same page measures from the same
        // start time.
        LogManager.getInstance().reportExitPage(mContext, pagecode);
    }

    public static void setHeartBeatTime(long heartBeatTime) {
        if (mContext == null) {
            LogUtil.log("setHeartBeatTime: Please init first!");

            return;
        }

        // Zero or negative values leave the heartbeat interval unchanged.
        if (heartBeatTime > 0) {
            HeartbeatScheduler.intervalMillis = heartBeatTime;
        }
    }

    public static void setLogin(String channel, String userid) {
        if (mContext == null) {
            LogUtil.log("setLogin: Please init first!");

            return;
        }

        // Empty arguments keep whatever channel or uid was stored earlier; the login is reported
        // either way.
        if (!TextUtils.isEmpty(channel)) {
            SpUtils.put(mContext, "yrys_log_user_channel", channel);
        }

        if (!TextUtils.isEmpty(userid)) {
            SpUtils.put(mContext, "yrys_log_user_uid", userid);
        }

        LogManager.getInstance().reportLogin(mContext);
    }

    public static void setLogin(String channel, String userid, String usercreatedate) {
        if (mContext == null) {
            LogUtil.log("setLogin: Please init first!");

            return;
        }

        if (!TextUtils.isEmpty(channel)) {
            SpUtils.put(mContext, "yrys_log_user_channel", channel);
        }

        if (!TextUtils.isEmpty(userid)) {
            SpUtils.put(mContext, "yrys_log_user_uid", userid);
        }

        if (!TextUtils.isEmpty(usercreatedate)) {
            // The date is read as seconds and stored as a millisecond string, so "1700" becomes
            // "1700000"; a non-numeric value makes parseLong throw before reportLogin runs.
            long time = Long.parseLong(usercreatedate) * 1000;

            SpUtils.put(mContext, "yrys_log_user_register_date", "" + time);
        }

        LogManager.getInstance().reportLogin(mContext);
    }

    public static void setOaid(String oaid) {
        if (mContext == null) {
            LogUtil.log("setOaid: Please init first!");

            return;
        }

        if (TextUtils.isEmpty(oaid)) {
            LogUtil.log("setOaid: oaid is null!");

            return;
        }

        SpUtils.put(mContext, "yrys_log_oaid", oaid);
    }

    public static void setPay(double amount) {
        if (mContext == null) {
            LogUtil.log("setPay: Please init first!");

            return;
        }

        // Zero and negative amounts are rejected without reporting.
        if (amount <= 0) {
            LogUtil.log("setPay: amount is Must be greater than 0!");

            return;
        }

        LogManager.getInstance().reportPay(mContext, amount);
    }

    /**
     * Only stores plan values for later reports; nothing is sent here.
     */
    public static void setPlan(String rid, String rplan) {
        if (mContext == null) {
            LogUtil.log("setPlan: Please init first!");

            return;
        }

        if (!TextUtils.isEmpty(rid)) {
            SpUtils.put(mContext, "yrys_log_plan_media", rid);
        }

        if (!TextUtils.isEmpty(rplan)) {
            SpUtils.put(mContext, "yrys_log_plan_id", rplan);
        }
    }

    public static void setRecharge(double amount) {
        if (mContext == null) {
            LogUtil.log("setRecharge: Please init first!");

            return;
        }

        if (amount <= 0) {
            LogUtil.log("setRecharge: amount is Must be greater than 0!");

            return;
        }

        LogManager.getInstance().reportRecharge(mContext, amount);
    }

    public static void setRegister(String channel, String userid, String usercreatedate) {
        if (mContext == null) {
            LogUtil.log("setRegister: Please init first!");

            return;
        }

        if (!TextUtils.isEmpty(channel)) {
            SpUtils.put(mContext, "yrys_log_user_channel", channel);
        }

        if (!TextUtils.isEmpty(userid)) {
            SpUtils.put(mContext, "yrys_log_user_uid", userid);
        }

        if (!TextUtils.isEmpty(usercreatedate)) {
            // Same seconds-to-milliseconds conversion as setLogin, so a non-numeric date throws
            // before reportRegister.
            long time = Long.parseLong(usercreatedate);
            SpUtils.put(mContext, "yrys_log_user_register_date", "" + time * 1000);
        }

        LogManager.getInstance().reportRegister(mContext);
    }

    public static void setSource(String source) {
        if (mContext == null) {
            LogUtil.log("setSource: Please init first!");

            return;
        }

        if (!TextUtils.isEmpty(source)) {
            SpUtils.put(mContext, "yrys_log_source", source);
        }
    }

    /**
     * The flag is stored as the string "1" or "0", and the start time saved here is what
     * setExitApp subtracts from.
     */
    public static void setStart(boolean isFirstStart) {
        if (mContext == null) {
            LogUtil.log("setStart: Please init first!");

            return;
        }

        if (isFirstStart) {
            SpUtils.put(mContext, "yrys_log_first_start", "1");
        } else {
            SpUtils.put(mContext, "yrys_log_first_start", "0");
        }

        SpUtils.put(mContext, "yrys_log_start_time", System.currentTimeMillis());

        LogManager.getInstance().reportStart(mContext);
    }

    public static void setStartPage(String pagecode) {
        if (mContext == null) {
            LogUtil.log("setStartPage: Please init first!");

            return;
        }

        if (TextUtils.isEmpty(pagecode)) {
            LogUtil.log("setStartPage: pagecode is null!");

            return;
        }

        // A single slot: a new call replaces the previous page and its start time.
        LogManager.startPageCode = pagecode;
        LogManager.startPageTime = System.currentTimeMillis();
    }

    public static void setTimeLeave() {
        if (mContext == null) {
            LogUtil.log("setTimeLeave: Please init first!");

            return;
        }

        LogManager.getInstance().reportTimeLeave(mContext);
    }

    public static void setUUID(String yrysLogUuid) {
        if (mContext == null) {
            LogUtil.log("setUUID: Please init first!");

            return;
        }

        if (TextUtils.isEmpty(yrysLogUuid)) {
            LogUtil.log("setUUID: uuid is null!");

            return;
        }

        SpUtils.put(mContext, "yrys_log_uuid", yrysLogUuid);
    }

    public static void setupDataTime(long time) {
        if (mContext == null) {
            LogUtil.log("setupDataTime: Please init first!");

            return;
        }

        // Only delays above 5000 ms are taken, so 3000 is ignored and 10000 is set.
        if (time > 5000) {
            LogManager.timerDelayMs = time;
        }
    }
}
