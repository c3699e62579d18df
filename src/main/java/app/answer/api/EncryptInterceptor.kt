/*
 * Adds a signature to the query of selected requests and decrypts their replies. For a URL that
 * UrlEncryptChecker accepts, all query parameters go to SignUtils.signParams, its returned pairs
 * are appended to the URL, and the reply body is decrypted and handed back as text/plain. Other
 * requests pass through unchanged.
 */
package app.answer.api

import app.share.SignUtils
import app.share.UrlEncryptChecker
import app.base.common.crypto.cipher.AesDecryptor
import app.html.links.Logger
import app.html.links.StringUtil
import com.fennora.basic.base.BaseApplication
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class EncryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 对符合条件的地址做处理

        if (UrlEncryptChecker.needsEncryption(request.url.toString())) {
            val list = ArrayList<String>()
            // queryParameter gives only the first value of a repeated name, so a second value
            // under the same name is not signed.
            request.url.queryParameterNames.forEach {
                Logger.logErrorWithTag(
                    "getEncryptInterceptor",
                    "intercept: ${StringUtil.keyValue(it, request.url.queryParameter(it))}"
                )
                list.add(StringUtil.keyValue(it, request.url.queryParameter(it)))
            }
            val builder = request.url.newBuilder()
            val map = SignUtils.signParams(BaseApplication.appContext, list, HashMap())
            // addQueryParameter appends, so the original parameters stay and the signed pairs
            // follow them.
            map.keys.forEach { key ->
                builder.addQueryParameter(key, map[key])
            }
            val url = builder.build()
            Logger.logErrorWithTag("getEncryptInterceptor", "intercept:  ${url}")
            val response = chain.proceed(request.newBuilder().url(url).build())
            // string() consumes the body, so a new body has to be built below.
            var responseString: String? = response.body?.string()
            try {
                Logger.logErrorWithTag("getEncryptInterceptor", "intercept: ${responseString}")
                // If decryption throws IllegalArgumentException, the body read above is passed on
                // as it came.
                responseString = AesDecryptor.decrypt(responseString, "AES_KEY_PLACEHOLDER")
            }catch (e: java.lang.IllegalArgumentException){
            }

            val responseBody = responseString?.toResponseBody("text/plain".toMediaTypeOrNull())
            return response.newBuilder().body(responseBody).build()
        } else {
            return chain.proceed(request)
        }
    }
}
