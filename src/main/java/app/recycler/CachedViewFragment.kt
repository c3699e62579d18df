/*
 * Lets fragments look up views by id: the first lookup searches the fragment's root view and
 * caches the result. onDestroyView clears the cache, so views from a destroyed view tree are not
 * returned after the view is recreated.
 */
package app.recycler

import android.view.View
import androidx.fragment.app.Fragment

open class CachedViewFragment:Fragment() {

    private var viewCache:HashMap<Int, View?>? = null

    open fun findCachedView(viewId:Int):View? {
        if(viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!!.get(viewId)
        if(view == null) {
            view = this.getView()
            // Before the view is created or after it is destroyed there is no root, so nothing is
            // cached.
            if(view == null) {
                return null
            }

            view = view.findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun getTitle():String?{
        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
