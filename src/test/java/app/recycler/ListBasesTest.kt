package app.recycler

import android.animation.Animator
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.ActivityUtils
import app.activity.ForegroundTracker
import app.route.RouteManager
import app.route.Router
import app.ui.adapter.ItemDelegate
import app.ui.adapter.SingleItemAdapter
import com.fennora.basic.base.HostActivity
import com.fennora.basic.base.ScreenActivity
import com.fennora.basic.route.ClassPath
import com.galrato.answer.activity.SplashActivity
import me.samlss.broccoli.BroccoliGradientDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ui.recycler.animators.adapters.FadeInAnimationAdapter
import java.time.Duration

/**
 * This path is what the route scan registers. The test adds the activity to the package manager so
 * the scan can find it.
 */
@ClassPath(path = "/test/routed")
class RoutedActivity : Activity()

@RunWith(RobolectricTestRunner::class)
class ListBasesTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Hosts the adapter in a vertical list inside a resumed activity, then runs layout so rows
     * exist.
     */
    private fun list(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(a)
        rv.layoutManager = LinearLayoutManager(a)
        rv.adapter = adapter
        a.setContentView(rv)
        idle()
        return rv
    }

    /**
     * Casting fails for a position with no laid-out row.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position) as BaseViewHolder

    private fun rowsAdapter(items: List<String>) = object : BaseRecyclerAdapter<String>(RuntimeEnvironment.getApplication(), items, android.R.layout.simple_list_item_1) {
        override fun convert(holder: BaseViewHolder, t: String) {
            holder.setText(android.R.id.text1, t)
        }
    }

    @Test
    fun singleLayoutAdapterBindsClicksAndShowsPlaceholders() {
        val adapter = rowsAdapter(listOf("a", "b", "c"))
        val clicks = mutableListOf<String>()
        // Both the lambda and the listener fire on one click, the lambda first.
        adapter.setOnItemClick { _, _, pos -> clicks.add("lambda $pos") }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(v: View, holder: BaseViewHolder, position: Int) {
                clicks.add("listener $position")
            }
        })
        val rv = list(adapter)
        assertEquals(3, rv.childCount)
        assertEquals("b", rv.row(1).findView<TextView>(android.R.id.text1)!!.text.toString())
        rv.row(1).itemView.performClick()
        assertEquals(listOf("lambda 1", "listener 1"), clicks)

        val row = rv.row(0)
        val text = row.findView<TextView>(android.R.id.text1)!!
        // Called twice on the same row, yet only one animator is kept.
        adapter.animateViews(row.itemView, listOf(text))
        adapter.animateViews(row.itemView, listOf(text))
        assertTrue(text.background is BroccoliGradientDrawable)
        assertEquals(1, adapter.animators.size)

        // updateDatas replaces the list, and after layout only one row remains.
        adapter.updateDatas(listOf("x"))
        idle()
        assertEquals(1, rv.childCount)
    }

    @Test
    fun multiTypeAdapterPicksDelegatesAndShimmersUntilDataArrives() {
        val adapter = object : app.ui.adapter.BaseRecyclerAdapter<String>(RuntimeEnvironment.getApplication(), null) {
            // These views get a shimmer background while there is no data.
            override fun getPlaceholderViewIds() = listOf(android.R.id.text1)
        }
        adapter.addDelegate(object : ItemDelegate<String> {
            override fun getLayoutId() = android.R.layout.simple_list_item_2
            override fun convert(holder: BaseViewHolder, t: String, position: Int) {
                holder.setText(android.R.id.text1, t.substring(1))
            }
            // Delegates are tried in the order added, so the catch-all delegate below only gets
            // items this one rejects.
            override fun isForViewType(item: String?, position: Int) = item?.startsWith("#") == true
        })
        adapter.addDelegate(object : ItemDelegate<String> {
            override fun getLayoutId() = android.R.layout.simple_list_item_1
            override fun convert(holder: BaseViewHolder, t: String, position: Int) {
                holder.setText(android.R.id.text1, t)
            }
            override fun isForViewType(item: String?, position: Int) = true
        })
        val rv = list(adapter)
        // With null data the adapter reports 10 placeholder rows.
        assertEquals(10, adapter.itemCount)
        val placeholder = rv.row(0).findView<TextView>(android.R.id.text1)!!
        assertTrue(placeholder.background is BroccoliGradientDrawable)

        adapter.setDatas(mutableListOf("#头条", "a", "b"))
        idle()
        assertEquals(3, rv.childCount)
        // Each delegate has its own view type.
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1))
        val head = rv.row(0)
        assertEquals("头条", head.findView<TextView>(android.R.id.text1)!!.text.toString())
        // text2 exists only in simple_list_item_2, which shows the first delegate's layout was
        // used.
        assertTrue(head.findView<View>(android.R.id.text2) != null)
        // Once data arrives, rows lose the shimmer background.
        assertFalse(rv.row(1).findView<TextView>(android.R.id.text1)!!.background is BroccoliGradientDrawable)

        val single = object : SingleItemAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, null) {
            override fun getPlaceholderViewIds() = listOf(android.R.id.text1)
            override fun convert(holder: BaseViewHolder, data: String, position: Int) {
                holder.setText(android.R.id.text1, data)
            }
        }
        val rows = list(single)
        single.setDatas(mutableListOf("a"))
        idle()
        assertEquals("a", rows.row(0).findView<TextView>(android.R.id.text1)!!.text.toString())
    }

    @Test
    fun animationAdapterAnimatesOnlyTheFirstBindOfARow() {
        var made = 0
        // Counts animator creation to show when the wrapper animates a row.
        val wrapper = object : FadeInAnimationAdapter(rowsAdapter(listOf("a", "b"))) {
            override fun getAnimators(view: View): Array<Animator> {
                made++
                return super.getAnimators(view)
            }
        }
        val rv = list(wrapper)
        // Both rows animate on first layout, and lastAnimatedPosition holds the highest animated
        // position, 1.
        assertEquals(2, made)
        assertEquals(1, wrapper.lastAnimatedPosition)
        val holder = rv.findViewHolderForAdapterPosition(0)!!
        holder.itemView.alpha = 0.5f
        holder.itemView.translationX = 30f
        // Rebinding position 0, already animated, creates no animator and resets alpha and
        // translation to their rest values.
        wrapper.onBindViewHolder(holder, 0)
        assertEquals(2, made)
        assertEquals(1f, holder.itemView.alpha)
        assertEquals(0f, holder.itemView.translationX)
        // With firstOnly off, every bind animates again.
        wrapper.firstOnly = false
        wrapper.onBindViewHolder(holder, 0)
        assertEquals(3, made)
    }

    @Test
    fun routeManagerRegistersClassPathActivitiesAndOpensOneByPath() {
        val app = RuntimeEnvironment.getApplication()
        // The route scan reads activities from the package manager, so this activity must be
        // listed there.
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            name = RoutedActivity::class.java.name
            packageName = app.packageName
        })
        RouteManager.getInstance().init(app)
        assertSame(RoutedActivity::class.java, Router.getInstance().getActivity("/test/routed"))
        assertFalse(Router.routes.containsValue(SplashActivity::class.java))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Resetting the last click time clears the repeat-start guard, so this start is not
        // dropped.
        RouteManager.lastClickTime = 0
        val extras = Bundle().apply { putString("id", "42") }
        RouteManager.getInstance().newRequest().setPath("/test/routed").setExtras(extras).setRequestCode(7).start()
        // The request starts from the activity on top. With a request code set, it goes through
        // startActivityForResult.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(RoutedActivity::class.java.name, started.intent.component!!.className)
        assertEquals("42", started.intent.getStringExtra("id"))
        assertEquals(7, started.requestCode)

        shadowOf(host).clearNextStartedActivities()
        // A second start straight after falls inside the guard window and is dropped.
        RouteManager.getInstance().newRequest().setPath("/test/routed").start()
        assertNull(shadowOf(host).nextStartedActivity)

        RouteManager.lastClickTime = 0
        // An unknown path starts nothing and posts a toast instead.
        RouteManager.getInstance().newRequest().setPath("/nowhere").start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals("路由未找到 路径是否正确", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun foregroundTrackerAndActivityUtilsFollowTheActivityOnTop() {
        // The last resumed activity is reported as current.
        val first = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        assertSame(first.get(), ActivityUtils.getCurrentActivity())
        val second = Robolectric.buildActivity(HostActivity::class.java).setup()
        assertSame(second.get(), ActivityUtils.getCurrentActivity())
        assertTrue(ActivityUtils.containsActivity(HostActivity::class.java.name))
        assertTrue(ForegroundTracker.getInstance().isForeground())

        // Going to background is decided after a delay longer than 100 ms but no more than 600 ms.
        // A resume inside that delay keeps the app in the foreground.
        second.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        first.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(ForegroundTracker.getInstance().isForeground())
        assertSame(first.get(), ActivityUtils.getCurrentActivity())
        first.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(ForegroundTracker.getInstance().isForeground())

        // Finishes every activity with a listed class name and leaves the others alone.
        ActivityUtils.finishActivitiesNamed(arrayOf(HostActivity::class.java.name))
        assertTrue(second.get().isFinishing)
        assertFalse(first.get().isFinishing)
        second.stop().destroy()
        // Destroying the activity takes it off the list.
        assertFalse(ActivityUtils.getActivities()!!.contains(second.get()))
    }
}
