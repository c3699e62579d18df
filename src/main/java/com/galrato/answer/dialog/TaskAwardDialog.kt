/*
 * Shows a transparent, undimmed reward dialog with the amount written as "+money元", plays a reward
 * sound, and then animates 11 small views flying out of the award frame before it closes itself.
 * onStart adjusts the window, and createContentView inflates the layout and calls initView.
 * initView posts animateRed so that it runs once the frame has a screen position. animateRed runs
 * a main-thread coroutine that adds one view every 100 ms, and the end listener on the last view's
 * animation calls dismiss. Outside taps and back presses do not close the dialog.
 */
package com.galrato.answer.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import com.galrato.answer.R

import app.ads.SoundPlayer
import app.html.links.Logger
import app.recycler.BaseDialogFragment
import app.ui.anim.AnimationAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 任务奖励dialog
 */
class TaskAwardDialog(val money: String): BaseDialogFragment() {

    /**
     * Tag for the Logger calls in animateRed.
     */
    val TAG = "CongratulationsDialog"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialog)
    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        val params = window?.attributes
        params?.dimAmount = 0.0f
        // Assignment replaces every existing window flag with FLAG_DIM_BEHIND alone; with
        // dimAmount 0 the content behind stays undimmed.
        params?.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window?.attributes = params
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.dialog_task_award, container)
        initView(view)
        return view
    }

    private fun initView(view: View?) {
        dialog!!.setCanceledOnTouchOutside(false)
        val tvTaskAward = view?.findViewById<TextView>(R.id.tvTaskAward)
        val flTaskAward = view?.findViewById<FrameLayout>(R.id.flTaskAward)

        // For money "0.5" this reads "+0.5元".
        tvTaskAward?.text = "+$money" + "元"

        // Posted so it runs after layout, when getLocationOnScreen returns the frame's placed
        // screen coordinates rather than zeros.
        flTaskAward?.post {
            val location = IntArray(2)
            flTaskAward?.let {
                flTaskAward.getLocationOnScreen(location)
            }
            //执行动画
            animateRed(flTaskAward,location[0].toFloat(),location[1].toFloat())

        }
        SoundPlayer.playSoundEffect(context, "reward_fly.mp3")

    }


    private fun animateRed(flTaskAward: FrameLayout?,x:Float,y:Float) {
        Logger.logErrorWithTag(TAG, "showRedAnimator: $x === $y")
        Logger.logErrorWithTag(TAG, "showRedAnimator2: ${requireContext().resources.getDimension(R.dimen.dp_30) - x} === ${requireContext().resources.getDimension(R.dimen.dp_60) - y}")
        GlobalScope.launch(Dispatchers.Main) {
            // index runs from 0 to 10, and each pass waits 100 ms first, so the last view starts
            // about 1.1 s after launch.
            repeat(11) { index ->
                delay(100)
                context?.let {
                    val view = LayoutInflater.from(it).inflate(R.layout.view_congratulation_animator, flTaskAward, false)
                    //创建移动动画
                    val translateAnimation = TranslateAnimation(
                        0f,requireContext().resources.getDimension(R.dimen.dp_30)-x,0f,requireContext().resources.getDimension(R.dimen.dp_60)-y
                    ).apply {
                        duration = 300
                        repeatCount = 1
                        setAnimationListener(object: AnimationAdapter(){
                            override fun onAnimationEnd(animation: Animation?)
                            {
                                // Only the end of the last view's animation closes the dialog,
                                // about 300 ms after that view starts.
                                if (index == 10){
                                    dismiss()
                                }
                            }
                        })
                    }
                    // Overrides the repeatCount of 1 set above, so each flight plays once for 300
                    // ms.
                    translateAnimation.repeatCount = 0
                    view.startAnimation(translateAnimation)
                    flTaskAward?.addView(view)
                }

            }
        }
    }








    /**
     * Scales the view between 92% and full size about its centre, 500 ms each way, reversing
     * without end until the animation is cleared.
     */
    fun startPulseAnimation(view: View?) {
        val pulseAnimation = ScaleAnimation(
            0.92f, 1f,
            0.92f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        pulseAnimation.duration = 500
        pulseAnimation.repeatMode = Animation.REVERSE
        pulseAnimation.repeatCount = Animation.INFINITE
        view?.startAnimation(pulseAnimation)
    }

    /**
     * Empty body, so back presses routed here leave the dialog open until the animation dismisses
     * it.
     */
    override fun onBackPressed() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
