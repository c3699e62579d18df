/*
 * Caps an EditText at a fixed number of characters and shows the count as "length/max" in a
 * separate TextView after each text change. The constructor also installs a touch listener. While
 * the field's content can scroll, that listener asks the parent not to intercept touches, so
 * vertical drags scroll the text rather than an enclosing scroll container.
 */
package app.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView

/**
 * 字数限制控制器
 *
 * 兼容 EditText 嵌套在 ScrollView 中的场景（触摸时声明父控件不拦截事件，
 * 避免滑动 EditText 内容时 ScrollView 抢占滚动）。
 */
class CharLimitWatcher(

    /** EditText 控件 */
    private val editText: EditText,

    /** 最大字数限制 */
    private val maxLength: Int,

    /** 显示的TextView 表示字数 */
    private val counterView: TextView

) : TextWatcher {

    init {
        // 如果嵌套在ScrollView中，则需要做下处理(对于竖直方向的滚动)。
        editText.setOnTouchListener(object : android.view.View.OnTouchListener {

            override fun onTouch(v: android.view.View, event: MotionEvent): Boolean {
                if (v == editText) {
                    if (isScrollable(editText)) {
                        // 请求父控件不拦截触摸事件
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        if (event.action == MotionEvent.ACTION_UP) {
                            // 放开后可以恢复目标区域
                            v.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                // 返回false，不消费触摸事件
                return false
            }
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val content = editText.text.toString()
        val length = content.length

        // Over-long text, for example 12 characters with max 10, is cut to the first 10
        // characters, the cursor moves to the end, and the counter shows "10/10".
        if (length > maxLength) {
            // 出错了 作最大限制容错
            editText.setText(content.substring(0, maxLength))
            editText.setSelection(maxLength)
            counterView.text = "$maxLength/$maxLength"
        } else {
            counterView.text = "$length/$maxLength"
        }
    }

    fun getEditText(): EditText = editText

    fun getMaxLength(): Int = maxLength

    fun getCounterView(): TextView = counterView

    /**
     * 检查编辑框的内容是否可滚动
     */
    private fun isScrollable(editText: EditText): Boolean {
        val scrollY = editText.scrollY
        val layout = editText.layout
        // Layout height minus the visible text area: a 500px layout in a 300px view with 20px top
        // and bottom padding gives 500 - 260 = 240.
        val maxScrollY = layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        // With maxScrollY 240, scrollY 0 returns true because 0 < 239; with shorter text, say
        // -100, scrollY 0 returns false.
        if (maxScrollY != 0) {
            // 内容可滚动时判断是否在顶部或底部
            return scrollY > 0 || scrollY < maxScrollY - 1
        }
        return false
    }
}
