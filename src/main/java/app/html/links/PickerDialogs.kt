/*
 * Shows bottom-sheet pickers built with the pickerview library: gender, a date, a date as
 * formatted text, a single option list, and a two-level linked list. Each public method builds a
 * fresh picker, fills its wheels, adjusts its dialog window when one exists, then calls show().
 * The nested listener classes turn the library's select callbacks into calls to the Kotlin lambdas
 * passed in, forwarding only the indexes or date each lambda takes. The lambda runs later, when
 * the user confirms a choice.
 */
package app.html.links

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.fennora.basic.R
import java.util.Date

/**
 * Holds no state, so calls never affect one another.
 */
object PickerDialogs {

    /**
     * 性别选择器
     * @param select function1
     */
    fun showGenderPicker(context: Context, select: (gender: Int) -> Unit) {
        // Item order sets the int passed to select: 0 is the literal first entry, 1 is
        // R.string.men and 2 is R.string.woman.
        val items: MutableList<String> = ArrayList()
        items.add("保密")
        items.add(context.getString(R.string.men))
        items.add(context.getString(R.string.woman))
        // No isDialog call here, so none of the window changes made by the other pickers apply.
        val options = OptionsPickerBuilder(context, IntSelectListener(select)).build<String>()
        // Only the first of the three wheels gets data; the other two are null.
        options.setNPicker(items, null, null)
        options.show()
    }

    /**
     * 只有年月日的日期选择器
     * @param date function1
     */
    fun showDatePicker(context: Context, date: (date: Date) -> Unit) {
        // The six flags stand for year, month, day, hour, minute and second, so only the three
        // date wheels show.
        val builder =
            TimePickerBuilder(context, DateListener(date))
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isDialog(true)
        val pickerView = builder.build()
        // The layout and window changes below run only when the picker exposes a dialog.
        pickerView.dialog?.let {
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,//控件宽度
                ViewGroup.LayoutParams.WRAP_CONTENT, //自动适应高度
                Gravity.BOTTOM
            )
            layoutParams.leftMargin = 0 //左边距,单位是px
            layoutParams.rightMargin = 0 //右边距,单位是px
            // Stretches the picker content across the dialog's full width and pins it to the
            // bottom, with no side margins.
            pickerView.dialogContainerLayout.layoutParams = layoutParams //把控件的LayoutParams设置进去

            val dialogWindow = it.window //此处it为dialog
            dialogWindow?.apply {
                // If the dialog has no window, the slide animation and bottom gravity are not
                // applied.
                setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim) ///设置窗口弹出动画
                setGravity(Gravity.BOTTOM) ///设置对话框 位置
            }
        }
        pickerView.show()
    }

    /**
     * 选择时间
     */
    fun showTimePicker(context: Context, date: (String) -> Unit) {
        // Same wheels and dialog setup as showDatePicker, but TimeStringListener formats the
        // chosen Date with TimeFormatter.formatDate, so the lambda receives a string.
        val builder =
            TimePickerBuilder(context, TimeStringListener(date))
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isDialog(true)
        val pickerView = builder.build()
        pickerView.dialog?.let {
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,//控件宽度
                ViewGroup.LayoutParams.WRAP_CONTENT, //自动适应高度
                Gravity.BOTTOM
            )
            layoutParams.leftMargin = 0 //左边距,单位是px
            layoutParams.rightMargin = 0 //右边距,单位是px
            pickerView.dialogContainerLayout.layoutParams = layoutParams //把控件的LayoutParams设置进去

            val dialogWindow = it.window //此处it为dialog
            dialogWindow?.apply {
                setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim) ///设置窗口弹出动画
                setGravity(Gravity.BOTTOM) ///设置对话框 位置
            }
        }
        pickerView.show()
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
        // Dialog mode with a title; select receives only the index of the chosen item in data.
        val options =
            OptionsPickerBuilder(context, OptionSelectListener(select))
                .isDialog(true)
                .setTitleText(title)
                .build<String>()
        options.setPicker(data, null, null)
        options.dialog?.let {
            val dialogWindow = it.window
            // Zero decor padding combined with MATCH_PARENT width lets the sheet span the screen
            // edge to edge.
            dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
            val layoutParams = dialogWindow?.attributes
            // The !! requires the dialog to have a window; without one this throws
            // NullPointerException.
            layoutParams!!.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // Writing attributes back applies the new width and bottom-centre gravity to the
            // window.
            dialogWindow?.attributes = layoutParams
        }
        options.show()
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
        // A line spacing multiplier of 3 widens the gap between wheel rows; this picker is not put
        // in dialog mode.
        val options = OptionsPickerBuilder(context,DualOptionSelectListener(select))
            .setLineSpacingMultiplier(3f)
            .build<String>()
        options.setTitleText(title)
        // data2[i] is the child list shown when data[i] is selected, so data2 needs one entry per
        // item in data. select gets both indexes; for example, the first child of the second
        // parent arrives as (1, 0).
        options.setPicker(data, data2, null)
        options.show()
    }

    /**
     * 放大选择器标题和按钮文字
     * @param picker 选项选择器
     */
    private fun enlargeTitleAndButtons(picker: OptionsPickerView<String>) {
        // Reads the picker's title and button TextViews through reflection by field name and sets
        // each to 16sp. getDeclaredField searches only the picker's own class, not its
        // superclasses, and throws NoSuchFieldException when a name is absent.
        picker.javaClass.apply { // 获取选择器的 Class 对象
            val titleField = getDeclaredField("tvTitle") // 标题控件
            val submitField = getDeclaredField("btnSubmit") // 确定按钮
            val cancelField = getDeclaredField("btnCancel") // 取消按钮
            // 设置这些字段可访问
            titleField.isAccessible = true
            // Without isAccessible, reading these fields throws IllegalAccessException.
            submitField.isAccessible = true
            cancelField.isAccessible = true

            // 获取实际的 TextView 控件
            val tvTitle = titleField[picker] as TextView?
            val btnSubmit = submitField[picker] as TextView?
            val btnCancel = cancelField[picker] as TextView?

            Logger.logError((btnSubmit!! is TextView).toString())

            tvTitle?.textSize = 16f
            btnSubmit.apply {
                // Any exception while resizing the buttons is caught and dropped, which leaves the
                // cancel button at its old size.
                try {
                    textSize = 16f // 字体大小
                    btnCancel?.textSize = 16f
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Forwards only option1, the index in the single wheel; option2 and option3 are discarded.
     */
    class IntSelectListener(private val select: (option1: Int) -> Unit) : OnOptionsSelectListener {
        override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View) {
            select(option1)
        }
    }

    class TimeStringListener(private val select: (date: String) -> Unit) : OnTimeSelectListener {
        override fun onTimeSelect(date: Date, v: View?) {
            // The Date is formatted before select runs, so the caller only ever sees the string.
            val str = TimeFormatter.formatDate(date)
            select(str)
        }
    }

    class DateListener(private val select: (date: Date) -> Unit) : OnTimeSelectListener {
        override fun onTimeSelect(date: Date, v: View?) {
            select(date)
        }
    }

    class OptionSelectListener(private val select: (option1: Int) -> Unit) : OnOptionsSelectListener {
        override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?) {
            select(option1)
        }
    }

    /**
     * option3 is discarded because the linked picker has no third level of data.
     */
    class DualOptionSelectListener(private val select: (option1: Int, option2: Int) -> Unit) : OnOptionsSelectListener {
        override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?) {
            select(option1, option2)
        }
    }

}
