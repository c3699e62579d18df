/*
 * Stores and reads values in SharedPreferences files, by default the one named
 * BaseApplication.prefsName. Primitive values go through putValue and getValueWithDefault, which
 * pick the typed setter or getter from the runtime type of the value or default. Serializable
 * objects are Java-serialized and Base64-encoded into a string, and maps are saved as one Gson
 * JSON string. Every write ends in EditorApplier.apply, which uses Editor.apply when it can be
 * found and invoked, and falls back to commit otherwise.
 */
package app.html.links

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.fennora.basic.base.BaseApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object SharedPrefsUtils {
    val defaultFileName = BaseApplication.prefsName

    /**
     * 获取defaultFileName所对应的sp文件中key对应的Serializable对象
     * @param context
     * @param key
     * @return
     */
    fun getDefaultSerializable(context: Context, key: String): Any? {
        return getSerializable(context, defaultFileName, key)
    }

    /**
     * 将Serializable对象存入defaultFileName对应的SharedPreferences
     * @param context
     * @param key
     * @param obj 必须是可序列化的
     */
    fun putSerializableDefault(context: Context, key: String, obj: Any) {
        putSerializable(context, defaultFileName, key, obj)
    }

    /**
     * 将Serializable对象存入fileName对应的SharedPreferences
     * @param context
     * @param key
     * @param obj 必须是可序列化的
     */
    fun putSerializable(context: Context, fileName: String, key: String, obj: Any) {
        // This check runs before any stream is opened, so a non-Serializable object throws to the
        // caller instead of being printed like the IO failures below.
        if (obj !is Serializable) {
            throw IllegalArgumentException("the obj must implement Serializble")
        }
        try {
            //先序列化
            val baos = ByteArrayOutputStream()
            val oos = ObjectOutputStream(baos)
            // writeObject walks the whole object graph, so every referenced object must also be
            // Serializable; otherwise an IOException is printed and nothing is saved.
            oos.writeObject(obj)
            val bytesToEncode = baos.toByteArray()
            //再base64
            val encoded = Base64.encode(bytesToEncode, Base64.DEFAULT)
            val dataStr = String(encoded)
            val edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
            edit.putString(key, dataStr)
            EditorApplier.apply(edit)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * @param context
     * @param fileName
     * @param key
     * @param value 常用的几种类型，如果不够，自行添加
     */
    fun putValue(context: Context, fileName: String, key: String, value: Any) {
        val edit = context.applicationContext.getSharedPreferences(
            fileName,
            Context.MODE_PRIVATE
        ).edit()
        // The runtime type chooses the branch. A Double falls to the final else and is saved as
        // its toString text, which matches how getValueWithDefault reads Doubles back.
        if (value is String) {
            edit.putString(key, value)
        } else if (value is Int) {
            edit.putInt(key, value)
        } else if (value is Boolean) {
            edit.putBoolean(key, value)
        } else if (value is Float) {
            edit.putFloat(key, value)
        } else if (value is Long) {
            edit.putLong(key, value)
        } else if (value is Set<*>) {
            // Sets are stored as string sets, and the cast does not check the element types.
            edit.putStringSet(key, value as MutableSet<String>?)
        } else {
            edit.putString(key, value.toString())
        }
        EditorApplier.apply(edit)
    }

    /**
     * 根据key获取fileName中值
     * @param context
     * @param fileName
     * @param key
     * @return 返回类型是一个Object，所以用的时候，需要强转一下
     */
    fun getValueWithDefault(
        context: Context,
        fileName: String,
        key: String,
        defaultObject: Any
    ): Any? {
        var context = context
        // Uses the application context when one exists, and the given context otherwise.
        context = if (context.applicationContext == null) context else context.applicationContext
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // The type of defaultObject decides which getter runs, and so the type of the result. For
        // example, a default of 0 returns sp.getInt(key, 0) as an Int, and a default of any
        // unlisted type, such as a Short, returns null.
        if (defaultObject is String) {
            return sp.getString(key, defaultObject)
        } else if (defaultObject is Int) {
            return sp.getInt(key, defaultObject)
        } else if (defaultObject is Boolean) {
            return sp.getBoolean(key, defaultObject)
        } else if (defaultObject is Float) {
            return sp.getFloat(key, defaultObject)
        } else if (defaultObject is Long) {
            return sp.getLong(key, defaultObject)
        } else if (defaultObject is Double) {
            return sp.getString(key, defaultObject.toString())!!.toDouble()
        } else if (defaultObject is Set<*>) {
            return sp.getStringSet(key, defaultObject as Set<String?>?)
        }
        return null
    }

    @JvmStatic
    fun putValueDefault(context: Context?, key: String, obj: Any) {
        if (context == null) return
        putValue(context, defaultFileName, key, obj)
    }

    /**
     * 获取defaultFileName所对应的sp文件中key对应的Object
     * @param context
     * @param key
     * @param o 必须得是基本类型
     * @return 与defaultObject相同的类型，所以可以直接强转为判断的类型
     */
    @JvmStatic
    fun <T> getDefaultValue(context: Context?, key: String, o: T): T {
        // With a null context, null is cast to T without a check, so the caller receives null
        // whatever T is.
        return (if (context != null) getValueWithDefault(
            context,
            defaultFileName,
            key,
            o as Any
        ) else null) as T
    }

    /**
     * 根据key获取fileName中值
     * @param context
     * @param fileName
     * @param key
     * @return：返回值获取前一定要先看下是否存在该值，否则默认返回null
     */
    fun getSerializable(context: Context, fileName: String, key: String): Any? {
        var dataFromString: Any? = null
        try {
            val userStr = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getString(key, "")
            // A missing key reads as the empty string and returns null before any decoding.
            if (userStr == "") return null
            //读取字节
            val base64 = Base64.decode(userStr!!.toByteArray(), Base64.NO_PADDING)

            //封装到字节流
            val bais = ByteArrayInputStream(base64)
            //再次封装
            val bis = ObjectInputStream(bais)
            //读取对象
            dataFromString = bis.readObject()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dataFromString
    }

    /**
     * EditorApplier is used to apply, but we take commit as a backup plan.
     */
    internal object EditorApplier {
        /**
         * Looked up once, when EditorApplier is first used, and reused for every write.
         */
        private val applyMethod: Method? = findApplyMethod()

        private fun findApplyMethod(): Method? {
            return try {
                SharedPreferences.Editor::class.java.getMethod("apply")
            } catch (ex: NoSuchMethodException) {
                ex.printStackTrace()
                null
            }
        }

        /**
         * When invoke succeeds, the method returns after the asynchronous apply. commit runs only
         * when the lookup failed or invoke threw one of the caught exceptions, and it writes
         * synchronously.
         */
        fun apply(editor: SharedPreferences.Editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor)
                    return
                }
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
            } catch (ex: IllegalAccessException) {
                ex.printStackTrace()
            } catch (ex: InvocationTargetException) {
                ex.printStackTrace()
            }
            editor.commit()
        }
    }

    /**
     * remove, getAll, clear and contains all act on defaultFileName, whatever file the other
     * methods were given.
     */
    fun remove(context: Context, key: String) {
        val editor = context.applicationContext.getSharedPreferences(
            defaultFileName,
            Context.MODE_PRIVATE
        ).edit()
        editor.remove(key)
        EditorApplier.apply(editor)
    }

    fun getAll(context: Context): Map<String, *> {
        val sp = context.applicationContext.getSharedPreferences(
            defaultFileName,
            Context.MODE_PRIVATE
        )
        return sp.all
    }

    @JvmStatic
    fun getMap(key: String, clazz: Class<*>?): Map<*, *>? {
        val map = HashMap<String, Any>()
        // Reads the JSON string that putMap wrote under key; the empty default means a missing key
        // returns the empty map below.
        val strJson = getDefaultValue(
            BaseApplication.appContext,
            key,
            ""
        )
        Logger.logDebugWithTag(
            "TrackingManager",
            "getMap key:" + key + ",strJson = " + strJson
        )
        if (TextUtils.isEmpty(strJson)) {
            return map
        }
        val gson = Gson()
        // Each top-level value must be a JSON object: a stored {"a":{"x":1}} becomes map["a"] =
        // gson.fromJson of {"x":1} with clazz. A non-object top level or entry value makes
        // asJsonObject throw, and nothing here catches it.
        val obj = JsonParser().parse(strJson).asJsonObject
        if (obj != null) {
            val entrySet = obj.entrySet()
            if (entrySet != null) {
                if (!entrySet.isEmpty()) {
                    for ((key1, entry) in entrySet) {
                        map[key1] = gson.fromJson(entry.asJsonObject.toString(), clazz)
                    }
                }
            }
        }
        return map
    }

    @JvmStatic
    fun <K, T> putMap(key: String, map: Map<K, T>?) {
        // A null or empty map stores an empty string instead of removing the key, and getMap reads
        // that back as an empty map.
        if (map == null || map.isEmpty() || map.size < 1) {
            putValueDefault(BaseApplication.appContext, key, "")
            return
        }
        val gson = Gson()
        // Gson's default settings serialize the map here, and getMap later parses each value back
        // with the class it is given.
        val strJson = gson.toJson(map)
        Logger.logDebugWithTag(
            "TrackingManager",
            "putMap key:$key,strJson = $strJson"
        )
        putValueDefault(
            BaseApplication.appContext,
            key,
            strJson
        )
    }

    /**
     * Clears the whole default file, not just the keys written through this object.
     */
    fun clear(context: Context) {
        val editor = context.applicationContext.getSharedPreferences(
            defaultFileName,
            Context.MODE_PRIVATE
        ).edit()
        editor.clear()
        EditorApplier.apply(editor)
    }

    fun contains(context: Context, key: String): Boolean {
        val sp = context.applicationContext.getSharedPreferences(
            defaultFileName,
            Context.MODE_PRIVATE
        )
        return sp.contains(key)
    }
}
