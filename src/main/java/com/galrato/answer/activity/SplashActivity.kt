/*
 * Splash screen that holds startup until the network is up and the agreement is accepted, then
 * initializes SDKs, starts login and animates a progress bar. afterCreate reads the intent extras,
 * picks the logo by "zzsb_hwnatural_status", updates flags and reports log events, then calls
 * checkNetworkAndAgreement. That check loops through SecurityDialog while offline and shows
 * AgreementDialog until it has been accepted once, after which initApp runs. Login completion
 * arrives through onLoginFinished, which leads via showSplashAd to SplashLaunchActivity.
 */
package com.galrato.answer.activity

import android.content.Intent
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.SeekBar

import com.fennora.basic.base.BaseActivity
import com.fennora.basic.base.BaseApplication
import com.taobao.accs.utl.UtilityImpl
import com.galrato.answer.R
import com.galrato.answer.manager.SDKInitManager
import com.galrato.answer.presenter.SplashPresenter

import app.config2.AppConstants
import app.html.links.Logger
import app.html.links.NetworkUtil
import app.html.links.SharedPrefsUtils
import app.ads.EventTracker
import app.dialog.AgreementDialog
import app.dialog.SecurityDialog
import app.logreport.LogReportManager
import app.logreport.LogInnerType

import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity<SplashActivity, SplashPresenter>() {

    /**
     * Taken from the "zzsb_hwout_app_type" extra, -1 when absent, and passed to presenter.login.
     */
    var type: Int = -1
    private var taskId: Int = -1
    var initJob: Job? = null
    /**
     * Seek bar value, advanced by the background coroutine in initApp and read on the main thread.
     */
    private var progress = 0

    override fun afterCreate() {
        super.afterCreate()

        taskId = intent.getIntExtra("zzsb_hwout_app_taskid", -1)
        type = intent.getIntExtra("zzsb_hwout_app_type", -1)

        // Any value other than "0", including the "-1" default when the key is unset, selects the
        // natural background.
        if (SharedPrefsUtils.getDefaultValue(this, "zzsb_hwnatural_status", "-1") != "0") {
            findViewById<ImageView>(R.id.ivSplashLogo).setImageResource(R.mipmap.bg_splash_natural)
        } else {
            findViewById<ImageView>(R.id.ivSplashLogo).setImageResource(R.mipmap.bg_splash)
        }

        BaseApplication.debug = true

        SharedPrefsUtils.putValueDefault(
            this,
            "zzsb_hwISFIRSTMAIN", 1
        )

        AppConstants.frozen = SharedPrefsUtils.getDefaultValue(
                this, "zzsb_hwnoshowsplash", false
            )

        LogReportManager.reportCrash(LogInnerType.sdLogin)
        LogReportManager.reportCrash(LogInnerType.sjXzcgShow)

        ready = false

        checkNetworkAndAgreement()
    }

    var ready = false
    var adShown = false

    // 检查网络和协议
    private fun checkNetworkAndAgreement() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // 网络连接正常
            if (SharedPrefsUtils.getDefaultValue(this, "zzsb_hwshowAgreement", true)) {
                showAgreementDialog()  // 需要显示协议
            } else {
                initApp()
            }
        } else {
            // 网络连接失败，弹窗提示
            val securityDialog = SecurityDialog { checkNetworkAndAgreement() }
            securityDialog.show(this.supportFragmentManager, "NETWORK_DIALOG")
        }
    }

    private fun initApp() {
        val processName = SDKInitManager.getProcessName()
        val isMainPackage = BaseApplication.appContext?.packageName == processName
        BaseApplication.instance?.let {
            // 初始化应用日志SDK
            SDKInitManager.initAppLog(it)
            // Completion callback is empty; nothing here waits for SDK setup to finish.
            SDKInitManager.initSdks(it) {}
        }

        LogReportManager.reportCrash(LogInnerType.tourist)
        // 游客点击事件
        EventTracker.trackEvent(BaseApplication.appContext, LogInnerType.tourist)

        Logger.logErrorWithTag("APPINITTime", "initADSDK1")
        // 如果在主进程中
        val isMainProcess = UtilityImpl.isMainProcess(this)
        // Login, and with it the move to the next screen, starts only in the main process.
        if (isMainProcess) {
            presenter?.login(this, type)
        }

        initJob = GlobalScope.launch {
            val random = Random()
            if (progress >= 80) return@launch

            delay(300)
            while (true) {
                // nextInt(5) yields 0 to 4 per 300 ms tick, e.g. 3, 1, 4 takes progress to 8;
                // since the loop stops at 80 or more, the final value is between 80 and 83.
                val progressAdd = random.nextInt(5)
                progress += progressAdd

                // A SeekBar may only be touched on the main thread, so each update is posted to
                // Dispatchers.Main.
                GlobalScope.launch(Dispatchers.Main) {
                    val bar = findViewById<SeekBar>(R.id.sbSplashLogo)
                    bar.progress = progress
                }

                if (progress >= 80) break
                delay(300)
            }
        }
    }

    // 播放协议声明弹窗
    private fun showAgreementDialog() {
        AgreementDialog(
            {
                // On accept, initialization starts and the flag is stored as false so the dialog
                // is skipped on later launches; on decline the activity just closes.
                initApp()
                SharedPrefsUtils.putValueDefault(this, "zzsb_hwshowAgreement", false)
            },
            {
                finish()
            },
        ).show(this.supportFragmentManager, "AGREEMENT_DIALOG")
    }

    private fun navigateToMain() {
        startActivity(Intent(this, SplashLaunchActivity::class.java))
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish()
    }

    fun checkBackFromSplash() {
    }

    /**
     * Called by SplashPresenter once the device login has succeeded.
     */
    fun onLoginFinished() {
        showSplashAd()
    }

    fun showSplashAd() {
        // 重置锁屏启动时间
        AppConstants.resetStartFrozenTime()

        Logger.logErrorWithTag(tag, "showAd1")

        navigateToMain()

        val isSaveApp = SharedPrefsUtils.getDefaultValue(
            this,
            "zzsb_hwsave_app", false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loop runs in GlobalScope and is not bound to the activity, so it is cancelled
        // explicitly here.
        initJob?.cancel()
    }

    // 屏蔽back键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes Back so the splash cannot be left that way; all other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun onPreload() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter()
    }

}
