package com.fennora.basic.base

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.html.links.SharedPrefsUtils
import app.recycler.BaseDialogFragment
import app.recycler.CachedViewFragment
import app.recycler.BaseRecyclerAdapter
import app.recycler.BaseViewHolder
import com.fennora.basic.R
import com.fennora.basic.permission.PermissionActivity
import com.fennora.basic.widget.HeadLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import me.samlss.broccoli.BroccoliGradientDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class ScreenPresenter : BasePresenter<ScreenActivity>()

/**
 * BaseActivity pads this layout's root by the status bar height.
 */
class ScreenActivity : BaseActivity<ScreenActivity, ScreenPresenter>() {
    override fun getLayoutId() = R.layout.layout_head
    override fun createPresenter() = ScreenPresenter()
}

class HostPresenter : BasePresenter<HostActivity>()

class HostActivity : BaseFragmentActivity<HostActivity, HostPresenter>() {
    /**
     * Fragments are placed into this view.
     */
    override var containerId = R.id.headframe
    override fun getLayoutId() = R.layout.layout_head
    override fun createPresenter() = HostPresenter()
}

/**
 * Fragments are looked up by getTitle, so this name is what hasFragment and showFragment match.
 */
class PageFragment(private val name: String) : CachedViewFragment() {
    override fun getTitle() = name
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = TextView(context)
}

class PagePresenter : BasePresenter<SkeletonFragment>()

class SkeletonFragment : BaseFragment<SkeletonFragment, PagePresenter, HostActivity>() {
    var viewsReady = false
    override val layoutId = R.layout.dialog_base_main
    override fun createPresenter() = PagePresenter()
    override fun initView(view: View) {
        viewsReady = true
    }
    override fun getTitle() = "skeleton"
}

/**
 * Back presses are only counted, so the dialog stays open.
 */
class BackDialog : BaseDialogFragment() {
    var backs = 0
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(context)
    override fun onBackPressed() {
        backs++
    }
}

class ListPresenter : BasePresenter<ListActivity>()

/**
 * loadData only counts calls; pageIndex is kept by the base class.
 */
class ListActivity : BaseListActivity<ListActivity, ListPresenter, String>() {
    var loads = 0
    override val pageTitle = "列表"
    override fun createPresenter() = ListPresenter()
    override fun loadData() {
        loads++
    }
    override fun createAdapter(): BaseRecyclerAdapter<String> =
        object : BaseRecyclerAdapter<String>(this, dataList, android.R.layout.simple_list_item_1) {
            override fun convert(holder: BaseViewHolder, t: String) {
                holder.setText(android.R.id.text1, t)
            }
        }
}

@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the first view of the type in depth-first order, or null.
     */
    private fun <T : View> View.first(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).first(type)?.let { return it }
        return null
    }

    private fun callback(log: MutableList<String>) = object : PermissionActivity.PermissionCallback {
        override fun onDenied() { log.add("denied") }
        override fun onGranted() { log.add("granted") }
    }

    @Test
    fun baseActivityAttachesPresenterPadsLayoutAndShowsItsDialogs() {
        val a = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        assertSame(a, a.presenter!!.view)
        assertSame(a, BaseActivity.getCurrentActivity())
        val root = a.findViewById<View>(R.id.headframe)
        assertTrue(a.getStatusBarHeight() > 0)
        // The root is padded at the top by the status bar height.
        assertEquals(a.getStatusBarHeight(), root.paddingTop)

        var clicks = 0
        a.showMessageDialogWithClick("标题", "内容") { clicks++ }
        // dialog holds the latest message dialog shown.
        val message = a.dialog!!
        assertEquals("内容", message.findViewById<TextView>(R.id.tvContent).text.toString())
        message.findViewById<TextView>(R.id.btnSure).performClick()
        assertEquals(1, clicks)
        // The click handler runs and the dialog is dismissed.
        assertFalse(message.isShowing)

        val picked = mutableListOf<String>()
        a.showConfirmDialog("确认?", "否", "是") { picked.add("right") }
        // The left button only dismisses; the lambda belongs to the right button.
        a.dialog!!.findViewById<TextView>(R.id.btnLeft).performClick()
        assertTrue(picked.isEmpty())
        a.showTwoButtonDialog("选择", "左", "右", { picked.add("left") }, { picked.add("right") })
        val two = a.dialog!!
        assertEquals("右", two.findViewById<TextView>(R.id.btnRight).text.toString())
        two.findViewById<TextView>(R.id.btnRight).performClick()
        assertEquals(listOf("right"), picked)
        assertFalse(two.isShowing)

        a.showLoading("加载中")
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        a.errorView = View(a).apply { visibility = View.GONE }
        // onError dismisses the loading dialog and shows errorView.
        a.onError("网络错误")
        assertFalse(loading.isShowing)
        assertEquals(View.VISIBLE, a.errorView!!.visibility)

        a.showUpdateProgress(40)
        val update = ShadowDialog.getLatestDialog()
        assertEquals(40, update.window!!.decorView.first(ProgressBar::class.java)!!.progress)
        // Completing sets the bar to 100 without closing the dialog.
        a.completeUpdateProgress()
        assertEquals(100, update.window!!.decorView.first(ProgressBar::class.java)!!.progress)
        a.hideUpdateProgress()
        assertFalse(update.isShowing)
    }

    @Test
    fun permissionHelpersAnswerThroughPermissionActivityCallbacks() {
        val a = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val log = mutableListOf<String>()
        a.askPermissions(callback(log), R.string.permission_call, Manifest.permission.CALL_PHONE)
        val asked = shadowOf(a).lastRequestedPermission
        // Requests go out with PermissionActivity.REQUEST_CODE.
        assertEquals(PermissionActivity.REQUEST_CODE, asked.requestCode)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("granted"), log)

        a.askPermissions(callback(log), R.string.permission_call, Manifest.permission.CAMERA)
        // This result carries code 123, not REQUEST_CODE, and the denial is still reported.
        a.onRequestPermissionsResult(123, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("granted", "denied"), log)
        // A denial the system will not ask again for leads to the settings prompt.
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(a.getString(R.string.perm_tip), shadowOf(prompt).message.toString())
        shadowOf(a).clearNextStartedActivities()
        // The positive button opens this app's details page in settings.
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).nextStartedActivity.action)

        // One denial turns the fallback on for good; no second request is made.
        var fallbacks = 0
        a.requestPermissionWithFallback({ log.add("ok") }, { fallbacks++ })
        val again = shadowOf(a).lastRequestedPermission
        // Every permission in the request is denied.
        a.onRequestPermissionsResult(123, again.requestedPermissions, IntArray(again.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals(1, fallbacks)
        // The denial is saved as false under CANPERMISSION.
        assertFalse(SharedPrefsUtils.getDefaultValue(a, "CANPERMISSION", true))
        a.requestPermissionWithFallback({ log.add("ok") }, { fallbacks++ })
        assertEquals(2, fallbacks)
        // The same request is still the last one, so no new request was made.
        assertSame(again, shadowOf(a).lastRequestedPermission)

        // Already held: dialPhone calls straight away from the screen on top.
        shadowOf(a.application).grantPermissions(Manifest.permission.CALL_PHONE)
        shadowOf(a).clearNextStartedActivities()
        a.dialPhone("10086")
        val call = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The number is sent as a tel: URI.
        assertEquals("tel:10086", call.dataString)
    }

    @Test
    fun fragmentActivityShowsHidesAndSwapsFragments() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val answer = PageFragment("AnswerFragment")
        val task = PageFragment("TaskFragment")
        host.showOrAddFragment(null, answer, false, 0, 0, 0, 0)
        assertTrue(answer.isVisible)
        host.showOrAddFragment(answer, task, false, 0, 0, 0, 0)
        // The fragment passed first is hidden, not removed.
        assertTrue(answer.isHidden)
        assertSame(task, host.findVisibleFragment())
        host.showOrAddFragment(task, answer, false, 0, 0, 0, 0)
        assertTrue(task.isHidden && answer.isVisible)
        // Hidden fragments stay added, so hasFragment still finds them by title.
        assertTrue(host.hasFragment("TaskFragment"))

        host.switchFragment(answer, task, false, 0, 0, 0, 0)
        // Unlike showOrAddFragment, the switch only takes effect after the looper runs.
        idle()
        assertTrue(answer.isHidden && task.isVisible)

        val other = PageFragment("Other")
        // replaceFragment removes every fragment in the container and adds the new one there.
        host.replaceFragment(other)
        idle()
        assertFalse(host.hasFragment("AnswerFragment") || host.hasFragment("TaskFragment"))
        assertSame(other, host.findVisibleFragment())
        assertEquals(R.id.headframe, other.view!!.parent.let { (it as View).id })
        host.hideFragment(other)
        idle()
        assertTrue(other.isHidden)
        // Shows the fragment whose title matches.
        host.showFragment("Other")
        idle()
        assertSame(other, host.findVisibleFragment())
    }

    @Test
    fun baseFragmentAndDialogFragment() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val page = SkeletonFragment()
        host.addFragment(page)
        idle()
        // Creating the view attaches the presenter and runs initView.
        assertSame(page, page.presenter!!.view)
        assertTrue(page.viewsReady)
        assertSame(host, page.activity)

        val title = page.rootView!!.findViewById<TextView>(R.id.tvMainTitle)
        val before = title.background
        // The skeleton swaps in a shimmer background. hideSkeleton restores the same original
        // drawable.
        page.showSkeleton(listOf(title))
        assertTrue(title.background is BroccoliGradientDrawable)
        page.hideSkeleton()
        assertSame(before, title.background)

        page.showLoading()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // showToast also dismisses the loading dialog.
        page.showToast("done")
        assertFalse(loading.isShowing)

        val dialog = BackDialog()
        dialog.show(host.supportFragmentManager, "back")
        idle()
        val shown: Dialog = dialog.dialog!!
        assertTrue(shown.isShowing)
        // The back key goes to onBackPressed and does not close the dialog.
        shown.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, dialog.backs)
        assertTrue(shown.isShowing)
    }

    @Test
    fun listActivityRefreshesAndLoadsMoreThroughXRecyclerView() {
        val a = Robolectric.buildActivity(ListActivity::class.java).setup().get()
        assertEquals("列表", a.findViewById<TextView>(R.id.tvHeadTitle).text.toString())
        val list = a.findViewById<XRecyclerView>(R.id.list)

        // A downward drag of 590px at the top refreshes: pageIndex returns to 1 and loadData runs.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10f, 600f, 0))
        assertEquals(1, a.loads)
        assertEquals(1, a.pageIndex)
        // The second argument tells whether more pages follow. With false, reaching the end no
        // longer loads.
        a.setData((1..30).map { "item $it" }, true)
        idle()
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvNodata).visibility)

        // Going idle at the top does not load more.
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE)
        assertEquals(1, a.loads)
        list.scrollToPosition(29)
        idle()
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE)
        // A second idle at the bottom while a load is pending starts no second load.
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE)
        assertEquals(2, a.loads)
        assertEquals(2, a.pageIndex)
        // Page 2 is appended to the first 30 rows.
        a.setData(listOf("item 31"), false)
        assertEquals(31, list.adapter!!.itemCount)
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE)
        assertEquals(2, a.loads)

        list.scrollToPosition(0)
        idle()
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10f, 600f, 0))
        assertEquals(1, a.pageIndex)
        // After a refresh, setData replaces the list, and an empty list shows tvNodata.
        a.setData(emptyList(), false)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvNodata).visibility)
    }

    @Test
    fun headLayoutReadsItsAttributes() {
        val a = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        // Attribute values are given as strings and parsed by the view as their declared types.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.head_title, "我的")
            .addAttribute(R.attr.head_title_color, "#FF0000")
            .addAttribute(R.attr.head_hide_bottom, "false")
            .addAttribute(R.attr.head_right_text, "保存")
            .build()
        val head = HeadLayout(a, attrs)
        val title = head.findViewById<TextView>(R.id.tvHeadTitle)
        assertEquals("我的", title.text.toString())
        assertEquals(Color.RED, title.currentTextColor)
        // head_hide_bottom set to false keeps the bottom line visible.
        assertEquals(View.VISIBLE, head.findViewById<View>(R.id.ivBottom).visibility)
        assertEquals("保存", head.findViewById<TextView>(R.id.tvRightTitle).text.toString())
        assertNotNull(head.findViewById<ImageView>(R.id.ivBack).drawable)
        head.findViewById<View>(R.id.ivBack).performClick()
        // The back icon finishes the host activity.
        assertTrue(a.isFinishing)

        // Without head_hide_bottom, the bottom line is hidden.
        val plain = HeadLayout(a, Robolectric.buildAttributeSet().addAttribute(R.attr.head_hide_left, "true").build())
        assertEquals(View.GONE, plain.findViewById<View>(R.id.ivBottom).visibility)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.ivBack).visibility)
    }
}
