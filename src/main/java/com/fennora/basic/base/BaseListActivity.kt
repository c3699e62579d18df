/*
 * Base activity for a paged list shown in an XRecyclerView, with a header whose title comes from
 * pageTitle and a "no data" text. Pull-to-refresh resets pageIndex to 1 and load-more increments
 * it, and both then call the subclass's loadData. The subclass passes each page back through
 * setData, which stops the spinner, replaces or appends rows in dataList, and notifies the
 * adapter. Load-more stays off until setData turns it on.
 */
package com.fennora.basic.base

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BaseRecyclerAdapter
import app.recycler.BaseView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fennora.basic.R
import com.fennora.basic.widget.HeadLayout
import java.util.ArrayList
import java.util.HashMap

/**
 * @describe 列表数据Activity
 */
abstract class BaseListActivity<V : BaseView, T : BasePresenter<V>, D> : BaseActivity<V, T>(),
        XRecyclerView.LoadingListener {
    /**
     * Assigned from createAdapter in afterCreate; it stays null before that point.
     */
    var adapter: BaseRecyclerAdapter<D>? = null
    /**
     * setData clears this list in place or appends to it, then notifies the list's adapter.
     */
    var dataList: ArrayList<D> = ArrayList()
    /**
     * A value of 1 means the first page: setData clears the old rows and completeRefreshOrLoad
     * stops the refresh spinner instead of the load-more spinner.
     */
    var pageIndex = 1
    /**
     * 获取标题
     */
    abstract val pageTitle: String

    /**
     * 设置适配器
     */
    abstract fun createAdapter(): BaseRecyclerAdapter<D>

    /**
     * 获取数据
     */
    abstract fun loadData()

    /**
     * 获取LayoutManager
     */
    fun getLayoutManager(): RecyclerView.LayoutManager? = null

    /**
     * XRecyclerView设置完成
     */
    fun completeRefreshOrLoad() {
        // Decides which spinner to stop from the page just loaded, so it must run before pageIndex
        // changes again.
        if (pageIndex == 1) {
            (findCachedView(R.id.list) as XRecyclerView).refreshComplete()
        } else {
            (findCachedView(R.id.list) as XRecyclerView).loadMoreComplete()
        }
    }

    override fun onLoadMore() {
        // Incremented before loadData, so loadData reads the page it should fetch; for example, 1
        // becomes 2 for the second page.
        pageIndex++
        loadData()
    }

    /**
     * The shared layout must contain the head, list and tvNodata ids that this class casts.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_base_list
    }

    override fun onRefresh() {
        pageIndex = 1
        loadData()
    }

    /**
     * Load-more is switched off here and switched back on only through setData's loadMoreEnabled
     * flag.
     */
    override fun afterCreate() {
        super.afterCreate()
        (findCachedView(R.id.head) as HeadLayout).setTitle(pageTitle)
        (findCachedView(R.id.list) as XRecyclerView).setLoadingMoreEnabled(false)
        (findCachedView(R.id.list) as XRecyclerView).setLoadingListener(this)
        // getLayoutManager returns null here, so a vertical LinearLayoutManager is used.
        val layoutManager = getLayoutManager()
        if (layoutManager != null)
            (findCachedView(R.id.list) as XRecyclerView).layoutManager = layoutManager
        else
            (findCachedView(R.id.list) as XRecyclerView).layoutManager = LinearLayoutManager(this)
        adapter = createAdapter()
        if (adapter != null) {
            (findCachedView(R.id.list) as XRecyclerView).adapter = adapter
        }
    }

    /**
     * 设置下拉刷新功能
     */
    fun setPullRefreshEnabled(enabled: Boolean) {
        (findCachedView(R.id.list) as XRecyclerView).setPullRefreshEnabled(enabled)
    }

    /**
     * Example: on page 1, 10 items clear and refill the list to 10; on page 2, 5 more items are
     * appended, giving 15. tvNodata is shown only when the merged list ends up empty.
     */
    fun setData(data: List<D>, loadMoreEnabled: Boolean) {
        completeRefreshOrLoad()
        if (pageIndex == 1)
            dataList.clear()
        dataList.addAll(data)
        (findCachedView(R.id.list) as XRecyclerView).setLoadingMoreEnabled(loadMoreEnabled)
        (findCachedView(R.id.list) as XRecyclerView).adapter?.notifyDataSetChanged()
        (findCachedView(R.id.tvNodata) as TextView).visibility = if (dataList.size == 0) View.VISIBLE else View.GONE
    }

    /**
     * Created on first use and keyed by view id, separately from any cache kept by the parent
     * class.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The first lookup of an id calls findViewById and stores the result; later calls return the
     * stored view, and a stored null is looked up again.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
