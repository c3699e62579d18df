/*
 * Hosts the main screen: a bottom bar of two or three tabs chosen from a stored preference, each
 * tab backed by an AnswerFragment or a TaskFragment shown in the flMain container. setupTabs fills
 * titles and initFragments fills fragments. Every later tab change, whether from a click,
 * openPage, redirectTab or a new intent, goes through setCurrentPage to switchToPage, which
 * restyles the bar, swaps fragments with showOrAddFragment and records currentIndex. With three
 * tabs, the task and mine tabs share one TaskFragment, so tab indexes and fragment indexes differ
 * and mine maps to the entry before it. Key presses go to the shown TaskFragment when there is
 * one; otherwise back needs two presses within two seconds to quit, and each resume checks a
 * stored flag that may report a tourist event once or send the user back to SplashActivity.
 */
package com.galrato.answer.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.ads.EventTracker
import app.ads.WzManager
import app.config.page.host.PageHost
import app.html.links.SharedPrefsUtils
import app.logreport.LogReportManager
import app.logreport.LogInnerType
import app.answer.presenter.MainPresenter
import app.recycler.CachedViewFragment
import com.fennora.basic.base.BaseApplication
import com.fennora.basic.base.BaseFragment
import com.galrato.answer.R
import com.galrato.answer.base.BaseEventBusActivity
import com.galrato.answer.fragment.AnswerFragment
import com.galrato.answer.fragment.TaskFragment
import com.galrato.answer.view.MyToast
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the click listener for the three tab rows, and as the PageHost whose containerId names
 * the flMain frame.
 */
class MainActivity : BaseEventBusActivity<MainActivity, MainPresenter>(), PageHost, View.OnClickListener {

    /**
     * True during the two seconds after a first back press; a second back press in that window
     * quits the process.
     */
    var exitPending = false
    var exitJob: Job? = null
    /**
     * onPause cancels and clears whatever job is stored here.
     */
    var pendingJob: Job? = null
    var pendingIndex: Int = 0
    private var navigating = false
    /**
     * Index into titles, not into fragments, of the tab on screen; it stays -1 until the first
     * switch.
     */
    var currentIndex = -1
    /**
     * Tab titles in bar order; titles[0] is always the answer tab and is the first page shown.
     */
    private val titles = arrayListOf<String>()
    /**
     * Keyed by tab index; setupTabs stores an empty string for the answer tab.
     */
    val pageStates = HashMap<Int, Any>()
    /**
     * One entry per distinct fragment. For answer, task, mine it holds [AnswerFragment,
     * TaskFragment], so mine at tab 2 uses entry 1; for answer, mine it holds [AnswerFragment,
     * TaskFragment] and the indexes match.
     */
    private var fragments = arrayListOf<CachedViewFragment?>()
    /**
     * Layout id handed to PageHost as the fragment container; it is the same frame whose margin
     * setBottomBarVisible changes.
     */
    override var containerId = R.id.flMain

    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun afterCreate() {
        super.afterCreate()
        setupTabs()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

    /**
     * Passes the path of myApp.apk in the app's external cache directory to WzManager;
     * BaseApplication.appContext must be non-null or the !! throws.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        WzManager.getInstance().startApkInstall(BaseApplication.appContext!!.externalCacheDir.toString() + File.separator + "myApp.apk")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }


    /**
     * Fills fragments in step with titles, but adds an entry for mine only when there is no task
     * tab, because mine otherwise reuses the task fragment. Each entry reuses a fragment the
     * FragmentManager already holds under the tag AnswerFragment or TaskFragment. A new one
     * replaces it when the lookup finds nothing or finds a fragment of another type.
     */
    private fun initFragments() {
        for (i in 0 until titles.size) {
            when (titles[i]) {
                TITLE_ANSWER -> {
                    fragments.add(
                        supportFragmentManager.findFragmentByTag("AnswerFragment") as BaseFragment<*, *, *>?
                    )
                    if (fragments[i] == null || fragments[i] !is AnswerFragment) {
                        fragments[i] = AnswerFragment()
                    }
                }
                TITLE_TASK -> {
                    fragments.add(
                        supportFragmentManager.findFragmentByTag("TaskFragment") as BaseFragment<*, *, *>?
                    )
                    if (fragments[i] == null || fragments[i] !is TaskFragment) {
                        (fragments.set(i, TaskFragment()))
                    }
                }
                TITLE_MINE -> {
                    if (!titles.contains(TITLE_TASK)) {
                        fragments.add(
                            supportFragmentManager.findFragmentByTag("TaskFragment") as BaseFragment<*, *, *>?
                        )
                        if (fragments[i] == null || fragments[i] !is TaskFragment) {
                            (fragments.set(i, TaskFragment()))
                        }
                    }
                }
            }
        }
        // Hides every fragment that is already attached, such as one found by tag, so none shows
        // until switchToPage picks one; commitAllowingStateLoss does not throw if state has
        // already been saved.
        for (i in 0 until fragments.size) {
            if (fragments[i] != null && fragments[i]!!.isAdded) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.hide(fragments[i] as Fragment).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Resets the whole bar to unselected, then marks the chosen tab's icon and text as selected
     * and grows its text image from dp_13 by dp_28 to dp_25 by dp_55. A title not among the three
     * leaves every tab unselected.
     */
    private fun updateTabSelection(title: String) {
        findViewById<ImageView>(R.id.ivItemIconAnswer).isSelected = false
        findViewById<ImageView>(R.id.ivItemIconTask).isSelected = false
        findViewById<ImageView>(R.id.ivItemIconMine).isSelected = false
        findViewById<ImageView>(R.id.ivItemTextAnswer).isSelected = false
        findViewById<ImageView>(R.id.ivItemTextTask).isSelected = false
        findViewById<ImageView>(R.id.ivItemTextMine).isSelected = false
        // The params are reassigned rather than only edited, because setting layoutParams requests
        // a new layout and so applies the size change.
        findViewById<ImageView>(R.id.ivItemTextAnswer).layoutParams =
            findViewById<ImageView>(R.id.ivItemTextAnswer).layoutParams.apply {
                height = resources.getDimension(R.dimen.dp_13).toInt()
                width = resources.getDimension(R.dimen.dp_28).toInt()
            }
        findViewById<ImageView>(R.id.ivItemTextTask).layoutParams =
            findViewById<ImageView>(R.id.ivItemTextTask).layoutParams.apply {
                height = resources.getDimension(R.dimen.dp_13).toInt()
                width = resources.getDimension(R.dimen.dp_28).toInt()
            }
        findViewById<ImageView>(R.id.ivItemTextMine).layoutParams =
            findViewById<ImageView>(R.id.ivItemTextMine).layoutParams.apply {
                height = resources.getDimension(R.dimen.dp_13).toInt()
                width = resources.getDimension(R.dimen.dp_28).toInt()
            }
        when (title) {
            TITLE_ANSWER -> {
                findViewById<ImageView>(R.id.ivItemIconAnswer).isSelected = true
                findViewById<ImageView>(R.id.ivItemTextAnswer).isSelected = true
                findViewById<ImageView>(R.id.ivItemTextAnswer).layoutParams =
                    findViewById<ImageView>(R.id.ivItemTextAnswer).layoutParams.apply {
                        height = resources.getDimension(R.dimen.dp_25).toInt()
                        width = resources.getDimension(R.dimen.dp_55).toInt()
                    }
            }
            TITLE_TASK -> {
                findViewById<ImageView>(R.id.ivItemIconTask).isSelected = true
                findViewById<ImageView>(R.id.ivItemTextTask).isSelected = true
                findViewById<ImageView>(R.id.ivItemTextTask).layoutParams =
                    findViewById<ImageView>(R.id.ivItemTextTask).layoutParams.apply {
                        height = resources.getDimension(R.dimen.dp_25).toInt()
                        width = resources.getDimension(R.dimen.dp_55).toInt()
                    }
            }
            TITLE_MINE -> {
                findViewById<ImageView>(R.id.ivItemIconMine).isSelected = true
                findViewById<ImageView>(R.id.ivItemTextMine).isSelected = true
                findViewById<ImageView>(R.id.ivItemTextMine).layoutParams =
                    findViewById<ImageView>(R.id.ivItemTextMine).layoutParams.apply {
                        height = resources.getDimension(R.dimen.dp_25).toInt()
                        width = resources.getDimension(R.dimen.dp_55).toInt()
                    }
            }
        }
    }

    /**
     * Task, mine and the two other named pages switch at once on the calling thread. Any other
     * title, which among the tabs means answer, is posted to the main dispatcher and switches on a
     * later turn of the main loop.
     */
    private fun setCurrentPage(page: String) {
        if (page == TITLE_TASK || page == TITLE_MINE || page == "红包" || page == "金豆") {
            showPageNow(page)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                switchToPage(page)
            }
        }
    }

    /**
     * Walks titles for the target and does nothing if no tab has that title. Moving between task
     * and mine keeps the shared TaskFragment on screen and only tells it which page to open. Any
     * other change to a different tab swaps fragments and then opens the target's page, while
     * reselecting the current tab only restyles the bar.
     */
    private fun switchToPage(targetTitle: String) {
        for (i in 0 until titles.size) {
            if (titles[i] == targetTitle) {
                updateTabSelection(titles[i])
                // These two tests read titles[currentIndex], so they rely on a tab already being
                // shown. The first call from setupTabs targets the answer tab, whose title check
                // fails before currentIndex is read, so index -1 is never used.
                if (titles[i] == TITLE_MINE && titles[currentIndex] == TITLE_TASK) {
                    (fragments[currentIndex] as TaskFragment).openMinePage()
                    currentIndex = i
                } else if (titles[i] == TITLE_TASK && titles[currentIndex] == TITLE_MINE) {
                    (fragments[i] as TaskFragment).openTaskPage()
                    currentIndex = i
                } else if (currentIndex != i) {
                    // from is the fragment being left, mapped like the target: mine on a three-tab
                    // bar points at the task entry.
                    val from: CachedViewFragment?
                    // With a task tab present, the mine tab shares the task tab's fragment
                    val index =
                        if (titles[i] == TITLE_MINE && titles.contains(TITLE_TASK)) i - 1 else i
                    // First switch: there is nothing to hide and every animation id is 0.
                    if (currentIndex == -1) {
                        from = null
                        showOrAddFragment(
                            from, fragments[index]!!, false, 0,
                            0, 0, 0
                        )
                    } else {
                        from = if (currentIndex >= 0) {
                            if (titles[currentIndex] == TITLE_MINE && titles.contains(TITLE_TASK)) {
                                fragments[currentIndex - 1]
                            } else {
                                fragments[currentIndex]
                            }
                        } else {
                            null
                        }
                        // Direction compares the old tab index with the new fragment index. From
                        // answer (0) to mine on a three-tab bar (fragment 1), 0 < 1 holds and the
                        // page slides in from the right; from mine (2) back to answer (0), 2 < 0
                        // fails and it slides in from the left.
                        if (currentIndex < index) {
                            showOrAddFragment(
                                from, fragments[index]!!, false, R.anim.in_from_right,
                                R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right
                            )
                        } else {
                            showOrAddFragment(
                                from, fragments[index]!!, false, R.anim.in_from_left,
                                R.anim.out_to_right, R.anim.in_from_right, R.anim.out_to_right
                            )
                        }
                    }
                    // Once the fragment is shown, the TaskFragment is told which page to present:
                    // the task page, the mine page when mine shares it with task, or settings when
                    // mine has it alone. The answer tab needs no call.
                    if (titles[i] == TITLE_TASK) {
                        (fragments[index] as TaskFragment).openTaskPage()
                    } else if (titles[i] == TITLE_MINE && titles.contains(TITLE_TASK)) {
                        (fragments[index] as TaskFragment).openMinePage()
                    } else if (titles[i] == TITLE_MINE) {
                        (fragments[index] as TaskFragment).openSettings()
                    }
                    // Stores the tab index, not the fragment index, so mine stays distinct from
                    // task although both use one fragment.
                    currentIndex = i
                }
            }
        }
    }

    /**
     * Rebuilds the tab list from the stored natural-status value: "0" gives answer, task, mine,
     * and any other value, including the "-1" default, gives answer, mine. Fragments are prepared
     * before any tab can be clicked, and the answer tab is then selected.
     */
    fun setupTabs() {
        titles.clear()
        val naturalStatus = SharedPrefsUtils.getDefaultValue(this, "zzsb_hwnatural_status", "-1")
        if (naturalStatus == "0") {
            titles.add(TITLE_ANSWER)
            titles.add(TITLE_TASK)
            titles.add(TITLE_MINE)
        } else {
            titles.add(TITLE_ANSWER)
            titles.add(TITLE_MINE)
        }

        for (i in 0 until titles.size) {
            if (titles[i] == TITLE_ANSWER) {
                pageStates[i] = ""
            }
            if (titles[i] == TITLE_TASK) {
            }
        }

        initFragments()

        // Only tabs in titles are made visible and given this activity as click listener; on a
        // two-tab bar the task row is not touched.
        for (title in titles) {
            when (title) {
                TITLE_ANSWER -> {
                    findViewById<LinearLayout>(R.id.llItemAnswer).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llItemAnswer).setOnClickListener(this)
                }
                TITLE_TASK -> {
                    findViewById<LinearLayout>(R.id.llItemTask).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llItemTask).setOnClickListener(this)
                }
                TITLE_MINE -> {
                    findViewById<LinearLayout>(R.id.llItemMine).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llItemMine).setOnClickListener(this)
                }
            }
        }
        setCurrentPage(titles[0])
    }

    /**
     * Switches only when pageName is one of the current titles, so a task request on a two-tab bar
     * is ignored.
     */
    fun openPage(pageName: String) {
        for (i in 0 until titles.size) {
            if (titles[i] == pageName) {
                setCurrentPage(titles[i])
            }
        }
    }

    /**
     * Switches synchronously, skipping the main-dispatcher post that setCurrentPage uses for the
     * answer tab.
     */
    fun showPageNow(pageName: String) {
        switchToPage(pageName)
    }

    /**
     * Edits the container's bottom margin in place (dp_m_30 when shown, 0 when hidden) and sets
     * the bottom widget's visibility to match. flMain must sit in a RelativeLayout or the cast
     * throws.
     */
    fun setBottomBarVisible(show: Boolean) {
        val lp: RelativeLayout.LayoutParams = findViewById<FrameLayout>(R.id.flMain).layoutParams as RelativeLayout.LayoutParams
        if (show) {
            lp.setMargins(0, 0, 0, resources.getDimension(R.dimen.dp_m_30).toInt())
            findViewById<View>(R.id.mainBottomWidgetLayout).visibility = View.VISIBLE
        } else {
            lp.setMargins(0, 0, 0, 0)
            findViewById<View>(R.id.mainBottomWidgetLayout).visibility = View.GONE
        }
    }

    /**
     * Runs on the UI thread, so it may be called from any thread; the tab that opens is chosen by
     * openPage(toPage).
     */
    fun redirectTab(fromPage: String, toPage: String) {
        runOnUiThread {
            for (i in 0 until titles.size) {
                if ((titles[i] == TITLE_TASK && toPage == TITLE_TASK || titles[i] == TITLE_MINE && toPage == TITLE_MINE) && titles[i] == TITLE_MINE) {
                    titles.contains(TITLE_TASK)
                }
            }
            openPage(toPage)
        }
    }

    /**
     * Matches the clicked view by identity against the three tab rows; any other view is ignored.
     */
    override fun onClick(view: View?) {
        if (view === findViewById<View>(R.id.llItemAnswer) as LinearLayout) {
            setCurrentPage(TITLE_ANSWER)
        } else if (view === findViewById<View>(R.id.llItemTask) as LinearLayout) {
            setCurrentPage(TITLE_TASK)
        } else if (view === findViewById<View>(R.id.llItemMine) as LinearLayout) {
            setCurrentPage(TITLE_MINE)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (currentIndex != -1) {
            // Back and other keys go to the TaskFragment only when the current tab maps to one
            // (task, or mine); on the answer tab this test fails and the double-back exit below
            // runs.
            if (fragments[if (titles[currentIndex] == TITLE_MINE && titles.contains(TITLE_TASK)) currentIndex - 1 else currentIndex] is TaskFragment) {
                (fragments[if (titles[currentIndex] == TITLE_MINE && titles.contains(TITLE_TASK)) currentIndex - 1 else currentIndex] as TaskFragment).onBackRequested(
                    keyCode
                )
                return true
            }
        }
        // Double-back exit: the first press sets exitPending, shows a toast and starts a coroutine
        // that clears the flag after 2000 ms. A second press inside that window finishes the
        // activity and ends the process.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                finish()
                exitProcess(0)
            } else {
                exitPending = true
                MyToast(this).show(this, "再按一次退出应用")
                GlobalScope.launch {
                    delay(2000)
                    exitPending = false
                }
            }
            true
        } else {
            // On the answer tab, keys other than back fall through to the default handling.
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only an intent whose boolean extra New is true jumps to the answer tab; a null intent or
        // a missing extra does nothing.
        if (intent?.getBooleanExtra("New", false) == true) {
            openPage(TITLE_ANSWER)
        }
    }

    /**
     * Cancels any job stored in pendingJob and clears the field, so the job does not outlive the
     * pause.
     */
    override fun onPause() {
        super.onPause()
        pendingJob?.cancel()
        pendingJob = null
    }

    /**
     * Reads the stored first-main flag, defaulting to 2. A value of 1 writes 2 first, so the
     * tourist event is reported to LogReportManager and EventTracker only once; 0 restarts at
     * SplashActivity in a new task and closes this activity; 2 or any other value does nothing.
     */
    override fun onResumeExtra() {
        super.onResumeExtra()
        val isFirst: Int = SharedPrefsUtils.getDefaultValue(this, "zzsb_hwISFIRSTMAIN", 2)
        if (isFirst == 1) {
            SharedPrefsUtils.putValueDefault(this, "zzsb_hwISFIRSTMAIN", 2)
            LogReportManager.reportCrash(LogInnerType.tourist)
            EventTracker.trackEvent(this, LogInnerType.tourist)
        } else if (isFirst == 0) {
            val intent = Intent(BaseApplication.appContext, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Tab titles used as entries of titles and in every comparison. They must stay distinct from
     * each other and from the two other page names that setCurrentPage checks.
     */
    companion object {
        const val TITLE_ANSWER = "答题"
        const val TITLE_TASK = "任务"
        const val TITLE_MINE = "我的"
    }

}
