/*
 * Builds one JSON record per reported event from stored device, user and campaign values and
 * uploads it to the log endpoint, keeping what cannot go now for later. Each public report method
 * calls a sendLog overload, which builds the record and then follows one of two routes chosen by
 * sendImmediately. One route is dispatchLog, which uploads a single record at once or appends it
 * to a stored JSON list that a repeating timer resends as one request body. The other is
 * sendSingleLog, which posts the record as query parameters and keeps failed records in a stored
 * string set that a second repeating timer posts again. Stored records are removed only after the
 * server accepts them, and the timers are created once on the main thread and restart themselves.
 */
package log.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrato.logsdk.api.RxDefaultObserver;
import com.galrato.logsdk.manager.LogType;

import log.constants.StorageKeys;
import log.network.ApiClient;
import log.util.DeviceUtils;
import app.base.log.util.LogUtil;
import log.util.SpUtils;
import app.logreport.ExecutorSingleton;
import app.html.links.MainThreadHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * 日志上报管理
 */
public class LogManager {
    /**
     * Shared executor that runs the delayed writes of saveCrashLater; when it is null those writes
     * are dropped.
     */
    public static ExecutorService executor = ExecutorSingleton.Companion.getInstance().getExecutor();
    /**
     * Chooses the route every sendLog overload takes: true goes through dispatchLog and the cached
     * JSON list, false through sendSingleLog and the crash string set.
     */
    public static boolean sendImmediately = true;
    /**
     * Window used by dispatchLog: a non-ad log built less than this long (60 000 ms) after the
     * stored start time, while no oaid is stored, is only cached.
     */
    public static long reportIntervalMs = 60 * 1000;
    /**
     * Period of the report timer; each time it runs out the whole cached list is resent, so with 5
     * 000 ms the cache is retried every 5 seconds.
     */
    public static long timerDelayMs = 5 * 1000;
    public static LogManager instance;
    /**
     * Created once on the main thread by startReportTimer and restarted from its own onFinish, so
     * once started it keeps running.
     */
    public CountDownTimer reportTimer;
    /**
     * Same pattern as reportTimer, with a fixed 8 second period, driving reportCrashData.
     */
    public CountDownTimer crashTimer;
    /**
     * Shared counter behind the delay in saveCrashLater; it cycles 1 to 5 and then back to 0.
     */
    public static int retryCount = 0;
    public static String startPageCode;
    /**
     * Reads and writes the cached log list as a JSON array of strings.
     */
    public Gson gson = new Gson();
    public static long startPageTime = 0L;

    /**
     * Synchronized so two threads calling at once cannot each create an instance; the first call
     * creates it and later calls return the same one.
     */
    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }
    /**
     * 【登录行】
     *
     */
    public void reportLogin(Context context) {
        // Passes true, so outside the cache-only window the login record is cached and goes out
        // with the next timed resend rather than alone.
        sendLog(context, LogType.LOGIN, true);
    }

    /**
     * 【注册行】
     *
     */
    public void reportRegister(Context context) {
        // Passes false, so outside the cache-only window the register record is uploaded alone at
        // once, which also writes the register status flags in uploadLogList.
        sendLog(context, LogType.REGISTER, false);
    }

    /**
     * 【充值行】
     *
     */
    public void reportRecharge(Context context, double amount) {
        // The amount reaches buildLogJson, which adds the amount field only when it is above 0;
        // 0.0 leaves it out.
        sendLog(context, LogType.RECHARGE, amount, true);
    }
    /**
     * 【付费行】
     *
     */
    public void reportPay(Context context, double amount) {
        sendLog(context, LogType.PAY, amount, true);
    }

    /**
     * 【初始化日志】
     *
     */
    public void reportStart(Context context) {
        sendLog(context, LogType.START, false);
    }

    /**
     * 【活跃数据】
     *
     */
    public void reportActive(Context context) {
        sendLog(context, LogType.ACTIVE, true);
    }

    /**
     * 【退出日志】
     *
     */
    public void reportExitApp(Context context) {
        sendLog(context, LogType.EXITAPP, true);
    }

    /**
     * 【心跳日志】
     *
     */
    public void reportHeartbeat(Context context) {
        sendLog(context, LogType.HEARTBEAT, true);
    }

    /**
     * 【广告展示】
     *
     */
    public void reportAdShow(Context context, String feedType, String sourceId, String recordNo, String ecpmVal, String sdkRecordNo) {
        // Ad shows are uploaded at once by dispatchLog whatever the last argument says.
        sendLog(context, LogType.ADSHOW, feedType, sourceId, recordNo, ecpmVal, sdkRecordNo, true);
    }

    /**
     * 【广告点击】
     *
     */
    public void reportAdClick(Context context, String feedType, String sourceId, String recordNo, String sdkRecordNo) {
        // No ecpm is passed, so the click record has no ecpm field.
        sendLog(context, LogType.ADCLICK, feedType, sourceId, recordNo, null, sdkRecordNo, true);
    }

    /**
     * 【退出页面】
     *
     */
    public void reportExitPage(Context context, String pageId) {
        // pageId becomes pagecode, and buildLogJson adds the stored page duration because the type
        // is EXITPAGE.
        sendLog(context, LogType.EXITPAGE, pageId, null, true);
    }

    /**
     * 【自定义事件】
     *
     */
    public void reportEvent(Context context, String eventId) {
        // eventId becomes evtcode; pageId is null, so no pagecode is added.
        sendLog(context, LogType.EVENT, null, eventId, true);
    }

    /**
     * 【时长退出】
     *
     */
    public void reportTimeLeave(Context context) {
        sendLog(context, LogType.TIMELEAVE, true);
    }
    /**
     * All four sendLog overloads share one shape and differ only in the optional fields they pass
     * on. Each stores the IMEI if allowed, builds the record, then picks the route by
     * sendImmediately. The record is built before the route is chosen, so it uses up a sequence
     * number even when it is only cached.
     */
    private void sendLog(Context context, LogType logType, boolean isNeedUploadLast) {
        saveImei(context);
        JSONObject postJson = buildLogJson(context, logType, null, null, null, null, null, null, 0.0, null);

        if (sendImmediately) {
            dispatchLog(context, postJson, logType, isNeedUploadLast);

        } else {
            sendSingleLog(context, postJson);
        }
    }

    private void sendLog(Context context, LogType logType, double amount, boolean isNeedUploadLast) {
        saveImei(context);
        JSONObject postJson = buildLogJson(context, logType, null, null, null, null, null, null, amount, null);

        if (sendImmediately) {
            dispatchLog(context, postJson, logType, isNeedUploadLast);

        } else {
            sendSingleLog(context, postJson);
        }
    }

    private void sendLog(Context context, LogType logType, String pageId, String eventId, boolean isNeedUploadLast) {
        saveImei(context);
        JSONObject postJson = buildLogJson(context, logType, pageId, null, null, null, null, null, 0.0, eventId);

        if (sendImmediately) {
            dispatchLog(context, postJson, logType, isNeedUploadLast);

        } else {
            sendSingleLog(context, postJson);
        }
    }

    private void sendLog(Context context, LogType logType, String feedType, String sourceId, String recordNo, String ecpmVal, String sdkRecordNo, boolean isNeedUploadLast) {
        saveImei(context);
        JSONObject postJson = buildLogJson(context, logType, null, feedType, sourceId, recordNo, ecpmVal, sdkRecordNo, 0.0, null);

        if (sendImmediately) {
            dispatchLog(context, postJson, logType, isNeedUploadLast);

        } else {
            sendSingleLog(context, postJson);
        }
    }
    /**
     * 补传字符串形式的json
     */
    private void resendCachedLogs(Context context, LogType logType) {
        // Reads the cache as the JSON list string written by cacheLog and cacheLogs; a missing or
        // empty value means there is nothing to resend.
        String crashJsonArrayStr = SpUtils.getString(context, StorageKeys.crashData, null);
        if (!TextUtils.isEmpty(crashJsonArrayStr)) {
            // Gson集合转list补传
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> crashJsonList = gson.fromJson(crashJsonArrayStr, type);
            if (crashJsonList != null && crashJsonList.size() > 0) {
                // The whole cache goes as one batch with isFromCache true, so success removes the
                // sent items and failure leaves the cache as it is.
                uploadLogList(context, logType, crashJsonList, true);
            }
        }
    }

    /**
     * Chooses between sending now, caching only, or caching and arming the resend timer. Example:
     * a LOGIN 30 s after the stored start time with no stored oaid falls in the 60 s window and is
     * only cached. The same LOGIN 90 s later is cached and the report timer is started, while a
     * REGISTER 90 s later is uploaded alone.
     */
    private void dispatchLog(Context context, JSONObject postJson, LogType logType, boolean isNeedUploadLast) {
        if (logType == LogType.ADSHOW) { // 广告展示日志是实时上报
            List<String> adShowList = new ArrayList<>();
            if (postJson != null) {
                adShowList.add(postJson.toString());
                // A failed ad-show upload is put at the front of the cache by the failure handler
                // in uploadLogList.
                uploadLogList(context, logType, adShowList, false);
            }
        } else {
            long reportSuccTime = SpUtils.getLong(context, StorageKeys.startTime, 0L);
            // Both parts must hold; once an oaid is stored, the time window no longer applies.
            if (System.currentTimeMillis() - reportSuccTime < reportIntervalMs && TextUtils.isEmpty(SpUtils.getString(context, StorageKeys.oaid, ""))) {
                cacheLog(context, postJson);
            } else {
                if (isNeedUploadLast) {
                    // The record is cached before the timer starts, so the first resend already
                    // includes it.
                    cacheLog(context, postJson);
                    // startReportTimer does nothing when a timer already exists, so repeated calls
                    // keep one timer.
                    startReportTimer(context, logType);
                } else {
                    List<String> uploadList = new ArrayList<>();
                    if (postJson != null) {
                        uploadList.add(postJson.toString());
                        uploadLogList(context, logType, uploadList, false);
                    }
                }
            }
        }

    }

    /**
     * Sets uuid and userchannel again from storage, wraps the record in a one-element array and
     * posts it as query parameters; the record object itself is passed along so a failure can
     * store it.
     */
    private void sendSingleLog(Context context, JSONObject postJson) {
        JSONArray uploadJsonArray = new JSONArray();
        postJson.put("uuid", SpUtils.getString(context, StorageKeys.uuid, ""));
        postJson.put("userchannel", SpUtils.getString(context, StorageKeys.userChannel, ""));
        uploadJsonArray.add(postJson);
        uploadJson(context, uploadJsonArray.toString(), postJson);
        // Every single send asks for the crash timer, but only the first request creates it.
        startCrashTimer(context);
    }

    private void startCrashTimer(Context context) {
         LogUtil.log("startCrashTimer--------->" + crashTimer);
        // The null check and the creation both run on the main thread, so posts queued by several
        // sends still create only one timer.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (crashTimer == null) {
                    crashTimer = new CountDownTimer(8 * 1000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            // 重新计时,并补传本地缓存的日志
                             LogUtil.log("startCrashTimer--------->onFinish");
                            // Restarting here makes the timer repeat every 8 s, so a new round
                            // begins whether the set is empty or a previous upload has not yet
                            // answered.
                            crashTimer.start();
                            reportCrashData(context);
                        }
                    };
                    crashTimer.start();
                }
            }
        });
    }

    /**
     * Posts every stored failed single record in one batch as query parameters, with uuid and
     * userchannel refreshed from storage; when the set is missing or empty nothing is sent.
     */
    private void reportCrashData(Context context) {
        JSONArray crashJsonArray = new JSONArray();
        // 获取上次未上报出错的日志data
        Set<String> crashSet = SpUtils.getStringSet(context,
                StorageKeys.crashData, null);

        if (crashSet != null && crashSet.size() > 0) {
            for (String crashJsonStr : crashSet) {
                JSONObject crashJson = JSON.parseObject(crashJsonStr);
                crashJson.put("uuid", SpUtils.getString(context, StorageKeys.uuid, ""));
                crashJson.put("userchannel", SpUtils.getString(context, StorageKeys.userChannel, ""));
                crashJsonArray.add(crashJson);
            }
             LogUtil.log("crashJsonArray--------->" + crashJsonArray.toString());
            Map<String, String> params = new HashMap<>();
            params.put("json", crashJsonArray.toString());
            params.put("locateTime", System.currentTimeMillis() + "");
             LogUtil.log("locateTimeCrash--------->" + System.currentTimeMillis());
            LogService.postLog(params)
                    .subscribe(new RxDefaultObserver() {

                        @Override
                        public void onResult(Object value) {

                            onSuccess((String) value);
                        }

                        public void onSuccess(String result) {

                             LogUtil.log("reportLog: reportLogCrash is Success!");
                            // The set is read again instead of cleared, because saveCrashLater may
                            // have added records while the request was out; only the strings that
                            // were sent are removed. Example: sent {a,b} with {a,b,c} now stored
                            // leaves {c}, while {a,b} now stored removes the key.
                            Set<String> currentSet = SpUtils.getStringSet(context, StorageKeys.crashData, null);
                            if (currentSet != null && currentSet.size() > 0) {
                                Set<String> newSet = new HashSet<>(currentSet);
                                for (String crashJsonStr : crashSet) {
                                    newSet.remove(crashJsonStr);
                                }
                                if (newSet.size() > 0) {
                                    SpUtils.putStringSet(context, StorageKeys.crashData, newSet);
                                } else {
                                    SpUtils.remove(context, StorageKeys.crashData);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                             // On failure the set stays unchanged, so the same records are posted
                             // again on the next timer round.
                             LogUtil.log("reportLog: reportLogCrash is Failure!" + errorMsg);
                        }
                    });
        }
    }

    /**
     * Posts an already serialized array as query parameters, with the current time as locateTime;
     * on failure only the single record given as jsonObject is kept for retry.
     */
    private void uploadJson(final Context context, String params, final JSONObject jsonObject) {
         LogUtil.log("jsonStr--------->" + params);
        // An empty string returns before any request is made.
        if (TextUtils.isEmpty(params)) return;
        Map<String, String> map = new HashMap<>();
        map.put("json", params);
        map.put("locateTime", System.currentTimeMillis() + "");
         LogUtil.log("locateTime--------->" + System.currentTimeMillis());
        LogService.postLog(map).subscribe(new RxDefaultObserver() {
            @Override
            public void onResult(Object value) {
                onSuccess((String) value);
            }

            public void onSuccess(String result) {

                 LogUtil.log("reportLog: reportLog is Success!");
            }


            @Override
            public void onFailure(String errorMsg) {

                 LogUtil.log("reportLog: reportLog is Failure!" + errorMsg);
                saveCrashLater(context, jsonObject);
            }
        });

    }

    /**
     * Adds a failed single record to the crash string set on the executor after a short delay. The
     * delay is read from retryCount when the task runs, so successive failures with no other in
     * between wait 30, 60, 90, 120 and 150 ms, then 0 ms on the sixth as the counter wraps.
     */
    private void saveCrashLater(Context context, JSONObject jsonObject) {
        retryCount = retryCount + 1;
        if (retryCount > 5) {
            retryCount = 0;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(getRetryCount() * 30);
                    //网络请求失败,就存储到本地
                    Set<String> crashSet = SpUtils.getStringSet(context, StorageKeys.crashData, null);
                    if (crashSet != null) {
                        // A new set is built from the stored one and written back with the record
                        // added; a record whose text matches one already stored is kept once.
                        Set<String> newSet = new HashSet<>(crashSet);
                        newSet.add(jsonObject.toString());
                        SpUtils.putStringSet(context, StorageKeys.crashData, newSet);
                    } else {
                        Set<String> newSet = new HashSet<>();
                        newSet.add(jsonObject.toString());

                        SpUtils.putStringSet(context, StorageKeys.crashData, newSet);
                    }
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, the record is not stored.
                    e.printStackTrace();
                }
            }
        };
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    public static int getRetryCount() {
        return retryCount;
    }


    /**
     * Turns a list of JSON strings into one array, skipping empty strings and refreshing uuid and
     * userchannel in each, and posts it as a request body. isFromCache says whether the list came
     * from the stored cache; it decides whether success removes items from the cache, whether
     * failure puts them back at its front, and whether the register status flags are written.
     */
    private void uploadLogList(final Context context, final LogType logType, final List<String> reportList, final boolean isFromCache) {
         LogUtil.log("upData--------->" + reportList.size());
        JSONArray uploadJsonArray = new JSONArray();
        for (String item : reportList) {
            if (TextUtils.isEmpty(item)) continue;
            JSONObject json = JSON.parseObject(item);
            json.put("uuid", SpUtils.getString(context, StorageKeys.uuid, ""));
            json.put("userchannel", SpUtils.getString(context, StorageKeys.userChannel, ""));
            uploadJsonArray.add(json);
        }
        String jsonStr = uploadJsonArray.toString();

         LogUtil.log("jsonStr--------->" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) return;

        Map<String, String> map = new HashMap<>();
        map.put("json", jsonStr);
        map.put("locateTime", System.currentTimeMillis() + "");
         LogUtil.log("locateTime--------->" + System.currentTimeMillis());
        // For a fresh register record the start flag is written before the request, so it is set
        // even if no answer ever comes.
        if (!isFromCache && "register".equals(logType.getType())) {
            SpUtils.putString(context, StorageKeys.sendRequestStart,
                    "send_request_start");
        }

        // map 转为 RequestBody
        LogService.postLog(ApiClient.toRequestBody(map))
                .subscribe(new RxDefaultObserver() {

                    @Override
                    public void onResult(Object value) {

                        onSuccess((String) value);
                    }

                    public void onSuccess(String result) {

                         LogUtil.log("reportLog: reportLog is Success!");
                        if (isFromCache) {
                            // The cache is read again because records may have been added or put
                            // at its front while the request was out.
                            String crashJsonStr = SpUtils.getString(context, StorageKeys.crashData, null);
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            List<String> crashJsonList = gson.fromJson(crashJsonStr, type);
                            if (crashJsonList != null) {
                                // Removes each item sent from the cache, wherever it now is; items
                                // a second resend already removed are skipped. Example: 3 items
                                // sent from a cache of 5 leaves 2.
                                for (String item : reportList) {
                                    crashJsonList.remove(item);
                                }
                                if (crashJsonList.size() > 0) {
                                    SpUtils.putString(context, StorageKeys.crashData, gson.toJson(crashJsonList));
                                } else {
                                    // An empty list is stored as an empty string, which cacheLog,
                                    // cacheLogs and resendCachedLogs all treat as no cache.
                                    SpUtils.putString(context, StorageKeys.crashData, "");
                                }
                            }
                        } else {
                            if ("register".equals(logType.getType())) {
                                SpUtils.putString(context, StorageKeys.sendRequestSuccess,
                                        "send_request_suc");
                            }

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                         LogUtil.log("reportLog: reportLog is Failure!" + errorMsg);
                        // Batches that came from the cache are not copied back on failure, because
                        // they were never removed from storage.
                        if (!isFromCache) {
                            if ("register".equals(logType.getType())) {

                                SpUtils.putString(context, StorageKeys.sendRequestFail,
                                        "send_request_fail");
                            }
                            cacheLogs(context, reportList);
                        }
                    }
                });
    }

    /**
     * Appends one record to the end of the cached JSON list, creating the list when the stored
     * value is missing or empty; a null record is ignored. Example: cache [a,b] with record c
     * gives [a,b,c].
     */
    private void cacheLog(Context context, JSONObject postJson) {
        if (postJson == null) return;
        String cachedJson = SpUtils.getString(context, StorageKeys.crashData, null);
        if (TextUtils.isEmpty(cachedJson)) {
            List<String> cachedList = new ArrayList<>();
            cachedList.add(postJson.toString());
            cachedJson = gson.toJson(cachedList);
            SpUtils.putString(context, StorageKeys.crashData, cachedJson);
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> cachedList = gson.fromJson(cachedJson, type);
            cachedList.add(postJson.toString());
            String stringCache = gson.toJson(cachedList);
            SpUtils.putString(context, StorageKeys.crashData, stringCache);
        }
    }
    /**
     * Inserts a failed batch at the front of the cached list in its original order: cache [a,b]
     * with batch [x,y] gives [x,y,a,b], so the batch is resent first.
     */
    private void cacheLogs(Context context, List<String> reportList) {
        String cachedJson = SpUtils.getString(context, StorageKeys.crashData, null);
        if (TextUtils.isEmpty(cachedJson)) {
            List<String> cachedList = new ArrayList<>();
            for (int i = 0; i < reportList.size(); i++) {
                cachedList.add(i, reportList.get(i));
            }
            cachedJson = gson.toJson(cachedList);
            SpUtils.putString(context, StorageKeys.crashData, cachedJson);
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> cachedList = gson.fromJson(cachedJson, type);
            for (int i = 0; i < reportList.size(); i++) {
                cachedList.add(i, reportList.get(i));
            }
            String stringCache = gson.toJson(cachedList);
            SpUtils.putString(context, StorageKeys.crashData, stringCache);
        }
    }

    /**
     * Checks for a timer before posting and again on the main thread, because posts queued before
     * the first one runs would otherwise each create a timer.
     */
    private void startReportTimer(final Context context, final LogType logType) {
         LogUtil.log("startTimer--------->" + reportTimer);
        if (reportTimer == null) {
            MainThreadHandler.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    if (reportTimer == null) {
                        reportTimer = new CountDownTimer(timerDelayMs, 1000) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                // 补传本地缓存的日志,并重新计时
                                 LogUtil.log("startTimer--------->onFinish");

                                // Each round sends the whole cache as stored at that moment; items
                                // leave it only when a resend succeeds.
                                resendCachedLogs(context, logType);
                                reportTimer.start();
                            }
                        };
                        reportTimer.start();
                    }
                }
            });
        }
    }
    /**
     * Builds the flat record the server receives. Most fields are copied from storage, with an
     * empty string when unset and source defaulting to sdk, and the device fields come from
     * DeviceUtils. Optional arguments are added only when non-empty, so callers pass null for
     * fields that do not apply.
     */
    private JSONObject buildLogJson(Context context, LogType logType, String pageId, String feedType, String sourceId, String recordNo, String ecpmVal, String sdkRecordNo, double payAmount, String eventId) {
        JSONObject json = new JSONObject();

        // The counter is increased and saved before the record is filled, so each built record
        // gets the next number even if it is never sent: stored 41 gives seq 42, and nothing
        // stored gives 1.
        int seq = SpUtils.getInt(context, StorageKeys.seqNum, 0) + 1;
        SpUtils.putInt(context, StorageKeys.seqNum, seq);

        json.put("seq", seq);
        json.put("mac", DeviceUtils.getMacAddress(context));
        json.put("mac1", DeviceUtils.getHardwareMacAddress());
        json.put("type", logType.getCode());
        json.put("appkey", SpUtils.getString(context, StorageKeys.appKey, ""));
        json.put("brand", DeviceUtils.getBrand());
        json.put("appversion", DeviceUtils.getAppVersion(context));
        json.put("apppkg", DeviceUtils.getPackageName(context));
        json.put("model", DeviceUtils.getModel());
        json.put("osversion", DeviceUtils.getOsVersion());
        json.put("imei", SpUtils.getString(context, StorageKeys.imei, ""));
        json.put("oaid", SpUtils.getString(context, StorageKeys.oaid, ""));
        json.put("androidid", SpUtils.getString(context, StorageKeys.androidId, ""));
        json.put("uuid", SpUtils.getString(context, StorageKeys.uuid, ""));
        json.put("userchannel", SpUtils.getString(context, StorageKeys.userChannel, ""));
        json.put("uid", SpUtils.getString(context, StorageKeys.userUid, ""));
        json.put("registertime", SpUtils.getString(context, StorageKeys.userRegisterDate, ""));
        json.put("planmedia", SpUtils.getString(context, StorageKeys.planMedia, ""));
        json.put("planid", SpUtils.getString(context, StorageKeys.planId, ""));
        json.put("source", SpUtils.getString(context, StorageKeys.source, "sdk"));
        // The time the record was built, in milliseconds as a string; locateTime is set separately
        // when the upload is made.
        json.put("time", System.currentTimeMillis() + "");
        json.put("first", SpUtils.getString(context, StorageKeys.firstStart, ""));
        // Only exit-app and exit-page records carry a duration, each read from its own stored
        // value and 0 when none is stored.
        if (logType == LogType.EXITAPP) {
            json.put("duration", SpUtils.getLong(context, StorageKeys.durationTime, 0L));
        }
        if (logType == LogType.EXITPAGE) {
            json.put("duration", SpUtils.getLong(context, StorageKeys.pageDurationTime, 0L));
        }

        if (!TextUtils.isEmpty(feedType))
            json.put("adformat", feedType);
        if (!TextUtils.isEmpty(pageId))
            json.put("pagecode", pageId);
        if (!TextUtils.isEmpty(sourceId))
            json.put("adsourceid", sourceId);
        if (!TextUtils.isEmpty(recordNo))
            json.put("adlocationid", recordNo);
        if (!TextUtils.isEmpty(ecpmVal))
            json.put("ecpm", ecpmVal);
        if (!TextUtils.isEmpty(sdkRecordNo))
            json.put("showid", sdkRecordNo);
        // A zero or negative amount leaves the field out.
        if (payAmount > 0)
            json.put("amount", payAmount);
        if (!TextUtils.isEmpty(eventId))
            json.put("evtcode", eventId);
        return json;
    }

    /**
     * 有读取手机状态权限且未存储时,存储IMEI
     *
     */
    private void saveImei(Context context) {
        // Without READ_PHONE_STATE nothing is stored, and records carry whatever imei is already
        // stored, empty if none.
        int granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (granted == PackageManager.PERMISSION_GRANTED) {
            // Stored only once; later calls keep the first value.
            if (TextUtils.isEmpty(SpUtils.getString(context, StorageKeys.imei, ""))) {
                SpUtils.putString(context, StorageKeys.imei, DeviceUtils.getImei(context));
            }
        }
    }
    /**
     * Lets other callers run the private resend of the cached logs.
     */
    public static void resendCachedLogs(LogManager logManager, Context context, LogType logType) {
        logManager.resendCachedLogs(context, logType);
    }

    /**
     * Stores the Android ID only when none is stored yet, so buildLogJson can copy it into
     * androidid; until then that field is empty.
     */
    public void initDeviceIds(Context mContext) {
        String androidId = SpUtils.getString(mContext, StorageKeys.androidId, "");
        if (TextUtils.isEmpty(androidId)) {
            SpUtils.putString(mContext, StorageKeys.androidId, DeviceUtils.getAndroidId(mContext));
        }
    }


}
