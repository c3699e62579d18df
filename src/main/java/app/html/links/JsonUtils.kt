/*
 * Converts between JSON text and objects through Gson, and turns most parse or serialize failures
 * into a null result instead of an exception. toJson and fromJson share one lazily created Gson
 * held in the volatile gson field. parseJsonToMap and fromJsonList build their own instance on
 * each call, and getJsonString uses org.json to read one value.
 */
package app.html.links

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * 功能：json解析工具类
 */
object JsonUtils {

    @JvmStatic
    fun parseJsonToMap(json: String): HashMap<String?, Any?>? {
        // A fresh builder on each call registers MapTypeAdapter for the same HashMap type token
        // used below, so that adapter takes part in this parse.
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(
            object : TypeToken<HashMap<String?, Any?>?>() {
            }.type,
            MapTypeAdapter()
        )
        gsonBuilder.serializeNulls()

        val gson = gsonBuilder.create()
        val tokenType = (object : TypeToken<HashMap<String?, Any?>?>() {
        }).type
        // Malformed or mismatched JSON is caught here and returns null rather than throwing.
        var res = try {
            gson.fromJson<HashMap<String?, Any?>>(json, tokenType)
        } catch (e: Exception) {
            null
        }

        return res
    }

    @Volatile
    var gson: Gson? = null
    @JvmStatic
    fun toJson(map: Map<*, *>): String? {
        return try {
            // The first call to either toJson or fromJson creates the shared instance, and later
            // calls reuse it.
            if (gson == null) gson = Gson()
            gson!!.toJson(map)
        } catch (e: java.lang.Exception) {
            null
        }
    }

    @JvmStatic
    fun toJson(obj: Any): String? {
        return try {
            if (gson == null) gson = Gson()
            gson!!.toJson(obj)
        } catch (e: java.lang.Exception) {
            null
        }
    }


    @JvmStatic
    fun <T> fromJson(json: String, cls: Class<T>): T? {
        var bean: T? = null
        if (gson == null) gson = Gson()
        try {
            bean = gson!!.fromJson(json, cls)
        } catch (e: java.lang.Exception) {
            Logger.logErrorWithTag(
                "parseJsonToBean",
                "parseJsonToBean: " + e.message
            )
        }
        return bean
    }

    /**
     * fromJsonGeneric<Foo>(s) calls fromJson(s, Foo::class.java); type arguments of Y are erased,
     * so a generic Y such as List<Foo> only passes its raw class.
     */
    inline fun <reified Y> fromJsonGeneric(json: String): Y? {
        return fromJson(json, Y::class.java)
    }

    /**
     * Unlike the other parsers, this one does not catch exceptions; pass a full type such as
     * object : TypeToken<List<Foo>>() {}.type to keep element types.
     */
    @JvmStatic
    fun <T> fromJsonList(json: String, type: Type): T? {
        val gson = Gson()
        return gson.fromJson<T>(json, type)
    }

    /**
     * json中获取某个key对应json字符串
     *
     * @param json String
     * @param key  String
     * @return String
     */
    @JvmStatic
    fun getJsonString(json: String, key: String): String? {
        // Empty input gives null, and a json that lacks key as a substring gives an empty string;
        // a key found only inside a value passes this check, then getString throws and the result
        // stays null.
        if (TextUtils.isEmpty(json)) return null
        if (!json.contains(key)) return ""
        var key2json: String? = null
        try {
            key2json = JSONObject(json).getString(key)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return key2json
    }
}
