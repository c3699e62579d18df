package app.html.links

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.fennora.basic.R
import java.util.Date

object PickerDialogs {

    /**
     * 性别选择器
     * @param select function1
     */
    fun showGenderPicker(context: Context, select: (gender: Int) -> Unit) {
        val items: MutableList<String> = ArrayList()
        items.add("保密")
        items.add(context.getString(R.string.men))
        items.add(context.getString(R.string.woman))
        // Option index 0 is the unspecified choice, 1 male, 2 female; the callback receives that
        // index.
        val options = g.d.a.c.a(context, IntSelectListener(select)).a()
        options.a(items, null, null)
        options.l()
    }

    /**
     * 只有年月日的日期选择器
     * @param date function1
     */
    fun showDatePicker(context: Context, date: (date: Date) -> Unit) {
        val builder =
            g.d.a.c.b(context, DateListener(date))
                .a(booleanArrayOf(true, true, true, false, false, false))
                .d(true)
        val pickerView = builder.a()
        // Layout and window changes apply only when the picker runs as a dialog; otherwise it is
        // shown with default placement.
        pickerView.d()?.let {
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,//控件宽度
                ViewGroup.LayoutParams.WRAP_CONTENT, //自动适应高度
                Gravity.BOTTOM
            )
            layoutParams.leftMargin = 0 //左边距,单位是px
            layoutParams.rightMargin = 0 //右边距,单位是px
            // Full-width bottom placement with zero side margins makes the picker span the screen
            // edge to edge.
            pickerView.e().layoutParams = layoutParams //把控件的LayoutParams设置进去

            val dialogWindow = it.window //此处it为dialog
            dialogWindow?.apply {
                setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim) ///设置窗口弹出动画
                setGravity(Gravity.BOTTOM) ///设置对话框 位置
            }
        }
        pickerView.l()
    }

    /**
     * 选择时间
     */
    fun showTimePicker(context: Context, date: (String) -> Unit) {
        // Same year-month-day picker as showDatePicker, but the chosen Date is passed through
        // TimeFormatter as a string.
        val builder =
            g.d.a.c.b(context, TimeStringListener(date))
                .a(booleanArrayOf(true, true, true, false, false, false))
                .d(true)
        val pickerView = builder.a()
        pickerView.d()?.let {
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,//控件宽度
                ViewGroup.LayoutParams.WRAP_CONTENT, //自动适应高度
                Gravity.BOTTOM
            )
            layoutParams.leftMargin = 0 //左边距,单位是px
            layoutParams.rightMargin = 0 //右边距,单位是px
            pickerView.e().layoutParams = layoutParams //把控件的LayoutParams设置进去

            val dialogWindow = it.window //此处it为dialog
            dialogWindow?.apply {
                setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim) ///设置窗口弹出动画
                setGravity(Gravity.BOTTOM) ///设置对话框 位置
            }
        }
        pickerView.l()
    }

    /**
     * 单选
     */
    fun showOptionsPicker(
        context: Context,
        data: ArrayList<String>,
        title: String,
        select: (option: Int) -> Unit
    ) {
        val options =
            g.d.a.c.a(context, OptionSelectListener(select))
                .c(true)
                .c(title)
                .a()
        options.b(data, null, null)
        options.d()?.let {
            val dialogWindow = it.window
            // Clearing decor padding and setting width to MATCH_PARENT removes the window's
            // default inset so the sheet is full width.
            dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
            val layoutParams = dialogWindow?.attributes
            // Throws if the dialog has no window, since attributes would then be null.
            layoutParams!!.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            dialogWindow?.attributes = layoutParams
        }
        options.l()
    }

    /**
     * 带一个子列表的单选
     * @param data List<String>
     * @param data2 List<List<String>>
     * @param title String
     * @param select Function2<[@kotlin.ParameterName] Int, [@kotlin.ParameterName] Int, Unit>
     */
    fun showLinkedOptionsPicker(
        context: Context,
        data: ArrayList<String>,
        data2: ArrayList<List<String>>,
        title: String,
        select: (option1: Int, option2: Int) -> Unit
    ) {
        val options = g.d.a.c.a(context,DualOptionSelectListener(select))
            .a(3f)
            .a()
        options.a(title)
        // data2 is indexed by the first-column position, so its size should match data for each
        // parent to have a child list.
        options.b(data, data2, null)
        options.l()
    }

    /**
     * 放大选择器标题和按钮文字
     * @param picker 选项选择器
     */
    private fun enlargeTitleAndButtons(picker: g.d.a.g.a<String>) {
        // Reads private fields by name via reflection; getDeclaredField throws
        // NoSuchFieldException if a field is renamed.
        picker.javaClass.apply { // 获取选择器的 Class 对象
            val titleField = getDeclaredField("tvTitle") // 标题控件
            val submitField = getDeclaredField("btnSubmit") // 确定按钮
            val cancelField = getDeclaredField("btnCancel") // 取消按钮
            // 设置这些字段可访问
            titleField.isAccessible = true
            submitField.isAccessible = true
            cancelField.isAccessible = true

            // 获取实际的 TextView 控件
            val tvTitle = titleField[picker] as TextView?
            val btnSubmit = submitField[picker] as TextView?
            val btnCancel = cancelField[picker] as TextView?

            LogUtil.logError((btnSubmit!! is TextView).toString())

            tvTitle?.textSize = 16f
            btnSubmit.apply {
                // Any exception while resizing is swallowed, leaving the default button sizes.
                try {
                    textSize = 16f // 字体大小
                    btnCancel?.textSize = 16f
                } catch (e: Exception) {
                }
            }
        }
    }

    class IntSelectListener(private val select: (option1: Int) -> Unit) : g.d.a.e.e_2 {
        /**
         * Only the first column index is forwarded; the other two are ignored.
         */
        override fun a(option1: Int, option2: Int, option3: Int, v: View) {
            select(option1)
        }
    }

    class TimeStringListener(private val select: (date: String) -> Unit) : g.d.a.e.g_2 {
        override fun a(date: Date, v: View?) {
            val str = TimeFormatter.formatDate(date)
            select(str)
        }
    }

    class DateListener(private val select: (date: Date) -> Unit) : g.d.a.e.g_2 {
        override fun a(date: Date, v: View?) {
            select(date)
        }
    }

    class OptionSelectListener(private val select: (option1: Int) -> Unit) : g.d.a.e.e_2 {
        override fun a(option1: Int, option2: Int, option3: Int, v: View?) {
            select(option1)
        }
    }

    /**
     * Forwards the first two column indexes, matching the two-level list in
     * showLinkedOptionsPicker.
     */
    class DualOptionSelectListener(private val select: (option1: Int, option2: Int) -> Unit) : g.d.a.e.e_2 {
        override fun a(option1: Int, option2: Int, option3: Int, v: View?) {
            select(option1, option2)
        }
    }

}
