/*
 * Decorator adapter: it forwards item count, ids, view types, holder creation, binding and
 * lifecycle callbacks to the wrapped adapter, then runs the subclass's animators on each bound
 * item view. With firstOnly, an item animates only when its adapter position is beyond
 * lastAnimatedPosition. Rebinding an earlier item, as when scrolling back, resets its view through
 * AnimationHelper instead. Observer registration and stable-id settings go to both this adapter
 * and the wrapped one, so change notifications and ids stay consistent.
 */
package ui.recycler.animators.adapters

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import ui.recycler.animators.utils.AnimationHelper

/**
 * Abstract adapter to wrap other adapters using animations.
 * @param wrapped Adapter to be wrapped.
 */
abstract class BaseAnimationAdapter(wrapped: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set the duration of animations.
     * Default: 300ms
     */
    var duration = 300
    private var interpolator: Interpolator = LinearInterpolator()
    /**
     * Starts at -1 so that position 0 animates on its first bind. It then holds the position of
     * the most recently animated holder.
     */
    var lastAnimatedPosition = -1
    /**
     * <p>Sets whether to animate items only the first time.</p>
     *
     *
     * Default: true
     */
    var firstOnly = true
    /**
     * The unchecked cast drops the out-projection so this adapter can call bind with its own
     * holder type. Holders always come from the wrapped onCreateViewHolder, so the types match.
     */
    var wrappedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
        wrapped as RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * Returns the animations which should be used on the view.
     * @param view View to animated.
     * @return Animations for item view.
     */
    abstract fun getAnimators(view: View): Array<Animator>

    init {
        // Calls super directly rather than the override, so only this adapter copies the setting
        // and the wrapped adapter is not set again.
        super.setHasStableIds(wrapped.hasStableIds())
    }

    fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return wrappedAdapter
    }

    fun setInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    override fun getItemCount(): Int {
        return wrappedAdapter.itemCount
    }

    override fun getItemId(position: Int): Long {
        return wrappedAdapter.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return wrappedAdapter.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        wrappedAdapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        wrappedAdapter.onBindViewHolder(holder, position)
        // Example with firstOnly: binding positions 0, 1 and 2 animates each one and leaves
        // lastAnimatedPosition at 2. Rebinding position 1 later takes the else branch. With
        // firstOnly false, every bind animates.
        if (!firstOnly || holder.adapterPosition > lastAnimatedPosition) {
            for (anim in getAnimators(holder.itemView)) {
                anim.setDuration(duration.toLong()).start()
                anim.interpolator = interpolator
            }
            lastAnimatedPosition = holder.adapterPosition
        } else {
            AnimationHelper.reset(holder.itemView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return wrappedAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        wrappedAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        wrappedAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Here the wrapped adapter is notified first, the reverse of the attach and detach
        // callbacks, where super runs first.
        wrappedAdapter.onViewRecycled(holder)
        super.onViewRecycled(holder)
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        wrappedAdapter.registerAdapterDataObserver(observer)
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        wrappedAdapter.setHasStableIds(hasStableIds)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        wrappedAdapter.unregisterAdapterDataObserver(observer)
    }
}
