/*
 * Clears an EditText whenever its whole content is the single character "0", so typing a zero into
 * an empty field is undone. It also installs a touch listener that stops the parent from
 * intercepting touches while the text can scroll.
 */
package app.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText

/**
 * 当 0 开头时 将数据清空
 *
 * 同时兼容 EditText 嵌套在 ScrollView 中的场景（触摸时声明父控件不拦截事件）。
 */
class ClearZeroWatcher(private val editText: EditText) : TextWatcher {

    // 主要对内容超出屏幕的处理
    init {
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
                return false
            }
        })
    }

    fun getEditText(): EditText = editText

    private fun isScrollable(editText: EditText): Boolean {
        val scrollY = editText.scrollY
        val layout = editText.layout
        // Layout height minus view height without compound padding; a zero difference means the
        // text cannot scroll and the parent keeps its touches.
        val maxScrollY = layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        if (maxScrollY != 0) {
            return scrollY > 0 || scrollY < maxScrollY - 1
        }
        return false
    }

    override fun afterTextChanged(s: Editable?) {

        // Only one-character content is checked, so "05" or "10" stay unchanged. s.clear() runs
        // the watchers again with empty text, and this length check then returns at once.
        if (s == null || s.toString().length != 1) {
            return
        }
        // 如果0开头数据清空
        if ("0" == s.toString()) {
            s.clear()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
