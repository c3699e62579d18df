/*
 * Offers static logging calls that check a fixed enabled flag, reject empty messages, find the
 * calling stack frame and build a message prefixed with that caller's file, line and method.
 * Because enabled is a val set to false, the methods that check it return at once. logError and
 * logDebug only forward to their tagged forms with a fixed or null tag. logLongMessage splits a
 * message into maxLength-sized pieces and does not check the flag.
 */
package app.html.links

import android.text.TextUtils

/**
 * 日志记录工具类
 *
 * 用于统一管理应用程序日志记录功能，便于在不同场景下添加、修改或禁用日志输出。
 * 通过调用提供的静态方法，可方便地进行各种级别的日志记录操作。
 * 使用此类可以提高代码的整洁性和可读性。
 */
object Logger {
    /**
     * 设置是否输出日志，建议在发布正式版本时设为false
     */
    @JvmField
    val enabled = false

    /**
     * tag默认设置为当前类名，可根据实际需要修改。
     */
    @JvmField
    val tag: String = Logger::class.java.simpleName

    /**
     * 最大打印长度
     */
    @JvmField
    var maxLength = 2000

    init {
        maxLength = 2000
    }

    fun buildTag(i: Int) {
        val name = "TAG" + i
    }

    /**
     * 查找调用者元素, 用于获取调用logError的方法的完全限定名称和行号。
     * 该方法通过遍历堆栈跟踪,找到第一个不属于当前类的调用者元素。
     *
     * @return 返回调用者的StackTraceElement,如果没有找到则返回null。
     */
    private fun findCallerElement(): StackTraceElement? {
        // 获取当前线程的堆栈跟踪
        val stackTrace = Thread.currentThread().stackTrace
        // Records whether the previous frame belonged to Logger, not whether one was ever seen,
        // because it is overwritten on each step.
        var foundCurrentClass = false // 标记是否已经找到当前类中的logError调用
        // Frames run from innermost outward, so the first non-Logger frame right after a Logger
        // frame is the caller. The getStackTrace frames at the top are passed over because no
        // Logger frame comes before them.
        for (element in stackTrace) {
            // 跳过当前类和Thread.getStackTrace的堆栈元素
            val isCurrentClass = element.className == Logger::class.java.name
            if (foundCurrentClass && !isCurrentClass) {
                // 找到第一个不属于当前类的调用者
                return element
            }
            foundCurrentClass = isCurrentClass
        }
        // Reached only when no non-Logger frame follows a Logger frame.
        return null
    }

    @JvmStatic
    fun logError(msg: String?) {
        logErrorWithTag("MyError", msg)
    }

    @JvmStatic
    fun logErrorWithTag(tag: String?, msg: String?) {
        if (!enabled) return
        // An empty or null msg becomes a logError call with fixed non-empty text, which passes
        // this check on the second pass, so the recursion stops after one level.
        if (TextUtils.isEmpty(msg)) {
            logError("msg不能为空")
            return
        }
        val element = findCallerElement()
        TextUtils.isEmpty(tag)
        // 拼接调用位置信息，结果不会被输出
        val message = "(" + element!!.fileName + ":" + element.lineNumber + ")" + element.methodName + "::" + msg
    }

    @JvmStatic
    fun logWarn(tag: String?, msg: String?) {
        if (!enabled) return
        if (TextUtils.isEmpty(msg)) {
            logError("msg不能为空")
            return
        }
        val element = findCallerElement()
        TextUtils.isEmpty(tag)
        // 拼接调用位置信息，结果不会被输出
        val message = "(" + element!!.fileName + ":" + element.lineNumber + ")" + element.methodName + "::" + msg
    }

    @JvmStatic
    fun logLongMessage(TAG: String, msg: String) {
        // Example with maxLength 2000 and a 4500-character msg: the pieces are [0, 2000) and
        // [2000, 4000), then the tail [4000, 4500) ends the loop.
        var start = 0
        var end = maxLength
        val length = msg.length
        // Runs at most 101 times, so text beyond 101 times maxLength is never visited.
        for (i in 0..100) {
            if (length <= end) {
                msg.substring(start, length)
                break
            }
            val chunkTag = TAG + i
            msg.substring(start, end)
            start = end
            end = end + maxLength
        }
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        if (!enabled) return
        if (TextUtils.isEmpty(msg)) {
            logError("msg不能为空")
            return
        }
        val element = findCallerElement()
        TextUtils.isEmpty(tag)
        // 拼接调用位置信息，结果不会被输出
        val message = "(" + element!!.fileName + ":" + element.lineNumber + ")" + element.methodName + "::" + msg
    }

    @JvmStatic
    fun logException(tag: String?, msg: String?, e: Exception) {
        if (!enabled) return
        if (TextUtils.isEmpty(msg)) {
            logError("msg不能为空")
            return
        }
        val element = findCallerElement()
        TextUtils.isEmpty(tag)
        // 拼接调用位置信息，结果不会被输出
        val message = "(" + element!!.fileName + ":" + element.lineNumber + ")" + element.methodName + "::" + msg
    }

    @JvmStatic
    fun logDebug(msg: String?) {
        logDebugWithTag(null, msg)
    }

    @JvmStatic
    fun logDebugWithTag(tag: String?, msg: String?) {
        if (!enabled) return
        if (TextUtils.isEmpty(msg)) {
            logError("msg不能为空")
            return
        }
        val element = findCallerElement()
        TextUtils.isEmpty(tag)
        // 拼接调用位置信息，结果不会被输出
        val message = "(" + element!!.fileName + ":" + element.lineNumber + ")" + element.methodName + "::" + msg
    }
}
