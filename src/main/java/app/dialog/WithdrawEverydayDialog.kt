/*
 * Shows a vertical list of daily withdrawal entries under a tip line. The constructor's list goes
 * straight to a WithdrawEveryDayAdapter with the item layout. The close icon and the back key both
 * dismiss the dialog. When the view is destroyed, clearCache runs after the base class teardown.
 */
package app.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BaseDialogFragment
import app.withdraw.WithdrawEveryDayAdapter
import com.palm.answer.R
import com.galrato.answer.bean.QuestionBean

/**
 * The list is passed to the adapter as given, so an empty list shows no rows and the tip text
 * still appears.
 */
class WithdrawEverydayDialog(
    val everyDayWithdrawalList: List<QuestionBean.EveryDayWithdrawal>,
    val targetText: String
) : BaseDialogFragment() {

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 父容器无需石锤
        val view: View = inflater!!.inflate(R.layout.dialog_withdraw_everyday, container)
        initViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        val tvWithdrawEverydayTip = view.findViewById<TextView>(R.id.tvWithdrawEverydayTip)
        val ivWithdrawEverydayClose = view.findViewById<ImageView>(R.id.ivWithdrawEverydayClose)
        val rvWithdrawEveryday = view.findViewById<RecyclerView>(R.id.rvWithdrawEveryday)
        // LinearLayoutManager with a context defaults to a vertical, single-column list.
        rvWithdrawEveryday?.layoutManager = LinearLayoutManager(context)
        // requireContext throws if the fragment is detached. The layout manager above takes the
        // nullable context instead.
        rvWithdrawEveryday?.adapter = WithdrawEveryDayAdapter(requireContext(), everyDayWithdrawalList, R.layout.item_withdraw_everyday)
        ivWithdrawEverydayClose?.setOnClickListener { dismiss() }
        // targetText is shown as given, with no formatting.
        tvWithdrawEverydayTip?.text = targetText
    }

    /**
     * The back key behaves the same as tapping the close icon.
     */
    override fun onBackPressed() {
        dismiss()
    }

    override fun onDestroyView() {
        // The base class teardown runs before clearCache, which matches every other dialog here.
        super.onDestroyView()
        clearCache()
    }
}
