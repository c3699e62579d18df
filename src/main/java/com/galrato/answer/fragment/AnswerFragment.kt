/*
 * Runs a two-option quiz screen with a scrolling comment overlay drawn by the DanmakuFlameMaster
 * library. When the view is built, the overlay is configured and fed from a bundled raw comments
 * file. The presenter is then asked for a question, and a stored preference decides whether the
 * reward widgets show and the start dialog opens. The presenter hands each question back through
 * showQuestion, which stores it and fills the labels, progress bar and streak image. Taps compare
 * the tapped option's text with the stored answer and report back through the presenter, while
 * sendDanmaku pushes extra live comments into the same overlay using the parser made during setup.
 */
package com.galrato.answer.fragment

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.fennora.basic.base.BaseFragment
import com.galrato.answer.R
import com.galrato.answer.activity.MainActivity
import com.galrato.answer.bean.QuestionBean
import com.galrato.answer.dialog.NewPeopleDialog
import app.dialog.AnswerFailedDialog
import app.dialog.StartAnswerDialog
import app.dialog.WithdrawEverydayDialog
import app.ads.SoundPlayer
import app.html.links.SharedPrefsUtils
import app.answer.presenter.AnswerPresenter
import app.quiz.core.parser.CommentParser

import java.io.InputStream

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.danmaku.loader.ILoader
import master.flame.danmaku.danmaku.loader.IllegalDataException
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.IDisplayer
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.ui.widget.DanmakuView

class AnswerFragment : BaseFragment<AnswerFragment, AnswerPresenter, MainActivity>(),View.OnClickListener{

    /**
     * Null until showQuestion runs. onClick ignores option taps while it is null, and the answer
     * helpers dereference it with !!, so they must only be reached after a question has arrived.
     */
    var question: QuestionBean? = null
    /**
     * Set only in initDanmaku, and only when the overlay view exists. sendDanmaku reads its
     * displayer, and it stays null otherwise.
     */
    private var parser: BaseDanmakuParser? = null
    /**
     * Shared by setup and sendDanmaku, so new comments are built and drawn with the style
     * configured in initDanmaku.
     */
    var danmakuContext = DanmakuContext.create()
    /**
     * When false, sendDanmaku drops every message without touching the overlay.
     */
    var danmakuEnabled = true
    /**
     * Fallback used when there is no comment stream, so the overlay still prepares, with an empty
     * list.
     */
    class EmptyParser : BaseDanmakuParser() {
        override fun parse(): IDanmakus {
            return Danmakus()
        }
    }

    override fun createPresenter(): AnswerPresenter {
        return AnswerPresenter()
    }

    /**
     * Overlay setup runs before the question request, so the parser exists before any later
     * sendDanmaku call.
     */
    override fun initView(view: View) {
        super.initView(view)
        initDanmaku()
        presenter?.loadQuestion()
        requireView().findViewById<TextView>(R.id.tvAnswerButtonA).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAnswerButtonB).setOnClickListener(this)
        // The reward widgets appear only when the stored value is exactly "0". A missing key reads
        // as "-1" and hides them, as does any other value, and onClick repeats the same check.
        if (SharedPrefsUtils.getDefaultValue(context, "zzsb_hwnatural_status", "-1") == "0") {
            requireView().findViewById<ImageView>(R.id.ivAnswerWithdraw).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTopWithdrawRed).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTopWithdrawRedAction).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivAnswerTanmu).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.ivAnswerCoin).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAnswerCoin).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivContinuous).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.icAnswerContinuous).visibility = View.VISIBLE
            requireView().findViewById<SeekBar>(R.id.sbAnswer).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivAnswerEverdayWithdraw).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAnswerEverdayWithdraw).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAnswerSurplus).visibility = View.VISIBLE

            // The daily withdraw icon and label get click listeners only in this branch, so their
            // onClick case is reachable only when they are visible.
            StartAnswerDialog().show(childFragmentManager,"ANSWERSTARTDIALOG")
            requireView().findViewById<ImageView>(R.id.ivAnswerEverdayWithdraw).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tvAnswerEverdayWithdraw).setOnClickListener(this)
        } else {
            requireView().findViewById<ImageView>(R.id.ivAnswerWithdraw).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTopWithdrawRed).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTopWithdrawRedAction).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivAnswerTanmu).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.ivAnswerCoin).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAnswerCoin).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivContinuous).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.icAnswerContinuous).visibility = View.GONE
            requireView().findViewById<SeekBar>(R.id.sbAnswer).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivAnswerEverdayWithdraw).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAnswerEverdayWithdraw).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAnswerSurplus).visibility = View.GONE
        }
    }

    /**
     * Builds the overlay style first and then prepares the view with it, so drawing starts with
     * this configuration rather than the defaults.
     */
    private fun initDanmaku(){
        var maxLinesPair = HashMap<Int, Int>()
        maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 5 // 滚动弹幕最大显示5行
// 设置是否禁止重叠
        var overlappingEnablePair = HashMap<Int, Boolean>()
        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_LR] = true
        overlappingEnablePair[BaseDanmaku.TYPE_FIX_BOTTOM] = true
        danmakuContext.setDanmakuStyle(2, *floatArrayOf(3f))
            .setDuplicateMergingEnabled(false).setScrollSpeedFactor(2f).setScaleTextSize(1.2f)
            .setCacheStuffer(SimpleTextCacheStuffer(), EmptyDanmakuListener())
            .setMaximumLines(maxLinesPair)
            .preventOverlapping(overlappingEnablePair)
        // The overlay view may be absent from the layout. Without it, no parser is made and no
        // callback is set.
        if (view?.findViewById<DanmakuView>(R.id.dvLive) != null) {
            parser = loadComments(resources.openRawResource(R.raw.comments))
            // The callback is set before prepare so the prepared notification, which starts
            // drawing, is not missed.
            requireView().findViewById<DanmakuView>(R.id.dvLive).setCallback(object : DrawHandler.Callback {
                override fun prepared() {
                    view?.findViewById<DanmakuView>(R.id.dvLive)?.start()
                }
                override fun updateTimer(timer: DanmakuTimer?) {}
                override fun danmakuShown(danmaku: BaseDanmaku?) {}
                override fun drawingFinished() {}
            })
            requireView().findViewById<DanmakuView>(R.id.dvLive).prepare(parser, danmakuContext)
            requireView().findViewById<DanmakuView>(R.id.dvLive).showFPS(false)
            requireView().findViewById<DanmakuView>(R.id.dvLive).enableDanmakuDrawingCache(true)
        }
    }

    /**
     * Adds one right-to-left scrolling live comment, timed just after the overlay's current
     * playback time.
     */
    fun sendDanmaku(content: String) {
        if (danmakuEnabled) {
            val danmaku: BaseDanmaku? = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL)
            // Returns before the parser!! below when the overlay is missing, which is also the
            // only case where initDanmaku leaves parser null.
            if (danmaku == null || view?.findViewById<DanmakuView>(R.id.dvLive) == null) return
            danmaku.text = content
            danmaku.padding = 5
            danmaku.priority = 0
            danmaku.isLive = true
            // Scheduled 1200 ms after the overlay clock, so the comment enters about 1.2 seconds
            // later.
            danmaku.setTime(requireView().findViewById<DanmakuView>(R.id.dvLive).getCurrentTime() + 1200)
            val displayer: IDisplayer = parser!!.getDisplayer()
            // Scales with screen density: at density 3.0 the size is 25 × 2.4 = 60.
            danmaku.textSize = 25f * (displayer.getDensity() - 0.6f)
            danmaku.textColor = Color.RED
            danmaku.textShadowColor = Color.WHITE
            danmaku.borderColor = 0
            requireView().findViewById<DanmakuView>(R.id.dvLive).addDanmaku(danmaku)
        }
    }

    /**
     * Returns EmptyParser for a null stream. Otherwise it reads the stream with the library's
     * Bilibili-format loader and hands the loaded data to CommentParser.
     */
    private fun loadComments(stream: InputStream?): BaseDanmakuParser? {
        if (stream == null) {
            return EmptyParser()
        }
        val loader: ILoader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI)
        try {
            loader.load(stream)
        } catch (e: IllegalDataException) {
            e.printStackTrace()
        }
        val parser: BaseDanmakuParser = CommentParser()
        parser.load(loader.dataSource)
        return parser
    }

    /**
     * Called with each new question. It stores the question for onClick and redraws every field,
     * clearing the result icons the last answer left on the buttons.
     */
    fun showQuestion(data: QuestionBean){
        data.data.questionMusicUrl?.let { SoundPlayer.playMusic(it) }
        question = data
        // Colours only the digits: "第" is one character, so for question 12 the span covers
        // indices 1 to 3.
        requireView().findViewById<TextView>(R.id.tvAnswerNum).text = buildColoredText("第${data.data.questionNumber}题","#41A56B",1,data.data.questionNumber.toString().length)
        // "答对数：" is four characters, so the count's digits start at index 4; for 7 correct the
        // span is 4 to 5.
        requireView().findViewById<TextView>(R.id.tvAnswerRightNum).text = buildColoredText("答对数：${data.data.correct}","#41A56B",4,data.data.correct.toString().length)
        requireView().findViewById<TextView>(R.id.tvAnswerTitle).text = data.data.title.toString()
        requireView().findViewById<TextView>(R.id.tvAnswerButtonA)?.setCompoundDrawables(null,null,null,null)
        requireView().findViewById<TextView>(R.id.tvAnswerButtonB)?.setCompoundDrawables(null,null,null,null)
        requireView().findViewById<TextView>(R.id.tvAnswerButtonA).text = data.data.option1.toString()
        requireView().findViewById<TextView>(R.id.tvAnswerButtonB).text = data.data.option2.toString()
        requireView().findViewById<TextView>(R.id.tvAnswerCoin).text = "${data.data.correct}/${data.data.withdrawalTarget}"
        requireView().findViewById<TextView>(R.id.tvAnswerEverdayWithdraw).text = "${data.data.everyDayTask.complete}/${data.data.everyDayTask.target}"
        // The first span covers the number after the four-character prefix. The second starts five
        // characters past the number and covers "提现". For 12 remaining, the first span is 4 to 6
        // and the second is 11 to 13.
        requireView().findViewById<TextView>(R.id.tvAnswerSurplus).text = buildTwoColorText("继续答对${data.data.withdrawalIncomplete}题，就可以提现啦","#FC6856",4,data.data.withdrawalIncomplete.toString().length,data.data.withdrawalIncomplete.toString().length + 4 + 5,2)
        // Only streak values 0 through 9 have images; any other value leaves the previous image in
        // place.
        when(data.data.continuityCorrect){
            0 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_0)
            1 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_1)
            2 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_2)
            3 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_3)
            4 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_4)
            5 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_5)
            6 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_6)
            7 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_7)
            8 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_8)
            9 -> requireView().findViewById<ImageView>(R.id.icAnswerContinuous).setImageResource(R.mipmap.num_9)
        }
        // Integer percentage toward the withdraw target, rounded down: 3 correct of 8 gives 300 /
        // 8 = 37.
        requireView().findViewById<SeekBar>(R.id.sbAnswer).progress = data.data.correct * 100 / data.data.withdrawalTarget
    }

    /**
     * Applies the same colour to two ranges, each given as a start and a length. An index outside
     * the text makes setSpan throw.
     */
    fun buildTwoColorText(text:String,colorString:String,start1: Int,length1: Int,start2: Int,length2: Int): SpannableStringBuilder {
        var spb: SpannableStringBuilder = SpannableStringBuilder(text)
        spb.setSpan(ForegroundColorSpan(Color.parseColor(colorString)),start1,start1+length1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spb.setSpan(ForegroundColorSpan(Color.parseColor(colorString)),start2,start2+length2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spb
    }

    /**
     * One-range version of buildTwoColorText; the end index is start plus length, exclusive.
     */
    fun buildColoredText(text:String,colorString:String,start: Int,length: Int): SpannableStringBuilder {
        var spb: SpannableStringBuilder = SpannableStringBuilder(text)
        spb.setSpan(ForegroundColorSpan(Color.parseColor(colorString)),start,start+length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spb
    }

    /**
     * Matches the clicked view against the views looked up by id, which return the same instances
     * the listeners were set on.
     */
    override fun onClick(v: View?) {
        when(v){
            requireView().findViewById<TextView>(R.id.tvAnswerButtonA) -> {//A选项
                if(question != null){
                    // Correctness is decided by comparing the button's displayed text with the
                    // answer string, so option text and answer must match exactly.
                    if(requireView().findViewById<TextView>(R.id.tvAnswerButtonA).text.toString() == question?.data?.answer){
                        showCorrectAnswer(requireView().findViewById<TextView>(R.id.tvAnswerButtonA))
                    }else{
                        showWrongAnswer(requireView().findViewById<TextView>(R.id.tvAnswerButtonA))
                    }
                    // Runs after the correct or wrong handling, so on question 1 the new-user
                    // dialog is requested right after that handling's sound, icon and any failure
                    // dialog.
                    if (SharedPrefsUtils.getDefaultValue(context, "zzsb_hwnatural_status", "-1") == "0") {
                        //新人任务流程
                        if(question!!.data.questionNumber == 1)
                            NewPeopleDialog().show(childFragmentManager,"NEWPEOPLEDIALOG")
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.tvAnswerButtonB) -> {//B选项
                if(question != null){
                    if(requireView().findViewById<TextView>(R.id.tvAnswerButtonB).text.toString() == question?.data?.answer){
                        showCorrectAnswer(requireView().findViewById<TextView>(R.id.tvAnswerButtonB))
                    }else{
                        showWrongAnswer(requireView().findViewById<TextView>(R.id.tvAnswerButtonB))
                    }
                    if (SharedPrefsUtils.getDefaultValue(context, "zzsb_hwnatural_status", "-1") == "0") {
                        //新人任务流程
                        if(question!!.data.questionNumber == 1)
                            NewPeopleDialog().show(childFragmentManager,"NEWPEOPLEDIALOG")
                    }
                }

            }
            // Does nothing until a question has loaded, since the dialog's list and text come from
            // the current question.
            requireView().findViewById<ImageView>(R.id.ivAnswerEverdayWithdraw), requireView().findViewById<TextView>(R.id.tvAnswerEverdayWithdraw) -> {
                question?.let { WithdrawEverydayDialog(it.data.everyDayTask.everyDayWithdrawalList, it.data.everyDayTask.targetText).show(childFragmentManager, "EVERYDAYWITHDRAWDIALOG") }
            }
        }
    }

    /**
     * Plays the correct sound, marks the tapped button with the success icon on both sides and
     * submits at once with code "0".
     */
    private fun showCorrectAnswer(view: TextView?){
        SoundPlayer.playMusic(question!!.data.correctMusicUrl)
        var drawable = resources.getDrawable(R.mipmap.ic_answer_success)
        // setCompoundDrawables uses the bounds as given, so without this the icon would have empty
        // bounds and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        view?.setCompoundDrawables(drawable, null, drawable, null)
        // Submits the stored answer, not the tapped button's text.
        presenter?.submitAnswer(question!!.data.questionId,question!!.data.answer,"0",null,null,null)
    }

    /**
     * Nothing is submitted here directly. The failure dialog gets two callbacks that submit code
     * "2" or "3", depending on which one the dialog invokes.
     */
    private fun showWrongAnswer(view: TextView?){
        SoundPlayer.playMusic(question!!.data.errorMusicUrl)
        var drawable = resources.getDrawable(R.mipmap.ic_answer_failed)
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        view?.setCompoundDrawables(drawable, null, drawable, null)
        AnswerFailedDialog(question?.data?.withdrawalIncomplete,{presenter?.submitAnswer(question!!.data.questionId,question!!.data.answer,"2",null,null,null)},{presenter?.submitAnswer(question!!.data.questionId,question!!.data.answer,"3",null,null,null)}).show(childFragmentManager,"ANSWERFAILEDDIALOG")
    }

    override val layoutId: Int
        get() = R.layout.fragment_answer

    override fun getTitle(): String? {
        return "AnswerFragment"
    }

    /**
     * Releases the overlay before the base class tears down the view, while view is still
     * reachable.
     */
    override fun onDestroyView() {
        view?.findViewById<DanmakuView>(R.id.dvLive)?.release()
        super.onDestroyView()
    }

    /**
     * No-op proxy passed to setCacheStuffer, adding no work when a comment is prepared for drawing
     * or released.
     */
    class EmptyDanmakuListener : BaseCacheStuffer.Proxy() {
        override fun prepareDrawing(danmaku: BaseDanmaku?, fromWorkerThread: Boolean) {}
        override fun releaseResource(danmaku: BaseDanmaku?) {}
    }
}
