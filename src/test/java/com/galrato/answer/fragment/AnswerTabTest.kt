package com.galrato.answer.fragment

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.CongratulationsDialog
import app.dialog.LuckDrawDialog
import app.dialog.TaskCongratulationsDialog
import app.dialog.TurntableDialog
import app.dialog.WithdrawCashDialog
import com.airbnb.lottie.LottieAnimationView
import app.ads.SoundPlayer
import app.answer.api.AnswerRepository
import app.device.HeaderUtil
import app.html.links.SharedPrefsUtils
import com.galrato.answer.R
import com.galrato.answer.activity.MainActivity
import com.gongwen.marqueen.SimpleMarqueeView
import master.flame.danmaku.ui.widget.DanmakuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.ServerState
import standin.StandIn
import standin.waitUntil
import java.time.Duration

/** The answer tab in MainActivity against the stand-in server, one new user per test. */
@RunWith(RobolectricTestRunner::class)
class AnswerTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var user: ServerState.User
    private lateinit var fragment: AnswerFragment
    private lateinit var activity: AppCompatActivity
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        StandIn.emulateDevice(app)
        StandIn.pointApp(app)
        // nanoTime keeps the registered name unique, so every test gets a user of its own.
        user = StandIn.state.register("hw-" + System.nanoTime())
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwuser_token", user.token)
        // The token makes the app run as this user. Setting 2 keeps MainActivity from sending it
        // back to the splash.
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwISFIRSTMAIN", 2)
        HeaderUtil.clearHeaderValues()
        // AnswerRepository.instance outlives each Application, so its service is rebuilt after the
        // new token is stored.
        AnswerRepository.instance.refreshService()
        // Every sound reports 400 ms with no preparation delay, so playback finishes in looper
        // time.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
    }

    private fun open(status: String) {
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwnatural_status", status)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        fragment = activity.supportFragmentManager.findFragmentByTag("AnswerFragment") as AnswerFragment
        // The first question arrives from the server asynchronously.
        waitUntil { fragment.question != null }
    }

    private fun <T : View> v(id: Int, root: View = fragment.requireView()): T = root.findViewById(id)
    private fun text(id: Int, root: View = fragment.requireView()) = v<TextView>(id, root).text.toString()
    /**
     * This is the resource id of the streak digit image.
     */
    private fun digit() = shadowOf(v<ImageView>(R.id.icAnswerContinuous).drawable).createdFromResId
    /**
     * This is the left drawable's resource id, or null when the option carries no mark.
     */
    private fun mark(id: Int) = v<TextView>(id).compoundDrawables[0]?.let { shadowOf(it).createdFromResId }
    /**
     * Fails when no sound has created the player yet.
     */
    private fun playing() = shadowOf(SoundPlayer.player!!).dataSource
    private fun dialog(fm: FragmentManager, tag: String): DialogFragment? {
        // Runs pending show and dismiss transactions before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        return fm.findFragmentByTag(tag) as DialogFragment?
    }

    /** Clicks the right (or a wrong) option and waits for the question after it. */
    private fun answer(right: Boolean, then: (Int) -> Unit = {}): Int {
        val q = fragment.question!!.data
        // Picks A when "A is the answer" matches right, otherwise B. For example, right = false
        // with A correct clicks B.
        val option = if ((text(R.id.tvAnswerButtonA) == q.answer) == right) R.id.tvAnswerButtonA else R.id.tvAnswerButtonB
        v<TextView>(option).performClick()
        assertEquals(if (right) R.mipmap.ic_answer_success else R.mipmap.ic_answer_failed, mark(option))
        assertEquals(DataSource.toDataSource(if (right) q.correctMusicUrl else q.errorMusicUrl), playing())
        // Runs while the reaction to the click is still up, before the next question loads.
        then(option)
        // The answer is done once the question number has moved on by exactly one.
        waitUntil { fragment.question!!.data.questionNumber == q.questionNumber + 1 }
        return option
    }

    @Test
    fun openingTheTabShowsTheFirstQuestion() {
        open("0")
        val q = StandIn.state.questions[0]
        assertEquals("第1题", text(R.id.tvAnswerNum))
        assertEquals("答对数：0", text(R.id.tvAnswerRightNum))
        assertEquals(q.title, text(R.id.tvAnswerTitle))
        assertEquals(q.option1, text(R.id.tvAnswerButtonA))
        assertEquals(q.option2, text(R.id.tvAnswerButtonB))
        assertEquals("0/10", text(R.id.tvAnswerCoin))
        assertEquals("0/3", text(R.id.tvAnswerEverdayWithdraw))
        assertEquals("继续答对10题，就可以提现啦", text(R.id.tvAnswerSurplus))
        assertEquals(R.mipmap.num_0, digit())
        assertEquals(0, v<SeekBar>(R.id.sbAnswer).progress)
        assertEquals(DataSource.toDataSource(fragment.question!!.data.questionMusicUrl), playing())
        for (id in intArrayOf(R.id.tvAnswerCoin, R.id.ivAnswerEverdayWithdraw, R.id.dvLive.let { R.id.sbAnswer }, R.id.tvTopWithdrawRed)) {
            assertEquals(View.VISIBLE, v<View>(id).visibility)
        }
        val start = dialog(fragment.childFragmentManager, "ANSWERSTARTDIALOG")!!
        v<TextView>(R.id.tvStartAnswer, start.requireView()).performClick()
        assertNull(dialog(fragment.childFragmentManager, "ANSWERSTARTDIALOG"))
    }

    @Test
    fun aRightAnswerMovesTheCountsOnOnce() {
        open("0")
        val sent = { StandIn.server.requests.count { it.endsWith("answer/answerQuestion") } }
        val before = sent()
        answer(true) { v<TextView>(it).performClick() }
        // The second click is sent too, yet the counts below still move by one.
        waitUntil { sent() == before + 2 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("第2题", text(R.id.tvAnswerNum))
        assertEquals("答对数：1", text(R.id.tvAnswerRightNum))
        assertEquals(StandIn.state.questions[1].title, text(R.id.tvAnswerTitle))
        assertEquals("1/10", text(R.id.tvAnswerCoin))
        assertEquals("1/3", text(R.id.tvAnswerEverdayWithdraw))
        assertEquals(R.mipmap.num_1, digit())
        // One right answer of the 10 needed gives 10.
        assertEquals(10, v<SeekBar>(R.id.sbAnswer).progress)
        assertNull(mark(R.id.tvAnswerButtonA) ?: mark(R.id.tvAnswerButtonB))
        // correct = 1 and the server is on question 2.
        assertEquals(listOf(1, 2), listOf(user.correct, user.questionNumber))
    }

    @Test
    fun aWrongAnswerRevivesKeepingTheStreakOrMovesOnWithoutIt() {
        open("0")
        answer(true)
        answer(false) {
            val failed = dialog(fragment.childFragmentManager, "ANSWERFAILEDDIALOG")!!.requireView()
            // 9 is the 10 needed minus the 1 already in the streak.
            assertEquals("继续答对9道题，可以提现哦", text(R.id.tvAnswerFailedContent, failed))
            // Reviving keeps the streak digit at 1.
            v<TextView>(R.id.tvAnswerFailedFuhuo, failed).performClick()
        }
        assertEquals(R.mipmap.num_1, digit())
        assertEquals("答对数：1", text(R.id.tvAnswerRightNum))
        answer(false) {
            v<TextView>(R.id.tvAnswerFailedNext, dialog(fragment.childFragmentManager, "ANSWERFAILEDDIALOG")!!.requireView()).performClick()
        }
        assertEquals(R.mipmap.num_0, digit())
        assertEquals("第4题", text(R.id.tvAnswerNum))
        // Three answers leave the server on question 4. One of them was right, and the skipped
        // revive reset the streak to 0.
        assertEquals(listOf(1, 0, 4), listOf(user.correct, user.streak, user.questionNumber))
    }

    @Test
    fun anotherStatusHidesTheEarningWidgetsAndGetsThePlainFailedDialog() {
        // Status "1" hides the earning widgets and opens no start dialog.
        open("1")
        assertEquals(View.GONE, v<View>(R.id.tvAnswerCoin).visibility)
        assertEquals(View.GONE, v<View>(R.id.ivAnswerEverdayWithdraw).visibility)
        assertNull(dialog(fragment.childFragmentManager, "ANSWERSTARTDIALOG"))
        answer(false) {
            assertNull(dialog(fragment.childFragmentManager, "NEWPEOPLEDIALOG"))
            val failed = dialog(fragment.childFragmentManager, "ANSWERFAILEDDIALOG")!!.requireView()
            assertEquals("继续加油", text(R.id.tvAnswerFailedFuhuo, failed))
            assertEquals("下一题", text(R.id.tvAnswerFailedNext, failed))
            assertEquals(View.GONE, v<View>(R.id.tvAnswerFailedContent, failed).visibility)
            v<TextView>(R.id.tvAnswerFailedNext, failed).performClick()
        }
        // The wrong answer does not count, so correct stays at 0.
        assertEquals(0, user.correct)
    }

    @Test
    fun theFirstAnswerOpensTheNewcomerGiftThenTheRedEnvelope() {
        open("0")
        answer(true)
        val gift = dialog(fragment.childFragmentManager, "NEWPEOPLEDIALOG")!!
        v<View>(R.id.llNewPeople, gift.requireView()).performClick()
        val envelope = dialog(fragment.childFragmentManager, "SURPRISEREDENVELOPEDIALOG")!!
        assertNull(dialog(fragment.childFragmentManager, "NEWPEOPLEDIALOG"))
        val marquee = v<SimpleMarqueeView<String>>(R.id.simpleMarqueeView, envelope.requireView())
        assertEquals("《赋得古原草送别》", (marquee.currentView as TextView).text)
        // The marquee moves on after about 3 s, and 3100 ms passes that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals("离离原上草，一岁一枯荣。", (marquee.currentView as TextView).text)
        v<TextView>(R.id.tvSurpriseRedEnvelope, envelope.requireView()).performClick()
        assertNull(dialog(fragment.childFragmentManager, "SURPRISEREDENVELOPEDIALOG"))
        answer(true)
        // The gift follows only the first answer.
        assertNull(dialog(fragment.childFragmentManager, "NEWPEOPLEDIALOG"))
    }

    @Test
    fun theDailyWithdrawListTellsDoneFromNotDone() {
        open("0")
        repeat(3) { answer(true) }
        // Once the first goal (3/3) is met, the label shows the next goal, 3 of 10.
        assertEquals("3/10", text(R.id.tvAnswerEverdayWithdraw))
        v<View>(R.id.tvAnswerEverdayWithdraw).performClick()
        val list = dialog(fragment.childFragmentManager, "EVERYDAYWITHDRAWDIALOG")!!.requireView()
        // 7 is 10 minus the 3 already right.
        assertEquals("今日再答对7题可提现", text(R.id.tvWithdrawEverydayTip, list))
        val rows = v<RecyclerView>(R.id.rvWithdrawEveryday, list)
        val row = { i: Int -> rows.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals(3, rows.adapter!!.itemCount)
        assertEquals(listOf("3/3", "已完成", "3/10", "未完成"), listOf(text(R.id.tvItemWithdrawEveryDay, row(0)),
            text(R.id.tvItemWithdrawEveryDayStatus, row(0)), text(R.id.tvItemWithdrawEveryDay, row(1)), text(R.id.tvItemWithdrawEveryDayStatus, row(1))))
        assertTrue(v<ImageView>(R.id.ivItemWithdrawEveryDay, row(0)).isSelected)
        assertFalse(v<ImageView>(R.id.ivItemWithdrawEveryDay, row(1)).isSelected)
        v<View>(R.id.ivWithdrawEverydayClose, list).performClick()
        assertNull(dialog(fragment.childFragmentManager, "EVERYDAYWITHDRAWDIALOG"))
    }

    @Test
    fun theCommentsScrollOverTheQuizAndSendDanmakuAddsOne() {
        open("1")
        val live = v<DanmakuView>(R.id.dvLive)
        val seen = LinkedHashSet<String>()
        val xs = HashMap<String, Float>()
        var scrolled = false
        // Samples 14 s in 100 ms steps. Scrolled means a type-1 item's x fell between two samples.
        repeat(140) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            for (d in live.shownDanmakus) {
                val t = d.text.toString()
                seen.add(t)
                if (d.type == 1 && xs[t] != null && d.x < xs[t]!!) scrolled = true
                xs[t] = d.x
            }
        }
        // 11 distinct texts were shown, and none of them holds the excluded word.
        assertEquals(11, seen.size)
        assertTrue(seen.contains("黑色的弹幕") && seen.none { it.contains("高级弹幕") })
        assertTrue(scrolled)
        fragment.sendDanmaku("我也来答题")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // The sent text shows as a live item within 1.5 s.
        assertNotNull(live.shownDanmakus.find { it.text == "我也来答题" && it.isLive })
    }

    /** A plain screen for the dialogs nothing in the app shows yet. */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun show(d: DialogFragment, on: AppCompatActivity = activity): View {
        d.show(on.supportFragmentManager, "D")
        // Runs the show now, so requireView works straight after.
        on.supportFragmentManager.executePendingTransactions()
        return d.requireView()
    }

    /**
     * Only an ACTION_UP back key is dispatched to the dialog window.
     */
    private fun back(d: DialogFragment) = d.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

    @Test
    fun theCongratulationDialogsRunTheirButtons() {
        activity = host()
        val clicks = ArrayList<String>()
        var root = show(CongratulationsDialog("恭喜过关", "获得0.3元", "去提现") { clicks.add("c") })
        assertEquals(listOf("恭喜过关", "获得0.3元"), listOf(text(R.id.tvCongratulationsContent, root), text(R.id.tvCongratulationsNext, root)))
        v<TextView>(R.id.tvCongratulations, root).performClick()
        assertNull(dialog(activity.supportFragmentManager, "D"))
        root = show(TaskCongratulationsDialog("0.3") { clicks.add("t") })
        assertEquals("+0.3元", text(R.id.tvTaskCongratulations, root))
        // Closing dismisses without running the callback. Only the watch button adds "t", so
        // clicks ends as c, t.
        v<TextView>(R.id.ivTaskCongratulationsClose, root).performClick()
        assertNull(dialog(activity.supportFragmentManager, "D"))
        v<TextView>(R.id.tvTaskCongratulationsWatch, show(TaskCongratulationsDialog("0.3") { clicks.add("t") })).performClick()
        assertNull(dialog(activity.supportFragmentManager, "D"))
        assertEquals(listOf("c", "t"), clicks)
    }

    @Test
    fun theLineUpAndWithdrawCashDialogsSpin() {
        open("1")
        val main = activity as MainActivity
        main.showLineUp()
        main.showLineUp()
        val lineUp = dialog(activity.supportFragmentManager, "LINEUP")!!
        assertTrue(v<View>(R.id.ivDialogLineUp, lineUp.requireView()).animation.hasStarted())
        // Back does not dismiss the line-up dialog.
        back(lineUp)
        assertNotNull(dialog(activity.supportFragmentManager, "LINEUP"))
        main.dismissLineUp()
        assertNull(dialog(activity.supportFragmentManager, "LINEUP"))
        // A show followed by a dismiss while stopped leaves no dialog once resumed.
        controller.pause().stop()
        main.showLineUp()
        main.dismissLineUp()
        shadowOf(Looper.getMainLooper()).idle()
        controller.start().resume()
        assertNull(dialog(activity.supportFragmentManager, "LINEUP"))
        var taps = 0
        val cash = WithdrawCashDialog("5") { taps++ }
        val root = show(cash)
        // The shine animation runs for 10 s.
        assertEquals(10000L, v<View>(R.id.ivWithdrawCashShine, root).animation.duration)
        assertEquals("5元", text(R.id.tvWithdrawCashQuestionNum, root))
        // Back dismisses the cash dialog without the callback, so only the later tap counts.
        back(cash)
        assertNull(dialog(activity.supportFragmentManager, "D"))
        v<TextView>(R.id.tvWithdrawCashAction, show(WithdrawCashDialog("5") { taps++ })).performClick()
        assertNull(dialog(activity.supportFragmentManager, "D"))
        assertEquals(1, taps)
    }

    @Test
    fun theLuckDrawSpinsRoundTheRing() {
        activity = host()
        val grid = v<RecyclerView>(R.id.rvLuckDraw, show(LuckDrawDialog("答对30题可抽奖")))
        shadowOf(Looper.getMainLooper()).idle()
        val cell = { i: Int -> grid.findViewHolderForAdapterPosition(i)!!.itemView }
        val background = { i: Int -> shadowOf(v<View>(R.id.llLuckDraw, cell(i)).background).createdFromResId }
        assertEquals(9, grid.adapter!!.itemCount)
        assertEquals(listOf("点击抽奖", "提现", "3元"), listOf(text(R.id.tvItemLuckDraw1, cell(4)), text(R.id.tvItemLuckDraw1, cell(3)), text(R.id.tvItemLuckDraw2, cell(3))))
        // Cell 4, the centre of the 3x3 grid, is the button. The highlight then steps every 300
        // ms: 0, 1, 2 along the top row, then 5 down the right side.
        cell(4).performClick()
        val lit = (0..3).map {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            (0..8).filter { i -> background(i) == R.mipmap.text_luck_draw_select }
        }
        assertEquals(listOf(listOf(0), listOf(1), listOf(2), listOf(5)), lit)
    }

    @Test
    fun theTurntableClosesItselfWhenItsAnimationEnds() {
        activity = host()
        var closed = 0
        val turntable = TurntableDialog { closed++ }
        val wheel = v<LottieAnimationView>(R.id.lavHomeTurntable, show(turntable))
        // Back is ignored. The dialog calls back and closes itself only when the wheel's animation
        // is near its end.
        back(turntable)
        assertEquals(0, closed)
        waitUntil { closed == 1 }
        assertTrue(wheel.progress > 0.95f)
        assertNull(dialog(activity.supportFragmentManager, "D"))
    }
}
