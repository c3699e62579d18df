/*
 * Checks each reply for a token renewal. The body is read as a string and parsed as
 * TokenRefreshBean. On code 801 the returned token, if present, is saved under "zzsb_hwuser_token"
 * and HeaderUtil.clearHeaderValues is called. The same text then goes back as a text/plain body,
 * and the request is not repeated.
 */
package app.answer.api

import app.device.HeaderUtil
import app.html.links.JsonUtils
import app.html.links.Logger
import app.html.links.SharedPrefsUtils
import com.fennora.basic.base.BaseApplication
import com.galrato.answer.bean.TokenRefreshBean
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class TokenRefreshInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // string() consumes the body, hence the rebuilt body at the end.
        val responseString = response.body?.string()
        try {
            responseString?.run {
                val bean = JsonUtils.fromJson(this, TokenRefreshBean::class.java)
                Logger.logErrorWithTag("getTokenRefreshInterceptor", "intercept1: $responseString")
                Logger.logErrorWithTag("getTokenRefreshInterceptor", "intercept2: ${bean?.code}")
                if (bean != null && bean.code == 801) {
                    bean.data?.token?.run {
                        Logger.logErrorWithTag("getTokenRefreshInterceptor", "intercept3: token updated")
                        SharedPrefsUtils.putValueDefault(BaseApplication.appContext, "zzsb_hwuser_token", this)
                    }
                    // This is called on code 801 even when no token came back.
                    HeaderUtil.clearHeaderValues()
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        val responseBody = responseString?.toResponseBody("text/plain".toMediaTypeOrNull())
        // A reply with no body makes the !! throw a NullPointerException.
        return response.newBuilder().body(responseBody!!).build()
    }
}
