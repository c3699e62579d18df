package com.galrato.answer.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.galrato.answer.R

import app.dialog.RedEnvelopeDialog
import app.recycler.BaseDialogFragment

/**
 * 新人弹框
 */
class NewPeopleDialog : BaseDialogFragment() {

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.dialog_new_people, container)
        initView(view)
        return view
    }

    private fun initView(view: View?) {
        val tvNewPeople = view?.findViewById<LinearLayout>(R.id.llNewPeople)
        tvNewPeople?.setOnClickListener{
            // The red envelope dialog goes to the manager that holds this dialog, so it stays
            // when this dialog is dismissed right away.
            RedEnvelopeDialog {
                dismissAllowingStateLoss()
            }.show(requireFragmentManager(), "SURPRISEREDENVELOPEDIALOG")

            // dismissAllowingStateLoss does not throw if state has already been saved; the
            // envelope callback calls it again.
            dismissAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
