/*
 * Shows a three-column grid of nine placeholder cells, with a tip line taken from the constructor.
 * initViews refills the items field with the Ints 0 to 8 and passes that same list object, with
 * the item layout, to a fresh adapter. The back key dismisses the dialog.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BaseDialogFragment
import com.palm.answer.R
import com.galrato.answer.adapter.LuckDrawAdapter
import java.util.ArrayList

class LuckDrawDialog(val targetText: String) : BaseDialogFragment() {

    /**
     * The same list object is handed to the adapter, so the adapter sees anything later written to
     * it.
     */
    val items = ArrayList<Any>()

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 父容器无需石锤
        val view: View = inflater!!.inflate(R.layout.dialog_luck_draw, container)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        val rvLuckDraw = view.findViewById<RecyclerView>(R.id.rvLuckDraw)
        val tvLuckDrawTip = view.findViewById<TextView>(R.id.tvLuckDrawTip)
        // A span count of 3 lays the nine items out as three rows of three.
        rvLuckDraw?.layoutManager = GridLayoutManager(context, 3)
        // Items is a field, so it is cleared first; showing the same instance again keeps nine cells.
        items.clear()
        // The inclusive range 0..8 adds nine values, 0 through 8.
        for (index in 0..8) {
            items.add(index)
        }
        // requireContext throws IllegalStateException when the fragment is detached, whereas the
        // nullable context used for the layout manager above does not throw.
        rvLuckDraw?.adapter = LuckDrawAdapter(requireContext(), items, R.layout.item_luck_draw)
        tvLuckDrawTip?.text = targetText
    }

    override fun onBackPressed() {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
