/*
 * Supplies a base activity that wires an MVP presenter to the screen, registers the activity in
 * ActivityStack and reports pause and resume to MobclickAgent. onCreate runs in a fixed order:
 * strip saved fragment state, make the status bar transparent, create and attach the presenter,
 * inflate getLayoutId() with extra top padding for the status bar, then call afterCreate. The
 * navigation helpers share the isNavigating flag, which is set on a launch and cleared in
 * onResume, so repeated taps start one screen. The dialog helpers share the single dialog field
 * through dismissDialog, and the permission helpers pass results from askPermissions to small
 * callback classes.
 */
package com.fennora.basic.base

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.recycler.BaseView
import app.recycler.BaseViewHolder
import app.common.library.manager.ActivityStack
import app.html.links.SharedPrefsUtils

import com.fennora.basic.R
import com.fennora.basic.permission.PermissionActivity
import com.fennora.basic.widget.ProgressDialogs
import com.fennora.basic.widget.UpdateProgressDialogs
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent

import com.jaeger.library.StatusBarUtil

/**
 * Base screen that creates its presenter, inflates the layout under the status bar, tracks itself
 * in ActivityStack and offers shared dialogs, loading placeholders and permission helpers. The
 * activity itself must implement V, because onCreate casts this to V unchecked.
 */
abstract class BaseActivity<V : BaseView, T : BasePresenter<V>> : PermissionActivity(), BaseView {

    /**
     * Set in onCreate from createPresenter and attached to this screen, detached in onDestroy; it
     * is null before onCreate runs.
     */
    @JvmField
    var presenter: T? = null
    /**
     * Guard shared by openActivityWithExtras and openActivityForResultWithExtras; it stays true
     * from a launch until the next onResume.
     */
    var isNavigating = false
    /**
     * Cleared in onResume before onResumeExtra is called, so onResumeExtra reads false here even
     * on the very first resume.
     */
    var firstResume = true
    var tag: String = this.javaClass.simpleName
    /**
     * When true, showToast also closes the loading dialog.
     */
    var shouldHideLoading = true
    /**
     * Optional view a subclass assigns; onError makes it visible for one fixed message and
     * showToast hides it again.
     */
    var errorView: View? = null
    /**
     * The one dialog opened by the show*Dialog helpers; each helper first closes the previous one
     * through dismissDialog, so only one is tracked at a time.
     */
    var dialog: AlertDialog? = null
    /**
     * Built on first use, so a screen that never shows loading never creates the dialog.
     */
    val progressDialog: ProgressDialogs by lazy { ProgressDialogs(this) }
    val updateProgressDialog: UpdateProgressDialogs by lazy { UpdateProgressDialogs(this) }

    /**
     * Maps view ids to found views for findCachedView; created on the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 获取布局文件ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 创建presenter
     */
    abstract fun createPresenter(): T

    /**
     * 锁屏时显示并点亮屏幕
     */
    private fun setFullscreenFlags() {
        val window = window
        // The combined flags let the window show over the lock screen, turn the display on and
        // dismiss a non-secure keyguard.
        val flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        window.addFlags(flags)
    }

    /**
     * 创建完成
     */
    open fun afterCreate() {

    }

    /**
     * 设置状态栏字体是否为黑色
     */
    fun setLightStatusBar(isDarkFont: Boolean) {
        val window: Window = window
        val decorView: View = window.decorView
        // Only the light-status-bar bit is set or cleared; every other system UI flag already on
        // the decor view is kept.
        var vis: Int = decorView.systemUiVisibility
        if (isDarkFont) {
            vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        decorView.systemUiVisibility = vis
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragment state is removed from both the top-level bundle and the nested
        // saved-state registry bundle before super.onCreate, so no fragments are restored from the
        // old state; the removal has no effect if done after super.onCreate.
        if (savedInstanceState != null) {
            val value = savedInstanceState["androidx.lifecycle.BundlableSavedStateRegistry.key"]
            value?.let { (it as Bundle).remove("android:support:fragments") }
            savedInstanceState.remove("android:support:fragments")
        }
        super.onCreate(savedInstanceState)
        // Content now draws under the transparent status bar; the top padding added after
        // inflation offsets that.
        StatusBarUtil.setTransparent(this)
        ActivityStack.getInstance().addActivity(this)
        // On API 26 exactly the orientation is left as declared; on every other level the screen
        // is forced to portrait.
        if (Build.VERSION_CODES.O != Build.VERSION.SDK_INT) {
            // 竖屏显示
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // The presenter is created and attached before the layout is inflated and before
        // afterCreate, so both may use it.
        presenter = createPresenter()
        presenter?.attachView(this as V)

        PushAgent.getInstance(this).onAppStart();

        // A layout id of 0 skips inflation, leaving the subclass to set its own content.
        if (this.getLayoutId() != 0) {
            val view = LayoutInflater.from(this).inflate(this.getLayoutId(), null)
            setContentView(view)
            // Pushes content below the status bar, e.g. paddingTop 16 with a 72 px bar gives 88.
            view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(), view.paddingRight, view.paddingBottom);
        }
        // Runs last, after presenter and content view exist.
        this.afterCreate()
    }

    /**
     * The view is detached before super.onDestroy. Removal from ActivityStack is wrapped in
     * try/catch so a failure there cannot break teardown.
     */
    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
        try {
            ActivityStack.getInstance().removeActivity(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Shows errorView only when errStr equals the fixed string literal; for any other message only
     * the loading dialog is closed.
     */
    override fun onError(errStr: String) {
        if (errStr == "\u7f51\u7edc\u9519\u8bef") {
            errorView?.visibility = View.VISIBLE
        }
        this.progressDialog.dismissLoading()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Registers the activity again on every new intent.
        ActivityStack.getInstance().addActivity(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        MobclickAgent.onResume(this)
        // Reset here so navigation helpers work again after returning to this screen.
        isNavigating = false
        if (this.firstResume) this.firstResume = false
        this.onResumeExtra()
        super.onResume()
    }

    open fun onResumeExtra() {

    }

    //获取手机状态栏高度
    fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the platform dimension is absent, and
        // getDimensionPixelSize(0) then throws Resources.NotFoundException.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    //隐藏状态栏
    fun hideStatusBar() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun showUpdateProgress(progress: Int) {
        // Forwards to the lazily built update dialog; the first call creates it.
        this.updateProgressDialog.updateProgress(progress)
    }

    fun completeUpdateProgress() {
        this.updateProgressDialog.completeProgress()
    }

    fun hideUpdateProgress() {
        this.updateProgressDialog.dismissProgress()
    }

    fun dismissLoading() {
        this.progressDialog.dismissLoading()
    }

    fun showLoading(msg: String) {
        this.progressDialog.showLoading(msg)
    }

    override fun showLoading() {
        this.progressDialog.showLoading()
    }

    override fun showToast(success: String) {
        // Shows no toast itself: it hides errorView and, only while shouldHideLoading is true,
        // closes the loading dialog.
        errorView?.visibility = View.GONE
        if (shouldHideLoading) {
            this.progressDialog.dismissLoading()
        }
    }

    /**
     * The reified Y lets callers write openActivityGeneric<Target>() without passing a Class.
     */
    inline fun <reified Y : Activity> openActivityGeneric() {
        this.openActivityWithExtras(Y::class.java, null)
    }

    fun openActivity(clazz: Class<out Activity>) {
        this.openActivityWithExtras(clazz, null)
    }

    inline fun <reified Y : Activity> openActivityWithBundle(bundle: Bundle?) {
        this.openActivityWithExtras(Y::class.java, bundle)
    }

    @Synchronized
    fun openActivityWithExtras(clazz: Class<out Activity>, bundle: Bundle?) {
        // First call sets the flag and launches; a double tap makes the second call return here,
        // and launching is blocked until onResume clears the flag.
        if (isNavigating) {
            return
        } else {
            isNavigating = true
        }
        val intent = Intent(this, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        this.startActivity(intent)
    }

    public fun dialPhone(mobile: String) {
        // CallPermissionCallback places the call only if CALL_PHONE is granted.
        askPermissions(CallPermissionCallback(mobile), R.string.permission_call, Manifest.permission.CALL_PHONE)
    }

    fun openActivityForResult(clazz: Class<out Activity>, requestCode: Int) {
        this.openActivityForResultWithExtras(clazz, requestCode, null)
    }

    fun openActivityForResultWithExtras(clazz: Class<out Activity>, requestCode: Int, bundle: Bundle?) {
        // Same isNavigating guard, so a second call before onResume is ignored; the result comes
        // back in onActivityResult with requestCode.
        if (isNavigating) {
            return
        } else {
            isNavigating = true
        }
        val intent = Intent(this, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        this.startActivityForResult(intent, requestCode)
    }


    /**
     * Colours this window's status bar with the platform holo_red_light resource and lays content
     * under it with dark icons; on the passed activity only the bar-background flags are changed.
     */
    fun applyImmersiveStyle(activity: Activity) {
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(android.R.color.holo_red_light)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView: View = window.decorView
        val option: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.setSystemUiVisibility(option)
    }

    override fun setImmersive(enabled: Boolean) {
        // Acts only when enabled; passing false leaves current flags untouched. Sticky immersive
        // hides status and navigation bars, which reappear briefly on swipe.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window: Window = window
            val decorView: View = window.decorView
            val option: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = option
        }
    }


    /**
     * Both the whole dialog view and the confirm button run click and then close the dialog;
     * cancelable is off, so the back key does not close it.
     */
    fun showMessageDialogWithClick(title: String, text: String, click: () -> Unit) {
        dismissDialog()
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.custom_dialog2)
        val mView: View = LayoutInflater.from(this).inflate(R.layout.dialog_base_main, null)
        val tvContent: TextView = mView.findViewById(R.id.tvContent)
        val btnSure: TextView = mView.findViewById(R.id.btnSure)
        val tvMainTitle: TextView = mView.findViewById(R.id.tvMainTitle)

        tvMainTitle.setText(title)
        tvContent.setText(text)
        builder.setView(mView)
        dialog = builder.create()
        dialog?.setCancelable(false);
        dialog?.show()
        mView.setOnClickListener(View.OnClickListener(fun(_: View?) {
            click()
            dismissDialog()
        }))
        btnSure.setOnClickListener(View.OnClickListener(fun(_: View?) {
            click()
            dismissDialog()
        }))
    }

    /**
     * Same layout as showMessageDialogWithClick, but every tap only closes the dialog.
     */
    fun showMessageDialog(title: String, text: String) {
        dismissDialog()
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.custom_dialog2)
        val mView: View = LayoutInflater.from(this).inflate(R.layout.dialog_base_main, null)
        val tvContent: TextView = mView.findViewById(R.id.tvContent)
        val btnSure: TextView = mView.findViewById(R.id.btnSure)
        val tvMainTitle: TextView = mView.findViewById(R.id.tvMainTitle)

        tvMainTitle.setText(title)
        tvContent.setText(text)
        builder.setView(mView)
        dialog = builder.create()
        dialog?.setCancelable(false);
        dialog?.show()
        mView.setOnClickListener(View.OnClickListener(fun(_: View?) {
            dismissDialog()
        }))
        btnSure.setOnClickListener(View.OnClickListener(fun(_: View?) {
            dismissDialog()
        }))
    }

    /**
     * The title goes into tvContent; tapping the view or the left button only closes, the right
     * button runs rightClick first.
     */
    fun showConfirmDialog(title: String, leftText: String, rightText: String, rightClick: () -> Unit) {
        dismissDialog()
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.custom_dialog2)
        val mView: View = LayoutInflater.from(this).inflate(R.layout.dialog_base_window, null)
        val tvContent: TextView = mView.findViewById(R.id.tvContent)
        val btnLeft: TextView = mView.findViewById(R.id.btnLeft)
        val btnRight: TextView = mView.findViewById(R.id.btnRight)

        tvContent.setText(title)
        btnLeft.setText(leftText)
        btnRight.setText(rightText)
        builder.setView(mView)
        dialog = builder.create()
        dialog?.setCancelable(false);
        dialog?.show()
        mView.setOnClickListener(View.OnClickListener(fun(_: View?) {
            dismissDialog()
        }))
        btnLeft.setOnClickListener(View.OnClickListener(fun(_: View?) {
            dismissDialog()
        }))
        btnRight.setOnClickListener(View.OnClickListener(fun(_: View?) {
            rightClick()
            dismissDialog()
        }))
    }

    /**
     * Each button runs its own callback before closing; a tap elsewhere on the view only closes.
     */
    fun showTwoButtonDialog(title: String, leftText: String, rightText: String, leftClick: () -> Unit, rightClick: () -> Unit) {
        dismissDialog()
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.custom_dialog2)
        val mView: View = LayoutInflater.from(this).inflate(R.layout.dialog_base_window, null)
        val tvContent: TextView = mView.findViewById(R.id.tvContent)
        val btnLeft: TextView = mView.findViewById(R.id.btnLeft)
        val btnRight: TextView = mView.findViewById(R.id.btnRight)

        tvContent.setText(title)
        btnLeft.setText(leftText)
        btnRight.setText(rightText)
        builder.setView(mView)
        dialog = builder.create()
        dialog?.setCancelable(false);
        dialog?.show()
        mView.setOnClickListener(View.OnClickListener(fun(_: View?) {
            dismissDialog()
        }))
        btnLeft.setOnClickListener(View.OnClickListener(fun(_: View?) {
            leftClick()
            dismissDialog()

        }))
        btnRight.setOnClickListener(View.OnClickListener(fun(_: View?) {
            rightClick()
            dismissDialog()
        }))
    }

    /**
     * Unlike the other two-button helpers it also fills tvTitle, so dialog_base_window must
     * contain that id.
     */
    fun showFullDialog(title: String, content: String, leftText: String, rightText: String, leftClick: () -> Unit, rightClick: () -> Unit) {
        dismissDialog()
        val builder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.custom_dialog2)
        val mView: View = LayoutInflater.from(this).inflate(R.layout.dialog_base_window, null)
        val tvTitle: TextView = mView.findViewById(R.id.tvTitle)
        val tvContent: TextView = mView.findViewById(R.id.tvContent)
        val btnLeft: TextView = mView.findViewById(R.id.btnLeft)
        val btnRight: TextView = mView.findViewById(R.id.btnRight)

        tvTitle.text = title
        tvContent.setText(content)
        btnLeft.setText(leftText)
        btnRight.setText(rightText)
        builder.setView(mView)
        dialog = builder.create()
        dialog?.setCancelable(false);
        dialog?.show()
        mView.setOnClickListener(View.OnClickListener(fun(_: View?) {
            dismissDialog()
        }))
        btnLeft.setOnClickListener(View.OnClickListener(fun(_: View?) {
            leftClick()
            dismissDialog()

        }))
        btnRight.setOnClickListener(View.OnClickListener(fun(_: View?) {
            rightClick()
            dismissDialog()
        }))
    }

    open fun dismissDialog() {
        // The field is cleared only when the dialog was showing; a dialog already dismissed some
        // other way stays referenced until the next show.
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
                dialog = null
            }
        }
    }

    //**********************************缩进********************************************

    fun setIndentedText(tag: View, title: TextView, text: String) {
        // The listener reads tag's width just before drawing, when layout has measured it, and
        // indents title's first line by that much.
        tag.viewTreeObserver.addOnPreDrawListener(IndentPreDrawListener(text, tag, title))
    }
    //**********************************缩进********************************************

    var viewCaches = HashMap<View, me.samlss.broccoli.Broccoli>()

    // 设置loading界面
    open fun applyBroccoli(holder: BaseViewHolder, views: List<Int>) {
        var broccoli = viewCaches.get(holder.itemView)
        if (broccoli == null) {
            broccoli = me.samlss.broccoli.Broccoli()
            viewCaches.put(holder.itemView, broccoli)
        }
        // Placeholders from the previous binding of this recycled view are dropped before the new
        // ids are added.
        broccoli.removeAllPlaceholders()
        for (id in views) {
            // Each listed view gets a gradient between the two fixed greys, animated over 1000 ms
            // with linear timing.
            broccoli.addPlaceholder(me.samlss.broccoli.PlaceholderParameter.Builder().setView(holder.findView(id)).setDrawable(me.samlss.broccoli.BroccoliGradientDrawable(Color.parseColor("#DDDDDD"), Color.parseColor("#CCCCCC"), 0f, 1000, LinearInterpolator())).build())
        }
        broccoli.show()
    }

    open fun clearBroccoli(itemView: View?) {
        // A null or never-decorated view is ignored.
        if (itemView != null) {
            val broccoli = viewCaches.get(itemView)
            broccoli?.clearAllPlaceholders()
        }
    }

    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        val view = window.peekDecorView()
        // peekDecorView returns null before the window has a decor view; then nothing is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0)
        }
    }

    open fun requestStoragePermission(checkPermissSuccess: () -> Unit) {
        // The callback runs only when both storage permissions are granted.
        askPermissions(StoragePermissionCallback(checkPermissSuccess), R.string.permission_storage, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    open fun requestPermissionWithFallback(checkPermissSuccess: () -> Unit, checkPermissFailed: () -> Unit) {
        // The stored flag defaults to true; after one denial it is saved as false, and every later
        // call goes straight to checkPermissFailed without prompting.
        if (SharedPrefsUtils.getDefaultValue(this, "CANPERMISSION", true)) {
            askPermissions(object : PermissionActivity.PermissionCallback {
                override fun onGranted() {
                    checkPermissSuccess()
                }

                override fun onDenied() {
                    checkPermissFailed()
                    SharedPrefsUtils.putValueDefault(this@BaseActivity, "CANPERMISSION", false)

                }
            }, R.string.permission_storage, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            checkPermissFailed()
        }
    }

    open fun requestLocationPermission(checkPermissSuccess: () -> Unit) {
        askPermissions(LocationPermissionCallback(checkPermissSuccess), R.string.permission_storage, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    fun requestPhoneStatePermission(func: () -> Unit) {
        // Asks for phone state, both storage permissions and fine location in one request; func
        // runs only if granted.
        askPermissions(StorageAndPhoneCallback(func), R.string.permission_storage, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    //参数1：颜色值；参数2：0~255，数值越大，颜色越暗
    open fun adjustColorAlpha(color: Int, alphaValue: Int): Int {
        // Example: color 0xFF808080 with alphaValue 51 gives rate 0.8, each channel 128*0.8+0.5
        // truncates to 102, result 0xFF666666.
        val rate = 1 - alphaValue / 255f
        val blue = (color and 0x000000ff)
        val green = (color shr 8) and 0x000000ff
        val red = (color shr 16) and 0x000000ff
        val newBlue = (blue * rate + 0.5).toInt()
        val newGreen = (green * rate + 0.5).toInt()
        val newRed = (red * rate + 0.5).toInt()
        // The input alpha is discarded; the result is always fully opaque.
        return (255 shl 24) or (newRed shl 16) or (newGreen shl 8) or newBlue
    }

    open fun setStatusBarColor(color: Int) {
        try {
            // Posted to the UI thread so it may be called from any thread; skipped once the
            // activity is finishing.
            if (!isFinishing) runOnUiThread(object : Runnable {
                override fun run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val window = window
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window.statusBarColor = color
                    }
                }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // A null result is stored too, but reads back as missing, so a failed lookup is retried on
        // the next call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Call after replacing the content view, otherwise findCachedView keeps returning views from
     * the old layout.
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        fun getCurrentActivity(): AppCompatActivity? {
            try {
                // Any exception from ActivityStack is printed and turned into a null result.
                return ActivityStack.getInstance().currentActivity()  //获取当前的Activity
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return null
        }

        fun isActivityGone(): Boolean {
            // Treats a missing or finishing top activity as gone.
            return getCurrentActivity() == null
                    || getCurrentActivity()!!.isFinishing
        }
    }
}
