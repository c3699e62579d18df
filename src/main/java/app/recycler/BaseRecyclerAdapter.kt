/*
 * Adapts a nullable list to a RecyclerView, using one layout for every row. onCreateViewHolder
 * inflates that layout into a BaseViewHolder and wires a row click, and onBindViewHolder hands
 * each item to the subclass's convert. updateDatas swaps the list and redraws. A row click goes to
 * the lambda callback and to the listener interface, whichever of them are set. animateViews keeps
 * one placeholder animator per row view, so rebinding a recycled row reuses it.
 */
package app.recycler

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T>(var context:Context, var datas:List<T>?, var layoutId:Int) :RecyclerView.Adapter<BaseViewHolder>(){
    var mOnItemClickListener:OnItemClickListener? = null
    var itemClickCallback:((view: View, holder: BaseViewHolder, pos: Int) -> Unit)? = null
    /**
     * Keyed by row view, so a recycled holder finds its earlier animator instead of getting a new
     * one.
     */
    val animators = HashMap<View, me.samlss.broccoli.Broccoli>()

    /**
     * A null list counts as empty, so no rows are bound while datas is null.
     */
    override fun getItemCount() = datas?.size ?:0

    override fun onBindViewHolder(holder: BaseViewHolder, position:Int) {
        val t = datas!![position]
        convert(holder, t)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun setOnItemClick(onItemClick: (View, BaseViewHolder, Int) -> Unit) {
        this.itemClickCallback = onItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int): BaseViewHolder {
        val holder = BaseViewHolder.create(this.context, parent, this.layoutId)
        holder.getItemView().setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Read at click time, not captured at creation, because a recycled holder shows
                // different positions over its life.
                val position = holder.layoutPosition
                itemClickCallback?.invoke(v, holder, position)

                mOnItemClickListener?.onItemClick(v, holder, position)
            }
        });
        return holder;
    }

    open fun updateDatas(datas: List<T>) {
        this.datas = datas;
        // Redraws every row without diffing the old and new lists.
        notifyDataSetChanged();
    }

    abstract fun convert(holder:BaseViewHolder, t:T)

    fun animateViews(itemView: View, views:List<View>) {
        var anim = animators[itemView]
        if(anim == null){
            anim = me.samlss.broccoli.Broccoli()
            animators.put(itemView, anim)
        }
        // Cleared first so that rebinding the same row view does not stack placeholders from
        // earlier calls.
        anim.removeAllPlaceholders()
        for(v in views) {
            anim.addPlaceholder(me.samlss.broccoli.PlaceholderParameter.Builder().setView(v).setDrawable(
                    me.samlss.broccoli.BroccoliGradientDrawable(
                            Color.parseColor("#DDDDDD"),
                            Color.parseColor("#CCCCCC"),
                            0f,
                            1000,
                            LinearInterpolator())).build()
            )
        }
        anim.show()
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, holder: BaseViewHolder, position: Int)
    }


}
