/*
 * Records app events and ad events as JSON records, keeps them in two JSON-array lists in shared
 * preferences (an inner list and an ad list), and posts those lists to the server through
 * AnswerRepository. Each public report call clears or sets adMode, builds one record with a
 * sequence number persisted in preferences, and appends it to the matching stored list. It then
 * either uploads the ad list at once or makes sure a single repeating 10-second CountDownTimer
 * exists; each time that timer finishes, it flushes both lists. Uploads are gated by adMode,
 * reportEnabled or a non-empty stored oaid value. A failed upload writes its records back into
 * preferences so a later flush can send them again.
 */
package app.logreport

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import app.answer.api.AnswerRepository
import app.common.AppSwitches
import app.html.links.JsonUtils
import app.html.links.Logger
import app.html.links.MainThreadHandler
import app.html.links.SharedPrefsUtils
import app.network.IoMainTransformer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fennora.basic.base.BaseApplication
import com.fennora.basic.bean.BaseBean
import com.galrato.answer.logreport.LogAdType
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Singleton, so its mutable fields, the retry timer and the stored lists are shared by every
 * caller in the process.
 */
object LogReportManager {
    private var lastReportTime: Long = 0
    const val typeCodeA = "B0101"
    /**
     * dispatchAdEvent compares eventType with this value; a match uploads the ad list right away
     * instead of relying on the periodic timer.
     */
    const val typeCodeB = "B0102"
    const val typeCodeC = "B0103"
    const val typeCodeD = "B0105"
    const val typeCodeE = "B0106"

    private var timer: CountDownTimer? = null
    /**
     * Nullable: if getInstance() or getExecutor() yields null, the async save methods skip saving,
     * because they call execute through ?.
     */
    private val executor = ExecutorSingleton.getInstance()?.getExecutor()
    /**
     * Created lazily by retryAdLogs and restarted by its own onFinish; once it is non-null,
     * periodic flushing is already running and no second timer is made.
     */
    private var retryTimer: CountDownTimer? = null

    const val verbose = true
    const val traceEnabled = true

    /**
     * Set to false by every report method except reportEventAndUpload, which sets it to true.
     * Because it is a single field, the value left by the most recent report call decides whether
     * the next gated upload runs, including the timer's.
     */
    var adMode = false
    /**
     * Used as a sleep multiplier by the async saves; it cycles 1, 2, 3, 4, 5, 0, 1, and so on,
     * because it is incremented first and reset when it passes 5.
     */
    private var threadIndex = 0
    /**
     * Public switch; when it is true, gated uploads run regardless of adMode and the stored oaid.
     */
    var reportEnabled = false
    /**
     * Collects every upload subscription made by this object.
     */
    val disposables: CompositeDisposable? = CompositeDisposable()
    /**
     * Gson handles the stored list as a whole (a JSON array of strings), while fastjson builds and
     * parses the individual records.
     */
    private val gson = Gson()

    /**
     * Uploads the inner list first and then the ad list, with no gate check; each upload clears
     * its preference key before the request.
     */
    fun refreshCrashData(context: Context) {
        Logger.logErrorWithTag("LogReportManager", "refreshCrashData")
        uploadInnerCrashData(context)
        uploadAdCrashData(context)
    }

    /**
     * 广告日志
     */
    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, adFormat: String?, placementId: String?) {
        // Each reportAdEvent overload ignores a null typeCode, clears adMode and forwards to
        // dispatchAdEvent, passing null in the slots it lacks. dispatchAdEvent takes its arguments
        // in the order eventType, value, adError, adFormat, placementId, data, taskId, adInfo,
        // showId.
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, null, null, adFormat, placementId, null, null, null, null)
        }
    }

    /**
     * data is meant to be a JSON object string; generateAdEventString merges taskId and the
     * first-launch flag into it when it parses as a map.
     */
    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, adFormat: String?, placementId: String?, data: String?, taskId: String?) {
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, null, null, adFormat, placementId, data, taskId, null, null)
        }
    }

    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, adFormat: String?, placementId: String?, data: String?) {
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, null, null, adFormat, placementId, data, null, null, null)
        }
    }

    /**
     * With a non-null adInfo, the record also gets source id, platform id, ecpm and showid fields.
     */
    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, adInfo: GMAdEcpmInfo?, showId: String?, adFormat: String?, taskId: String?) {
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, null, null, adFormat, null, null, taskId, adInfo, showId)
        }
    }

    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, adInfo: GMAdEcpmInfo?, showId: String?, adFormat: String?, taskId: String?, placementId: String?) {
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, null, null, adFormat, placementId, null, taskId, adInfo, showId)
        }
    }

    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, value: Any?, adFormat: String?, taskId: String?) {
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, value, null, adFormat, null, null, taskId, null, null)
        }
    }

    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, adInfo: GMAdEcpmInfo?, showId: String?, adFormat: String?) {
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, null, null, adFormat, null, null, null, adInfo, showId)
        }
    }

    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, value: Any?, adFormat: String?) {
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, value, null, adFormat, null, null, null, null, null)
        }
    }

    /**
     * Only adError's message is kept, stored as aderror; a null adError leaves the aderror field
     * out.
     */
    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, adError: AdError?, placementId: String?, adFormat: String?) {
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, null, adError?.message, adFormat, placementId, null, null, null, null)
        }
    }

    /**
     * adFormat and placementId are passed as null here, so the record carries only eventType,
     * codes, taskId and the error message as caller data.
     */
    fun reportAdEvent(typeCode: LogAdType?, eventType: String?, adError: AdError?, taskId: String?) {
        typeCode?.let {
            adMode = false
            dispatchAdEvent(typeCode, eventType, null, adError?.message, null, null, null, taskId, null, null)
        }
    }

    // 视频事件日志
    fun reportVideoEvent(typeCode: LogInnerType?, videogroupid: String, videoTime: Int, videoPayTime: Int) {
        // Builds an inner-list record that carries the video group id and both times, then makes
        // sure the periodic flush timer is running.
        typeCode?.let {
            adMode = false
            recordVideoEvent(typeCode, videogroupid, videoTime, videoPayTime)
        }
    }

    // 其他事件
    fun reportEvent(typeCode: LogInnerType?, data: String?) {
        // When data parses as a map through JsonUtils.parseJsonToMap, the first-launch flag can be
        // merged into it; otherwise the string is stored as given.
        typeCode?.let {
            adMode = false
            recordEventLog(typeCode, data)
        }
    }

    @JvmStatic
    fun reportEvent(type: LogInnerType?) {
        type?.let {
            adMode = false
            recordEventLog(it, null)
        }
    }

    /**
     * Goes to the same inner list as any other event; crashes get no separate storage or upload
     * path.
     */
    @JvmStatic
    fun reportCrash(type: LogInnerType?) = reportEvent(type)

    /**
     * Same as reportEvent but sets adMode to true, so the next timer flush is allowed to upload,
     * unless another report call resets adMode first.
     */
    @JvmStatic
    fun reportEventAndUpload(type: LogInnerType?) {
        type?.let {
            adMode = true
            recordEventLog(it, null)
        }
    }

    /**
     * Takes the whole stored ad list, removes the key before posting so that new records start a
     * fresh list, and posts the records as one JSON array. On failure it re-reads whatever has
     * been stored since and appends the failed batch after it. Example: a batch [a, b] fails after
     * [c] was stored, giving [c, a, b].
     */
    private fun uploadAdCrashData(context: Context) {
        val dataArray = JSONArray()
        val crashData = SharedPrefsUtils.getDefaultValue<String>(
            BaseApplication.appContext,
            "zzsb_hwlog_crash_ad",
            ""
        )
        // The default is an empty string, so a missing key sends nothing.
        if (crashData != null && crashData.isNotEmpty()) {
            val adList = JsonUtils.fromJsonList<List<String>>(crashData, object : TypeToken<List<String?>?>() {}.type) as List<String>
            // Removed before the request so the batch is not sent twice by an overlapping flush
            // while the request is in flight.
            SharedPrefsUtils.remove(context, "zzsb_hwlog_crash_ad")
            if (adList.isNotEmpty()) {
                for (adLog in adList) {
                    dataArray.add(JSON.parseObject(adLog))
                }
                Logger.logWarn("wuht", "upAdCrashData-------------->" + dataArray.toString())
                val params = HashMap<String, String>()
                params["json"] = dataArray.toString()
                // Empty string when no user token is stored.
                params["token"] = SharedPrefsUtils.getDefaultValue<String>(BaseApplication.appContext, "zzsb_hwuser_token", "")
                disposables?.add(postAdLog(params).subscribe({ }, {
                    // 上报失败时把日志放回本地
                    val saved = SharedPrefsUtils.getDefaultValue<String>(BaseApplication.appContext, "zzsb_hwlog_crash_ad", "")
                    // Re-read at failure time, because records may have been appended while the
                    // request was running.
                    val crashSet = JsonUtils.fromJsonList<ArrayList<String>>(saved, object : TypeToken<List<String?>?>() {}.type)
                    if (crashSet != null) {
                        crashSet.addAll(adList)
                        SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_ad", gson.toJson(crashSet))
                    } else {
                        val setNew = ArrayList<String>()
                        setNew.addAll(adList)
                        SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_ad", gson.toJson(setNew))
                    }
                }))
            }
        }
    }

    /**
     * Inner-list twin of uploadAdCrashData: it clears the key, posts through postInnerLog, and on
     * failure appends the batch after any records stored meanwhile.
     */
    private fun uploadInnerCrashData(context: Context) {
        val dataArray = JSONArray()
        val crashData = SharedPrefsUtils.getDefaultValue<String>(
            BaseApplication.appContext,
            "zzsb_hwlog_crash_inner",
            ""
        )
        if (crashData != null && crashData.isNotEmpty()) {
            val innerList = JsonUtils.fromJsonList<List<String>>(crashData, object : TypeToken<List<String?>?>() {}.type) as List<String>
            SharedPrefsUtils.remove(context, "zzsb_hwlog_crash_inner")
            // An empty stored array such as [] parses to an empty list, so no request is made.
            if (innerList.size > 0) {
                for (innerLog in innerList) {
                    dataArray.add(JSON.parseObject(innerLog))
                }
                Logger.logWarn("wuht", "upInnerCrashData-------------->$dataArray")
                val params = HashMap<String, String>()
                params["json"] = dataArray.toString()
                params["token"] = SharedPrefsUtils.getDefaultValue<String>(BaseApplication.appContext, "zzsb_hwuser_token", "")
                disposables?.add(postInnerLog(params).subscribe({ }, {
                    // 上报失败时把日志放回本地
                    val saved = SharedPrefsUtils.getDefaultValue<String>(BaseApplication.appContext, "zzsb_hwlog_crash_inner", "")
                    val crashSet = JsonUtils.fromJsonList<ArrayList<String>>(saved, object : TypeToken<List<String?>?>() {}.type)
                    if (crashSet != null) {
                        crashSet.addAll(innerList)
                        SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_inner", gson.toJson(crashSet))
                    } else {
                        val setNew = ArrayList<String>()
                        setNew.addAll(innerList)
                        SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_inner", gson.toJson(setNew))
                    }
                }))
            }
        }
    }

    /**
     * Posts the ad list without removing it first, and only when the stored agreement flag is
     * false (its default is true). On success it drops from the front of the current list as many
     * entries as were read, which keeps records appended during the request. On failure the stored
     * list is left unchanged.
     */
    private fun scheduleRetry(context: Context) {
        val saved = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwlog_crash_ad", "")
        val showAgreement = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwshowAgreement", true)
        // Both conditions are needed: a non-empty stored list, and the agreement flag explicitly
        // stored as false.
        if (!TextUtils.isEmpty(saved) && !showAgreement) {
            val adLogType = object : TypeToken<List<String>>() {}.type
            val adList = gson.fromJson<List<String>>(saved, adLogType)
            if (adList != null && adList.size > 0) {
                val data = HashMap<String, String>()
                val dataArray = JSONArray()
                for (log in adList) {
                    // Empty strings are left out of the payload but still counted when trimming.
                    // Example: stored [a, "", b] sends 2 objects and trims 3 entries.
                    if (!TextUtils.isEmpty(log)) {
                        dataArray.add(JSON.parseObject(log))
                    }
                }
                val jsonStr = dataArray.toString()
                Logger.logWarn("wuht", "广告日志上报jsonStr---------------->$jsonStr")
                if (!TextUtils.isEmpty(jsonStr)) {
                    data["json"] = jsonStr
                    data["token"] = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwuser_token", "")
                    disposables?.add(postAdLog(data).subscribe({
                        Logger.logWarn("wuht", "广告日志上报成功---------------->")
                        val savedLogs = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwlog_crash_ad", "")
                        val list = gson.fromJson<ArrayList<String>>(savedLogs, object : TypeToken<List<String>>() {}.type)
                        if (list != null) {
                            // 移除已上报的条数
                            for (log in adList) {
                                // Guards against the stored list having shrunk below the batch
                                // size, for example after uploadAdCrashData removed the key.
                                if (list.size > 0) {
                                    list.removeAt(0)
                                }
                            }
                            if (list.size > 0) {
                                SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_ad", gson.toJson(list))
                            } else {
                                // Removes the key rather than storing an empty array, so later
                                // reads see the empty default.
                                SharedPrefsUtils.remove(context, "zzsb_hwlog_crash_ad")
                            }
                        }
                    }, { }))
                }
            }
        }
    }

    /**
     * Same gate as scheduleRetry, then hands the stored inner list to uploadAppLogs as a retry, so
     * success trims the list and failure leaves it in place.
     */
    private fun uploadSavedInnerLogs(context: Context) {
        val saved = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwlog_crash_inner", "")
        val showAgreement = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwshowAgreement", true)
        if (!TextUtils.isEmpty(saved) && !showAgreement) {
            val innerLogType = object : TypeToken<List<String>>() {}.type
            val innerList = gson.fromJson<List<String>>(saved, innerLogType)
            if (innerList != null && innerList.isNotEmpty()) {
                uploadAppLogs(context, innerList, true)
            }
        }
    }

    private fun uploadAdLogsIfAllowed(context: Context) {
        // Upload is allowed when any one of three things holds: adMode, reportEnabled, or a
        // non-empty stored oaid.
        if (adMode || reportEnabled || SharedPrefsUtils.getDefaultValue(context, "zzsb_hwuser_oaid", "").isNotEmpty()) {
            scheduleRetry(context)
        }
    }

    /**
     * Reads, deserializes, appends and rewrites the whole ad list on each call; an empty or
     * missing value starts a one-element list.
     */
    private fun appendAdLog(context: Context, log: String) {
        val saved = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwlog_crash_ad", "")
        if (TextUtils.isEmpty(saved)) {
            val adList = ArrayList<String>()
            adList.add(log)
            SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_ad", gson.toJson(adList))
        } else {
            val adLogSaveType = object : TypeToken<List<String>>() {}.type
            val adList = gson.fromJson<ArrayList<String>>(saved, adLogSaveType)
            adList.add(log)
            SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_ad", gson.toJson(adList))
        }
    }

    /**
     * Inserts the batch at index 0, so failed records go ahead of records stored since. Example:
     * stored [c] and batch [a, b] give [a, b, c].
     */
    private fun prependInnerLogs(context: Context, newLogs: List<String>) {
        val saved = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwlog_crash_inner", "")
        if (TextUtils.isEmpty(saved)) {
            val list = ArrayList<String>()
            list.addAll(0, newLogs)
            SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_inner", gson.toJson(list))
        } else {
            val innerLogType = object : TypeToken<List<String>>() {}.type
            val list = gson.fromJson<ArrayList<String>>(saved, innerLogType)
            list.addAll(0, newLogs)
            SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_inner", gson.toJson(list))
        }
    }

    /**
     * Staggers saves by threadIndex times 30 ms (0 to 150 ms) on the executor. Example: the fifth
     * call in a cycle sleeps 150 ms and the sixth sleeps 0. If the thread is interrupted, the log
     * is not saved.
     */
    private fun saveAdLogAsync(context: Context, log: String) {
        threadIndex++
        if (threadIndex > 5) {
            threadIndex = 0
        }
        executor?.execute {
            try {
                Thread.sleep((threadIndex * 30).toLong())
                appendAdLog(context, log)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Inner-list twin of saveAdLogAsync, with 10 ms steps (0 to 50 ms), sharing the same
     * threadIndex counter.
     */
    private fun saveInnerLogAsync(context: Context, log: String) {
        threadIndex++
        if (threadIndex > 5) {
            threadIndex = 0
        }
        executor?.execute {
            try {
                Thread.sleep((threadIndex * 10).toLong())
                appendInnerLog(context, log)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * isRetry true means the logs were read from storage and are still stored there, so success
     * trims that many entries from the front. isRetry false means the logs were never stored, so
     * on failure they are prepended to the stored list. The other combinations (retry failure,
     * fresh success) write nothing.
     */
    private fun uploadAppLogs(context: Context, logs: List<String>, isRetry: Boolean) {
        val jsonArray = JSONArray()
        for (log in logs) {
            if (!TextUtils.isEmpty(log)) {
                val jsonObject = JSON.parseObject(log)
                jsonArray.add(jsonObject)
            }
        }
        val jsonStr = jsonArray.toString()
        Logger.logWarn("wuht", "应用内日志上报jsonStr---------------->$jsonStr")
        if (!TextUtils.isEmpty(jsonStr)) {
            val data = HashMap<String, String>()
            data["json"] = jsonStr
            data["token"] = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwuser_token", "")
            disposables?.add(postInnerLog(data).subscribe({
                if (isRetry) {
                    val saved = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwlog_crash_inner", "")
                    val list = gson.fromJson<ArrayList<String>>(saved, object : TypeToken<List<String>>() {}.type)
                    if (list != null) {
                        // 移除已上报的条数
                        for (log in logs) {
                            if (!list.isEmpty()) {
                                list.removeAt(0)
                            }
                        }
                        if (list.size > 0) {
                            SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_inner", gson.toJson(list))
                        } else {
                            // Writes an empty string instead of removing the key;
                            // TextUtils.isEmpty treats it as no list everywhere else in this
                            // object.
                            SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_inner", "")
                        }
                    }
                }
            }, {
                if (!isRetry) {
                    prependInnerLogs(context, logs)
                }
            }))
        }
    }

    /**
     * Posts jsonStr as given, and on failure queues failJsonObject (a separate object) into the ad
     * list through the delayed async save.
     */
    private fun uploadAdJsonWithRetry(context: Context, jsonStr: String, failJsonObject: JSONObject) {
        if (!TextUtils.isEmpty(jsonStr)) {
            val data = HashMap<String, String>()
            data["json"] = jsonStr
            data["token"] = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwuser_token", "")
            disposables?.add(postAdLog(data).subscribe({ }, {
                saveAdLogAsync(context, failJsonObject.toString())
            }))
        }
    }

    /**
     * Same as uploadAdJsonWithRetry, but for the inner endpoint and the inner list.
     */
    private fun uploadInnerJsonWithRetry(context: Context, jsonStr: String, failJsonObject: JSONObject, type: LogInnerType?) {
        if (!TextUtils.isEmpty(jsonStr)) {
            val data = HashMap<String, String>()
            data["json"] = jsonStr
            data["token"] = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwuser_token", "")
            disposables?.add(postInnerLog(data).subscribe({ }, {
                saveInnerLogAsync(context, failJsonObject.toString())
            }))
        }
    }

    /**
     * The !! turns a null Observable from the repository into a NullPointerException at call time,
     * so callers always get an Observable back.
     */
    fun postInnerLog(map: Map<String, String>): Observable<BaseBean> {
        return AnswerRepository.instance.postInnerLog(map)?.compose(IoMainTransformer())!!
    }

    /**
     * Ad-log counterpart of postInnerLog, with the same IoMainTransformer composition and the same
     * !! behaviour.
     */
    fun postAdLog(map: Map<String, String>): Observable<BaseBean> {
        return AnswerRepository.instance.postAdLog(map)?.compose(IoMainTransformer())!!
    }

    /**
     * Appends synchronously on the caller's thread, then ensures the flush timer exists; nothing
     * is uploaded directly here.
     */
    private fun recordVideoEvent(typeCode: LogInnerType, videogroupid: String, videoTime: Int, videoPayTime: Int) {
        appendInnerLog(BaseApplication.appContext!!, buildInnerEventJson(typeCode, null, videogroupid, videoTime, videoPayTime))
        retryAdLogs(BaseApplication.appContext!!)
    }

    /**
     * Increments and persists the inner sequence counter before building the record, so every call
     * uses up a number. Example: a stored 41 gives seq 42 and stores 42.
     */
    private fun buildInnerEventJson(typeCode: LogInnerType, value: String?, videogroupid: String?, videoTime: Int?, videoPayTime: Int?): String {
        var dataMap: MutableMap<String?, Any?>? = null
        val start = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwseq_num_inner", 0) + 1
        SharedPrefsUtils.putValueDefault(BaseApplication.appContext, "zzsb_hwseq_num_inner", start)
        val jsonObject = JSONObject()
        jsonObject["type"] = typeCode.type
        jsonObject["ocode"] = typeCode.ocode
        jsonObject["otype"] = typeCode.otype
        jsonObject["time"] = System.currentTimeMillis()
        jsonObject["seq"] = start
        // Example: on first launch, a value of {"a":2} becomes data holding a:2 and first:1.
        // Otherwise, or if parsing yields null, data is the raw value.
        if (value != null && !TextUtils.isEmpty(value)) {
            dataMap = JsonUtils.parseJsonToMap(value)
            if (dataMap != null && !AppSwitches.isNotFirstLaunch()) {
                dataMap["first"] = 1
                jsonObject["data"] = JsonUtils.toJson(dataMap)
            } else {
                jsonObject["data"] = value
            }
        } else if (!AppSwitches.isNotFirstLaunch()) {
            dataMap = HashMap()
            dataMap["first"] = 1
            jsonObject["data"] = JsonUtils.toJson(dataMap)
        }
        // The video fields appear only when they are non-null; recordVideoEvent always supplies
        // them, while recordEventLog passes nulls.
        if (videogroupid != null) {
            jsonObject["videogroupid"] = videogroupid
        }
        if (videoTime != null) {
            jsonObject["videotime"] = videoTime
        }
        if (videoPayTime != null) {
            jsonObject["videopaytime"] = videoPayTime
        }
        return jsonObject.toString()
    }

    /**
     * Same flow as recordVideoEvent, for a plain event without video fields.
     */
    private fun recordEventLog(type: LogInnerType, value: String?) {
        appendInnerLog(BaseApplication.appContext!!, buildInnerEventJson(type, value, null, null, null))
        retryAdLogs(BaseApplication.appContext!!)
    }

    /**
     * Takes a sequence number immediately but saves the record later on the executor, then runs
     * the gated ad-list upload rather than starting the timer.
     */
    private fun recordEventLogAsync(type: LogInnerType, value: String?) {
        val eventObject = buildInnerEventObject(type, value)
        saveInnerLogAsync(BaseApplication.appContext!!, eventObject.toString())
        uploadAdLogsIfAllowed(BaseApplication.appContext!!)
    }

    /**
     * Builds the same fields as buildInnerEventJson (minus the video fields) and returns the
     * JSONObject instead of a string, using the same persisted counter.
     */
    private fun buildInnerEventObject(type: LogInnerType, value: String?): JSONObject {
        var json: MutableMap<String?, Any?>?
        val seqnum = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwseq_num_inner", 0) + 1
        SharedPrefsUtils.putValueDefault(BaseApplication.appContext, "zzsb_hwseq_num_inner", seqnum)
        val str = JSONObject()
        str["type"] = type.type
        str["ocode"] = type.ocode
        str["otype"] = type.otype
        str["time"] = System.currentTimeMillis()
        str["seq"] = seqnum
        if (value != null && !TextUtils.isEmpty(value)) {
            json = JsonUtils.parseJsonToMap(value)
            if (json != null && !AppSwitches.isNotFirstLaunch()) {
                json["first"] = 1
                str["data"] = JsonUtils.toJson(json)
            } else {
                str["data"] = value
            }
        } else if (!AppSwitches.isNotFirstLaunch()) {
            json = HashMap()
            json["first"] = 1
            str["data"] = JsonUtils.toJson(json)
        }
        return str
    }

    /**
     * Whole-list read-modify-write on the inner key; an empty or missing value starts a new
     * one-element list.
     */
    private fun appendInnerLog(context: Context, log: String) {
        val saved = SharedPrefsUtils.getDefaultValue(context, "zzsb_hwlog_crash_inner", "")
        if (TextUtils.isEmpty(saved)) {
            val list = ArrayList<String>()
            list.add(log)
            SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_inner", gson.toJson(list))
        } else {
            val innerLogLoadType = object : TypeToken<List<String>>() {}.type
            val list = gson.fromJson<ArrayList<String>>(saved, innerLogLoadType)
            list.add(log)
            SharedPrefsUtils.putValueDefault(context, "zzsb_hwlog_crash_inner", gson.toJson(list))
        }
    }

    /**
     * Ad record without a caller data string. It shares the ad sequence counter with
     * generateAdEventString, so numbers stay consecutive across both builders.
     */
    private fun generateAdEventJson(typeCode: LogAdType, eventType: String?, value: Any?, adError: String?, adFormat: String?, placementId: String?, taskId: String?, adInfo: GMAdEcpmInfo?, showId: String?): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["type"] = eventType
        jsonObject["adcode"] = typeCode.adcode
        jsonObject["adtype"] = typeCode.adtype
        jsonObject["time"] = System.currentTimeMillis()
        if (adInfo != null) {
            jsonObject["adsourceid"] = adInfo.adNetworkRitId
            jsonObject["firmid"] = adInfo.adNetworkPlatformId
            // preEcpm is converted to a Double, truncated to an Int, then integer-divided by 100.
            // Example: 1234.5 gives 1234, then 12.
            jsonObject["ecpm"] = adInfo.preEcpm.toDouble().toInt() / 100
            jsonObject["showid"] = showId
            jsonObject["toponadformat"] = adFormat
            jsonObject["toponplacementid"] = placementId
        } else {
            jsonObject["toponadformat"] = adFormat
            jsonObject["toponplacementid"] = placementId
        }
        if (adError != null) {
            jsonObject["aderror"] = adError
        }
        // userkey is added only when a uid is stored.
        val userKey = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwuser_uid", "")
        if (!TextUtils.isEmpty(userKey)) {
            jsonObject["userkey"] = userKey
        }
        // data is written on first launch (first:1, plus taskId if given), or after first launch
        // only when a taskId is given.
        if (!AppSwitches.isNotFirstLaunch()) {
            val extraMap = HashMap<String, Any>()
            extraMap["first"] = 1
            if (taskId != null) {
                extraMap["taskId"] = taskId
            }
            jsonObject["data"] = JsonUtils.toJson(extraMap)
        } else {
            taskId?.let {
                val extraMap = HashMap<String, Any>()
                extraMap["taskId"] = it
                jsonObject["data"] = JsonUtils.toJson(extraMap)
            }
        }
        // Read, increment and persist happen before returning, so a record that is never saved
        // still uses up a number.
        val adSeqNum = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwseq_num_ad", 0) + 1
        SharedPrefsUtils.putValueDefault(BaseApplication.appContext, "zzsb_hwseq_num_ad", adSeqNum)
        jsonObject["seq"] = adSeqNum
        return jsonObject
    }

    /**
     * When data parses to a map, first launch adds first:1 and any taskId. After first launch,
     * only taskId is merged. If parsing yields null, data is stored raw and taskId is dropped.
     * Example: data {"k":1} with taskId "t" after first launch gives k:1 and taskId:"t".
     */
    private fun generateAdEventString(typeCode: LogAdType, eventType: String?, value: Any?, adError: String?, adFormat: String?, placementId: String?, data: String?, taskId: String?, adInfo: GMAdEcpmInfo?, showId: String?): String {
        val jsonObject = JSONObject()
        jsonObject["type"] = eventType
        jsonObject["adcode"] = typeCode.adcode
        jsonObject["adtype"] = typeCode.adtype
        jsonObject["time"] = System.currentTimeMillis()
        if (adInfo != null) {
            jsonObject["adsourceid"] = adInfo.adNetworkRitId
            jsonObject["firmid"] = adInfo.adNetworkPlatformId
            jsonObject["ecpm"] = adInfo.preEcpm.toDouble().toInt() / 100
            jsonObject["showid"] = showId
            jsonObject["toponadformat"] = adFormat
            jsonObject["toponplacementid"] = placementId
        } else {
            jsonObject["toponadformat"] = adFormat
            jsonObject["toponplacementid"] = placementId
        }
        if (adError != null) {
            jsonObject["aderror"] = adError
        }
        val userKey = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwuser_uid", "")
        if (!TextUtils.isEmpty(userKey)) {
            jsonObject["userkey"] = userKey
        }
        if (data != null) {
            val jsonMap = JsonUtils.parseJsonToMap(data)
            if (jsonMap != null && !AppSwitches.isNotFirstLaunch()) {
                jsonMap["first"] = 1
                if (taskId != null) {
                    jsonMap["taskId"] = taskId
                }
                jsonObject["data"] = JsonUtils.toJson(jsonMap)
            } else if (jsonMap != null && taskId != null) {
                jsonMap["taskId"] = taskId
                jsonObject["data"] = JsonUtils.toJson(jsonMap)
            } else {
                jsonObject["data"] = data
            }
        } else if (!AppSwitches.isNotFirstLaunch()) {
            val extraMap = HashMap<String, Any>()
            extraMap["first"] = 1
            taskId?.let {
                extraMap["taskId"] = it
            }
            jsonObject["data"] = JsonUtils.toJson(extraMap)
        } else {
            taskId?.let {
                val extraMap = HashMap<String, Any>()
                extraMap["taskId"] = it
                jsonObject["data"] = JsonUtils.toJson(extraMap)
            }
        }
        val adSeqNum = SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "zzsb_hwseq_num_ad", 0) + 1
        SharedPrefsUtils.putValueDefault(BaseApplication.appContext, "zzsb_hwseq_num_ad", adSeqNum)
        jsonObject["seq"] = adSeqNum
        return jsonObject.toString()
    }

    /**
     * Appends the record to the ad list synchronously, then picks how it gets uploaded.
     */
    private fun dispatchAdEvent(typeCode: LogAdType, eventType: String?, value: Any?, adError: String?,
                                adFormat: String?, placementId: String?, data: String?, taskId: String?,
                                adInfo: GMAdEcpmInfo?, showId: String?) {
        appendAdLog(BaseApplication.appContext!!, generateAdEventString(typeCode, eventType, value, adError, adFormat, placementId, data, taskId, adInfo, showId))

        // A typeCodeB eventType triggers an immediate gated upload of the ad list only. Every
        // other eventType relies on the timer, which flushes both lists.
        if (eventType == typeCodeB) {
            if (adMode || reportEnabled || !SharedPrefsUtils.getDefaultValue(BaseApplication.appContext!!, "zzsb_hwuser_oaid", "").isEmpty()) {
                uploadAdCrashData(BaseApplication.appContext!!)
            }
        } else {
            retryAdLogs(BaseApplication.appContext!!)
        }
    }

    /**
     * Appends synchronously, then runs the gated scheduleRetry path, which trims only after
     * success instead of clearing before the request.
     */
    private fun logAdEvent(typeCode: LogAdType, eventType: String?, value: Any?, adError: String?,
                           adFormat: String?, placementId: String?, taskId: String?, adInfo: GMAdEcpmInfo?, showId: String?) {
        val eventObject = generateAdEventJson(typeCode, eventType, value, adError, adFormat, placementId, taskId, adInfo, showId)
        appendAdLog(BaseApplication.appContext!!, eventObject.toString())
        uploadAdLogsIfAllowed(BaseApplication.appContext!!)
    }

    private fun retryAdLogs(context: Context) {
        // Posting to the main-thread handler creates and starts the timer on a thread with a
        // Looper, which CountDownTimer's internal Handler needs.
        MainThreadHandler.postDelayed(Runnable {
            // Only the first call builds a timer; later calls post a runnable that does nothing.
            if (retryTimer == null) {
                // 10000 ms total with 1000 ms ticks; the ticks are ignored and only onFinish
                // matters.
                retryTimer = object : CountDownTimer(10000L, 1000L) {
                    override fun onFinish() {
                        // 倒计时结束后重新开始，形成周期性上报
                        retryTimer!!.start()
                        // Same three-way gate as uploadAdLogsIfAllowed, checked again on every
                        // cycle, so a later change to adMode, reportEnabled or the stored oaid
                        // takes effect on the next finish.
                        if (adMode || reportEnabled || SharedPrefsUtils.getDefaultValue(context, "zzsb_hwuser_oaid", "").isNotEmpty()) {
                            uploadInnerCrashData(context)
                            uploadAdCrashData(context)
                        }
                    }

                    // Intentionally empty: only the end of each 10-second period is used.
                    override fun onTick(millisUntilFinished: Long) {}
                }
                retryTimer?.start()
            }
        })
    }
}
