/*
 * Wraps one inflated row view and offers chainable setters. Each setter looks up a child view by
 * id, applies one change if the view exists, and returns the holder. Lookups go through findView,
 * which keeps found children in a SparseArray so that later binds of a recycled row skip
 * findViewById. An id that is not found is ignored by every setter rather than throwing. The
 * create overloads either wrap an existing view or inflate a layout id against a parent.
 */
package app.recycler

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder constructor(private val context:Context, private val convertView:View):RecyclerView.ViewHolder(convertView) {

    companion object {
        @JvmStatic
        fun create(context:Context, view:View):BaseViewHolder {
            return BaseViewHolder(context, view)
        }
        @JvmStatic
        fun create(context: Context, parent: ViewGroup, layoutId:Int):BaseViewHolder {
            // attachToRoot is false, so the parent supplies layout params, but the RecyclerView,
            // not the inflater, adds the view.
            val view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return BaseViewHolder(context, view)
        }

    }

    /**
     * Adapts a no-argument lambda to View.OnClickListener; the clicked view is not passed on.
     */
    class ActionClickListener(private val action: ()->Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            action.invoke()
        }
    }

    /**
     * Child views by id, filled lazily by findView and kept for the holder's lifetime.
     */
    private val views = SparseArray<View>()


    /**
     * Checks the cache first, then searches the row view and stores the result. A miss is stored
     * as null, which reads back as absent, so a missing id is searched again on every call. The
     * cast is unchecked, so asking for an ImageView with a TextView's id fails in the caller, not
     * here.
     */
    fun <T:View> findView(viewId: Int):T? {
        var itemView = views.get(viewId)
        if (itemView == null) {
            itemView = getItemView().findViewById(viewId)
            views.put(viewId, itemView)
        }
        return itemView as T?
    }

    fun getItemView():View = this.convertView


    fun getContext():Context = this.context
    fun setText(viewId:Int, text:String?):BaseViewHolder {
        val textView:TextView? = findView(viewId)
        if(textView != null) {
            textView.text = text.toString()
        }
        return this
    }

    /**
     * Overload for styled text; the builder is assigned directly, so its spans are kept.
     */
    fun setText(viewId:Int, text: SpannableStringBuilder):BaseViewHolder {
        val textView:TextView? = findView(viewId)
        if(textView != null) {
            textView.text = text
        }
        return this
    }

    fun setImageResource(viewId: Int, drawableId: Int):BaseViewHolder {
        val imageView:ImageView? = findView(viewId)
        if(imageView != null) {
            imageView.setImageResource(drawableId)
        }
        return this
    }

    fun setImageBitmap(viewId: Int, bm: Bitmap):BaseViewHolder{
        val imageView:ImageView? = findView(viewId)
        if(imageView != null) {
            imageView.setImageBitmap(bm)
        }
        return this
    }

    fun setImageDrawable(viewId: Int, drawable: Drawable):BaseViewHolder{
        var imageView: ImageView? = findView(viewId)
        if(imageView != null)
            imageView.setImageDrawable(drawable)

        return this
    }

    fun setEnabled(viewId: Int, isEnable:Boolean):BaseViewHolder {
        var view:View? = findView(viewId)
        if(view != null)
            view.isEnabled = isEnable
        return this
    }

    fun setOnClickListener(viewId: Int, listener:View.OnClickListener):BaseViewHolder {
        val view:View? = findView(viewId)
        if(view != null) {
            view.setOnClickListener(listener)
        }
        return this
    }

    /**
     * Wraps the lambda in ActionClickListener, which replaces any click listener set on that view
     * before.
     */
    fun setOnClickListener(viewId:Int, action: ()->Unit): BaseViewHolder {
        var view: View? = findView(viewId)
        if(view != null) {
            view.setOnClickListener(ActionClickListener(action))
        }
        return this
    }


    fun setOnTouchListener(viewId: Int, listener: View.OnTouchListener):BaseViewHolder {
        var view:View? = findView(viewId)
        if(view != null) {
            view.setOnTouchListener(listener)
        }
        return this
    }

    fun setOnLongClickListener(viewId:Int, listener:View.OnLongClickListener):BaseViewHolder {
        var view:View? = findView(viewId)
        if(view != null) {
            view.setOnLongClickListener(listener)
        }
        return this
    }

    fun setVisible(viewId: Int, visible:Boolean):BaseViewHolder {
        var view:View? = findView(viewId)
        if(view != null) {
            // GONE takes the view out of layout, so its siblings take its space.
            view.visibility  = if(visible)View.VISIBLE else View.GONE
        }
        return this
    }

    fun setInvisible(viewId: Int, visible: Boolean):BaseViewHolder {
        var view:View? = findView(viewId)
        if(view != null) {
            // INVISIBLE hides the view but keeps its space in layout, unlike setVisible.
            view.visibility = if(visible)View.VISIBLE else View.INVISIBLE
        }
        return this
    }

    fun setBackgroundResource(viewId: Int, resId:Int):BaseViewHolder {
        var view:View? = findView(viewId)
        if(view != null) {
            view.setBackgroundResource(resId)
        }
        return this
    }

    fun setBackgroundColor(viewId: Int, colorId:Int):BaseViewHolder {
        var view: View? = findView<View>(viewId);
        if(view != null) {
            // colorId is passed straight to setBackgroundColor, which takes a color value, such as
            // Color.RED, rather than a color resource id.
            view.setBackgroundColor(colorId);
        }

        return this;
    }

}
