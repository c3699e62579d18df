/*
 * Shows a dialog with a marquee that flips through five fixed strings, plus a text that closes the
 * dialog when tapped. Both the tap and the back key go through the overridden dismiss. That
 * override calls super.dismiss and then runs the mDismiss callback, so the caller hears about each
 * close that passes through it.
 */
package app.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gongwen.marqueen.SimpleMF
import com.gongwen.marqueen.SimpleMarqueeView
import com.palm.answer.R
import app.recycler.BaseDialogFragment
import java.util.Arrays

/**
 * mDismiss is run after every call to this class's dismiss.
 */
class RedEnvelopeDialog(val mDismiss: () -> Unit) : BaseDialogFragment() {

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 父容器无需石锤
        val view: View = inflater!!.inflate(R.layout.dialog_surprise_red_envelope, container)
        initViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        val tvSurpriseRedEnvelope = view.findViewById<TextView>(R.id.tvSurpriseRedEnvelope)
        val simpleMarqueeView = view.findViewById<SimpleMarqueeView<String>>(R.id.simpleMarqueeView)
        // Arrays.asList returns a fixed-size list of the five strings, which are given to the
        // marquee factory.
        val datas: List<String> = Arrays.asList("《赋得古原草送别》", "离离原上草，一岁一枯荣。", "野火烧不尽，春风吹又生。", "远芳侵古道，晴翠接荒城。", "又送王孙去，萋萋满别情。")
        val simpleMF = SimpleMF<String>(context)
        simpleMF.setData(datas)
        // The factory is attached before startFlipping, so the view has items to flip through when
        // it starts.
        simpleMarqueeView?.setMarqueeFactory(simpleMF)
        simpleMarqueeView?.startFlipping()
        tvSurpriseRedEnvelope?.setOnClickListener { dismiss() }
    }

    override fun onBackPressed() {
        dismiss()
    }

    /**
     * super.dismiss runs first and the callback second, so the callback runs after dismissal has
     * been requested.
     */
    override fun dismiss() {
        super.dismiss()
        mDismiss.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
