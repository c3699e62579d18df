/*
 * Builds one Retrofit and one OkHttpClient for the app and reaches them through the companion's
 * instance. createService reuses the Retrofit while its base URL still contains the URL stored
 * under the "url" preference, and otherwise rebuilds it on the same client. Each call passes the
 * application interceptors in the order added, then the network interceptor. That network
 * interceptor copies the request's Cache-Control onto the reply, so the disk cache follows the
 * policy the request set.
 */
package app.answer.api

import android.content.Context
import android.text.TextUtils
import app.device.HeaderUtil
import app.config.AppConfig
import log.network.GsonConverterFactory
import app.html.links.SharedPrefsUtils
import app.network.Tls12SocketFactory

import com.google.gson.GsonBuilder
import com.fennora.basic.base.BaseApplication
import java.io.File
import java.io.IOException
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitClient {
    private var retrofit: Retrofit? = null
    private var okHttpClient: OkHttpClient? = null

    object SingletonHolder {
        val instance = RetrofitClient()
    }

    fun getTokenRefreshInterceptor(): Interceptor {
        return TokenRefreshInterceptor()
    }

    fun getEncryptInterceptor(): Interceptor {
        return EncryptInterceptor()
    }

    fun <T> createService(serviceClass: Class<T>): T? {
        // This is a substring test, so a stored URL that is only part of the current base URL also
        // counts as a match and the old instance is kept.
        if (retrofit != null && retrofit?.baseUrl().toString()
                .contains(SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "url", AppConfig.API_BASE_URL))
        ) {
            return retrofit?.create(serviceClass)
        }
        val builder = Retrofit.Builder()
        // Retrofit rejects a base URL whose path does not end with "/", so the stored value must
        // end with one.
        builder.baseUrl(SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "url", AppConfig.API_BASE_URL))
        builder.addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .serializeNulls()
                    .create()
            )
        )
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        // Every rebuilt Retrofit shares this one OkHttpClient, so its cache and connections carry
        // over when the base URL changes.
        builder.client(getOkHttpClient())
        retrofit = builder.build()
        return retrofit?.create(serviceClass)
    }

    fun getOkHttpClient(): OkHttpClient {
        if (okHttpClient != null) {
            return okHttpClient as OkHttpClient
        }
        val trustManager = defaultTrustManager()
        val trustManagers = arrayOf<TrustManager>(trustManager)
        val sslSocketFactory = Tls12SocketFactory(null, trustManagers, SecureRandom())
        val spec = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
            .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0).allEnabledCipherSuites().build()
        // All three timeouts are 60 seconds. Application interceptors run in the order added, so a
        // reply reaches TokenRefreshInterceptor before EncryptInterceptor decrypts it.
        // ResponseCacheInterceptor, as a network interceptor, runs only when a request actually
        // goes to the server. Without an application context, no disk cache is set.
        okHttpClient = OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .cache(BaseApplication.appContext?.let { createCache(it) })
            .addInterceptor(CacheInterceptor())
            .addNetworkInterceptor(ResponseCacheInterceptor())
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(LoggingInterceptor())
            .addInterceptor(getEncryptInterceptor())
            .addInterceptor(getTokenRefreshInterceptor())
            .sslSocketFactory(sslSocketFactory, trustManager).build()
        return okHttpClient as OkHttpClient
    }

    private fun defaultTrustManager(): X509TrustManager {
        // Uses the platform's default algorithm, and init with a null KeyStore loads the system's
        // default trusted certificates.
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        // first throws NoSuchElementException if the factory offers no X509TrustManager.
        return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    private fun createCache(context: Context): Cache {
        val cacheDir = File(context.externalCacheDir ?: context.cacheDir, "okhttpcache")
        // 100 * 1024 * 1024 = 104,857,600 bytes, kept in okhttpcache under the external cache
        // directory, or under the internal one when the external one is unavailable.
        val cacheSize = 100 * 1024 * 1024
        return Cache(cacheDir, cacheSize.toLong())
    }

    inner class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            SharedPrefsUtils.getDefaultValue(BaseApplication.appContext, "accessToken", "")
            val builder: Request.Builder = chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")//发送json的格式数据

            // Every value is fetched from HeaderUtil on each request, and addHeader appends, so a
            // header the request already carries is sent twice rather than replaced.
            builder.addHeader("PLATFORM", HeaderUtil.getHeaderValue("PLATFORM"))
                .addHeader("CHANNEL", HeaderUtil.getHeaderValue("CHANNEL"))
                .addHeader("MODULE", HeaderUtil.getHeaderValue("MODULE"))
                .addHeader("VERSION", HeaderUtil.getHeaderValue("VERSION"))
                .addHeader("WZ_TOKEN", HeaderUtil.getHeaderValue("WZ_TOKEN"))
                .addHeader("IMEI", HeaderUtil.getHeaderValue("IMEI"))
                .addHeader("ANDROIDID", HeaderUtil.getHeaderValue("ANDROIDID"))
                .addHeader("OAID", HeaderUtil.getHeaderValue("OAID"))
                .addHeader("MAC", HeaderUtil.getHeaderValue("MAC"))
                .addHeader("MODEL", HeaderUtil.getHeaderValue("MODEL"))
                .addHeader("OSVERSION", HeaderUtil.getHeaderValue("OSVERSION"))
                .addHeader("WZ-GYRO", HeaderUtil.getHeaderValue("WZ-GYRO"))
                .addHeader("BRAND", HeaderUtil.getHeaderValue("BRAND"))
                .addHeader("PKG", HeaderUtil.getHeaderValue("PKG"))
                .addHeader("DID", HeaderUtil.getHeaderValue("DID"))
                .addHeader("HARDINFO", HeaderUtil.getHeaderValue("HARDINFO"))
                .addHeader("PROM-KEY", HeaderUtil.getHeaderValue("PROM-KEY"))
                .addHeader("NET-TYPE", HeaderUtil.getHeaderValue("NET-TYPE"))
                .addHeader("L-PRO", HeaderUtil.getHeaderValue("L-PRO"))
                .addHeader("L-CITY", HeaderUtil.getHeaderValue("L-CITY"))
                .addHeader("PKG_KEY", HeaderUtil.getHeaderValue("PKG_KEY"))
                .addHeader("RESOLUTION", HeaderUtil.getHeaderValue("RESOLUTION"))

            return chain.proceed(builder.build())
        }
    }

    inner class LoggingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // A new HttpLoggingInterceptor per call at Level.NONE logs nothing, so raising the
            // level here is what turns logging on.
            return HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE).intercept(chain)
        }
    }

    inner class CacheInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request: Request = chain.request()
            // A non-empty "cache" header marks a request as cacheable: it gets max-age and
            // max-stale of 300 seconds (5 * 60), and the marker is removed before sending. Any
            // other request gets no-cache, so a stored reply must be revalidated with the server.
            request = if (!TextUtils.isEmpty(request.header("cache"))) {
                val cacheControl = CacheControl.Builder()
                    .maxStale(5 * 60, TimeUnit.SECONDS)
                    .maxAge(5 * 60, TimeUnit.SECONDS)
                    .build()
                request.newBuilder()
                    .cacheControl(cacheControl)
                    .removeHeader("cache")
                    .build()
            } else {
                request.newBuilder()
                    .header("Cache-Control", "no-cache")
                    .build()
            }
            return chain.proceed(request)
        }
    }

    inner class ResponseCacheInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request: Request = chain.request()
            // This runs after CacheInterceptor, so the request's Cache-Control here is the value
            // set there.
            var originalResponse: Response = chain.proceed(request)
            originalResponse = if (!TextUtils.isEmpty(request.header("Cache-Control"))) {
                originalResponse.newBuilder()
                    .removeHeader("pragma")
                    .header("Cache-Control", request.header("Cache-Control")!!)
                    .build()
            } else {
                originalResponse
            }
            return originalResponse

        }
    }

    companion object {
        /**
         * SingletonHolder.instance is created once, when the holder object is first used.
         */
        val instance: RetrofitClient get() = SingletonHolder.instance
    }
}
