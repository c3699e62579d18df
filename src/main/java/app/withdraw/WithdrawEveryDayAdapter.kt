/*
 * Binds each row of a daily withdrawal task list. It casts the item to
 * QuestionBean.EveryDayWithdrawal and shows progress as complete/target with the complete count
 * colored. It then sets the status text, the text color and the image's selected state from the
 * item's status. refresh asks the adapter to rebind every row.
 */
package app.withdraw

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.palm.answer.R
import com.galrato.answer.bean.QuestionBean
import app.recycler.BaseRecyclerAdapter
import app.recycler.BaseViewHolder

class WithdrawEveryDayAdapter(mContext: Context, list: List<Any>?, layoutId: Int) : BaseRecyclerAdapter<Any>(mContext, list, layoutId) {

    override fun convert(holder: BaseViewHolder, t: Any) {
        val imageView = holder.findView<ImageView>(R.id.ivItemWithdrawEveryDay)
        val tvItemWithdrawEveryDay = holder.findView<TextView>(R.id.tvItemWithdrawEveryDay)
        val tvItemWithdrawEveryDayStatus = holder.findView<TextView>(R.id.tvItemWithdrawEveryDayStatus)
        // Every list item must be of this type, or the cast throws ClassCastException.
        val bean = t as QuestionBean.EveryDayWithdrawal
        val ssb = SpannableStringBuilder("${bean.complete}/${bean.target}")
        // Only the completed count is colored; for complete 3 and target 10 the text is "3/10" and
        // the span is [0, 1).
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF715A")), 0, bean.complete.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvItemWithdrawEveryDay?.text = ssb
        // Only "0" counts as unfinished; any other status string, including an empty one, shows as
        // finished.
        if (bean.status == "0") {
            tvItemWithdrawEveryDayStatus?.text = "未完成"
            tvItemWithdrawEveryDayStatus?.setTextColor(context.resources.getColor(R.color.text_black))
            imageView?.isSelected = false
        } else {
            tvItemWithdrawEveryDayStatus?.text = "已完成"
            tvItemWithdrawEveryDayStatus?.setTextColor(context.resources.getColor(R.color.bold_red))
            imageView?.isSelected = true
        }
    }

    fun refresh() {
        this.notifyDataSetChanged()
    }
}
