package app.wx.login

import io.reactivex.disposables.CompositeDisposable

//登录管理
object WxLoginHelper {
    /**
     * Held by an object, so this disposable set lives for the whole process.
     */
    private val disposables = CompositeDisposable()


    fun init(wxAppId: String, code: String?, extraData: String?) {

    }
}
