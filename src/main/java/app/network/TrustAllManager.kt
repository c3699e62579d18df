/*
 * Wraps the platform's default X509TrustManager, created lazily from the default
 * TrustManagerFactory algorithm and the system key store, and forwards both client and server
 * chain checks to it, so those checks throw CertificateException exactly when the default manager
 * does.
 */
package app.network

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 使用系统默认的信任库校验证书
 */
class TrustAllManager : X509TrustManager {

    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory returns no X509TrustManager.
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * Returns an empty list of issuers instead of the default manager's list.
     */
    override fun getAcceptedIssuers(): Array<out X509Certificate> = emptyArray()

    override fun checkClientTrusted(
            chain: Array<out X509Certificate>?,
            authType: String?
    ) {
        defaultTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(
            chain: Array<out X509Certificate>?,
            authType: String?
    ) {
        defaultTrustManager.checkServerTrusted(chain, authType)
    }

}
