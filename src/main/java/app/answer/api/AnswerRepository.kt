/*
 * Wraps AnswerApi so callers pass plain values instead of building requests themselves. The
 * service is taken from ServiceManager when the object is built, and is replaced only when
 * refreshService is called. Log maps become JSON request bodies. Login and answer submission build
 * their own parameter maps. The answer map adds device readings taken from AppUtil at the moment
 * of the call.
 */
package app.answer.api

import app.html.links.AppUtil
import app.html.links.JsonUtils
import app.html.links.SharedPrefsUtils
import com.fennora.basic.base.BaseApplication
import com.fennora.basic.bean.BaseBean
import com.galrato.answer.bean.EncryptBean
import com.galrato.answer.bean.QuestionBean
import com.galrato.answer.bean.UserInfoBean
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class AnswerRepository : ServiceHolder<AnswerApi>() {

    override fun getServiceClass(): Class<AnswerApi> {
        return AnswerApi::class.java
    }

    /**
     * Fetches the service again, replacing the one cached in ServiceHolder's init. The !! throws
     * if ServiceManager returns null.
     */
    fun refreshService() {
        service = ServiceManager.getInstance().getService(getServiceClass())!!
    }

    fun fetchEncList(): Observable<EncryptBean> {
        return service.fetchEncList()
    }

    fun fetchQuestion(): Observable<QuestionBean> {
        return service.fetchQuestion()
    }

    fun postAdLog(map: Map<String, String>):Observable<BaseBean>{
        // If JsonUtils.toJson returns null, body is null and the !! on the next line throws a
        // NullPointerException.
        val body = JsonUtils.toJson(map)?.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return service.postAdLog(body!!)
    }

    fun postInnerLog(map: Map<String, String>):Observable<BaseBean>{
        val body = JsonUtils.toJson(map)?.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return service.postInnerLog(body!!)
    }

    fun loginHardware(hardwareInfo:String):Observable<UserInfoBean>{
        val map = HashMap<String, String>()
        // Reads the stored token from the shared preferences, which default to an empty string
        // when nothing is saved.
        map["sessionToken"] = SharedPrefsUtils.getDefaultValue(
            BaseApplication.appContext,
            "zzsb_hwuser_token",
            ""
        )
        map["hardwareInfo"] = hardwareInfo
        map["channel"] = "answer_hw"
        map["sceneCode"] = "688"
        return service.loginUser(map)
    }

    fun submitAnswer(qid:Long,answer:String,type:String,ecpm:String?, pvid:String?, sceneCode:String?):Observable<QuestionBean>{
        val map = HashMap<String, Any>()
        map["questionId"] = qid
        map["answer"] = answer
        map["type"] = type
        // Each optional value is added only when it is non-null. Note that pvid is sent under the
        // key showId.
        ecpm?.let {
            map["ecpm"] = it
        }
        pvid?.let {
            map["showId"] = it
        }
        sceneCode?.let {
            map["sceneCode"] = it
        }
        map["proxy"] = if (AppUtil.isProxy(BaseApplication.appContext)) "1" else "0"
        // The encoding is inverted for gvt and sim: a true check sends "0". For proxy and
        // charging, a true check sends "1".
        map["gvt"] = if (AppUtil.isGvt(BaseApplication.appContext)) "0" else "1"
        map["sim"] = if (AppUtil.readSIMCard(BaseApplication.appContext)) "0" else "1"
        // These readings are sent as their toString() form, for example 0.5 becomes "0.5".
        map["vol"] = AppUtil.getVolume(BaseApplication.appContext).toString()
        map["charging"] = if (AppUtil.isCharging(BaseApplication.appContext)) "1" else "0"
        map["qoe"] = AppUtil.getQoe(BaseApplication.appContext).toString()
        map["brightness"] = AppUtil.getBrightness(BaseApplication.appContext).toString()
        return service.submitAnswer(map)
    }

    companion object {
        /**
         * There is one shared instance, and it fetches its service when the companion object is
         * first initialised.
         */
        val instance = AnswerRepository()
    }
}
