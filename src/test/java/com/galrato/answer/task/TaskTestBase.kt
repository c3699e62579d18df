package com.galrato.answer.task

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.View
import app.device.HeaderUtil
import app.html.links.SharedPrefsUtils
import com.galrato.answer.R
import com.galrato.answer.activity.MainActivity
import com.galrato.answer.fragment.TaskFragment
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.ServerState
import standin.StandIn

const val TASK_URL = "https://m.quizsite.example/zzsb/#/task"
const val MINE_URL = "https://m.quizsite.example/zzsb/#/mine"

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A logged-in user on the stand-in server and the main screen with the task/mine page open. */
abstract class TaskTestBase {
    val app: Application = RuntimeEnvironment.getApplication()
    lateinit var user: ServerState.User
    lateinit var controller: ActivityController<MainActivity>
    lateinit var task: TaskFragment
    val main get() = controller.get()
    val web get() = shadowOf(task.wvWebView)
    val bridge get() = task.wvWebView.jsCallableManager

    fun open(status: String = "0", tab: Int = R.id.llItemTask) {
        // A fixed ANDROID_ID keeps device values the same in every test.
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        StandIn.pointApp(app)
        // nanoTime gives every test a fresh account.
        user = StandIn.state.register("hw-" + System.nanoTime())
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwuser_token", user.token)
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwuser_uid", user.uid.toString())
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwnatural_status", status)
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwISFIRSTMAIN", 2)
        // Drops header values cached by an earlier test so the new token is used.
        HeaderUtil.clearHeaderValues()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the start-up work posted to the main looper before a tab is clicked.
        idle()
        main.findViewById<View>(tab).performClick()
        task = main.supportFragmentManager.findFragmentByTag("TaskFragment") as TaskFragment
    }

    /** What the app last handed to the page (a returnResult(...) script, a page, ...). */
    fun js(): String {
        // Runs scripts posted to the main thread so lastLoadedUrl is current.
        idle()
        return web.lastLoadedUrl
    }

    fun pref(key: String): String = SharedPrefsUtils.getDefaultValue(app, key, "")

    @After
    fun closeApp() {
        // Only if open() ran.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        Thread.sleep(350) // the page's delayed zzsb_hwshow_ocode reset (300 ms, GlobalScope) lands before the next test
    }
}
