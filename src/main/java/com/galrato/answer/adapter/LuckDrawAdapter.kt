package com.galrato.answer.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galrato.answer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.recycler.BaseRecyclerAdapter
import app.recycler.BaseViewHolder

class LuckDrawAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) :
    BaseRecyclerAdapter<Any>(mContext, mDatas, mLayoutId) {

    var selectedPosition = -1 // 选中的位置
    var ringPositions: Array<Int> = arrayOf(0, 1, 2, 5, 8, 7, 6, 3) // 轮盘位置顺序

    private fun startLuckDraw() {
        GlobalScope.launch(Dispatchers.Main) {
            for (i in 0..100) {
                delay(300) // 模拟转动延迟
                selectedPosition = ringPositions[i % 8]
                notifyDataSetChanged()
            }
        }
    }

    fun refreshView(){
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, t: Any) {
        holder.setIsRecyclable(false)
        val tvItemLuckDraw1 = holder.findView<TextView>(R.id.tvItemLuckDraw1)
        val tvItemLuckDraw2 = holder.findView<TextView>(R.id.tvItemLuckDraw2)
        val llLuckDraw = holder.findView<LinearLayout>(R.id.llLuckDraw)
        if (holder.layoutPosition == 4) {
            // 中间位置显示点击抽奖
            llLuckDraw?.setBackgroundResource(R.mipmap.icon_luck_draw)
            tvItemLuckDraw2?.visibility = View.GONE
            tvItemLuckDraw1?.textSize = 23f
            tvItemLuckDraw1?.setTextColor(context.resources.getColor(R.color.white))
            tvItemLuckDraw1?.text = "点击抽奖"
        } else {
            if (selectedPosition == holder.layoutPosition) {
                // 选中位置高亮显示
                tvItemLuckDraw2?.visibility = View.VISIBLE
                llLuckDraw?.setBackgroundResource(R.mipmap.text_luck_draw_select)
                tvItemLuckDraw1?.text = "提现"
                tvItemLuckDraw2?.text = "${holder.layoutPosition}元"
            } else {
                // 未选中位置正常显示
                tvItemLuckDraw2?.visibility = View.VISIBLE
                llLuckDraw?.setBackgroundResource(R.mipmap.text_luck_draw)
                tvItemLuckDraw1?.text = "提现"
                tvItemLuckDraw2?.text = "${holder.layoutPosition}元"
            }
        }

        holder.getItemView().setOnClickListener {
            if (holder.layoutPosition == 4 && selectedPosition == -1) {
                //触发程序
                llLuckDraw?.setBackgroundResource(R.mipmap.icon_luck_draw_start)
                // Set at once, so a second tap before the first step does not start another draw.
                selectedPosition = ringPositions[0]
                startLuckDraw()
            }
        }
    }
}
