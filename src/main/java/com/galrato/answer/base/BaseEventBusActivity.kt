package com.galrato.answer.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fennora.basic.base.BaseFragmentActivity
import com.fennora.basic.base.BasePresenter
import com.galrato.answer.logreport.LogAdType
import com.galrato.answer.manager.JSCallableManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.dialog.LineUpDialog
import app.ads.WzManager
import app.recycler.BaseView
import app.html.links.Logger

abstract class BaseEventBusActivity<V : BaseView, T : BasePresenter<V>> : BaseFragmentActivity<V, T>(){

    //是否需要显示排队弹窗
    var needShow: Boolean = false;

    //是否需要隐藏排队弹窗
    var needDismiss: Boolean = false;
    var lineUpFragment: LineUpDialog? = null;
    var resumed: Boolean = false;

    fun dismissLineUp() {
        GlobalScope.launch(Dispatchers.Main) {
            if (isVisibleNow()) {
                needDismiss = false;
                lineUpFragment?.dismiss()
            } else {
                needShow = false;
                needDismiss = true;
            }
        }
    }

    open fun isVisibleNow(): Boolean {
        return resumed
    }

    fun updateLineUp() {
        if (needDismiss) {
            dismissLineUp()
        }

        if (needShow) {
            showLineUp()
        }
    }

    fun showLineUp() {
        GlobalScope.launch(Dispatchers.Main) {
            if (isVisibleNow()) {
                needShow = false;
                lineUpFragment?.dismiss()
                lineUpFragment = LineUpDialog()
                lineUpFragment?.show(supportFragmentManager, "LINEUP")
            } else {
                needShow = true;
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.logErrorWithTag(tag, "onActivityResult: " + resultCode + "===" + requestCode)
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            WzManager.getInstance().startApkInstall(data?.getStringExtra("filePath"))
        }
    }

    fun onAdLogged(
        logAdType: LogAdType,
        jsCallableManager: JSCallableManager,
        errorMessage: String?,
        newPlan: Boolean,
    ) {
        showLineUp()
    }

    override fun onResume() {
        resumed = true
        super.onResume()
        updateLineUp()
    }

    override fun onStop() {
        resumed = false
        super.onStop()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        resumed = false
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart();
        resumed = true;
        updateLineUp()
    }
}
