/*
 * Builds SSL sockets from a TLSv1.2 SSLContext, initialised with the given key managers, trust
 * managers and random source, and limits each socket it creates to TLSv1.2 alone. Every
 * createSocket overload has the same shape: it asks the context's socket factory for a socket,
 * casts the result to SSLSocket, sets the enabled protocols, then returns it. Cipher suite queries
 * are answered by that same factory. As a result, callers such as an HTTP client get TLSv1.2
 * sockets no matter which overload they use.
 */
package app.network

import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * Description:启用TLSv1.2协议,未启用TLSv1.1和更早版本
 *
 */
class Tls12SocketFactory(
    keyManagers: Array<out KeyManager>?,
    trustManagers: Array<out TrustManager>,
    random: SecureRandom
) : SSLSocketFactory() {

    /**
     * getInstance throws NoSuchAlgorithmException if no provider offers TLSv1.2; init runs once,
     * when the factory is constructed.
     */
    private val sslContext = SSLContext.getInstance("TLSv1.2").apply {
        init(keyManagers, trustManagers, random)
    }

    /**
     * Cached only for the cipher suite queries; the createSocket overloads read
     * sslContext.socketFactory again on each call.
     */
    private val delegateFactory = sslContext.socketFactory

    override fun getDefaultCipherSuites(): Array<String> {
        return delegateFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegateFactory.supportedCipherSuites
    }

    /**
     * Layers TLS over an already connected socket s; when autoClose is true, closing the returned
     * socket also closes s.
     */
    override fun createSocket(
        s: Socket,
        host: String,
        port: Int,
        autoClose: Boolean
    ): Socket {
        val socket = sslContext.socketFactory.createSocket(s, host, port, autoClose) as SSLSocket
        // Setting enabledProtocols restricts the handshake to TLSv1.2 even when the context's
        // default list includes other versions.
        socket.enabledProtocols = arrayOf("TLSv1.2")
        return socket
    }

    override fun createSocket(
        host: String,
        port: Int
    ): Socket {
        val socket = sslContext.socketFactory.createSocket(host, port) as SSLSocket
        socket.enabledProtocols = arrayOf("TLSv1.2")
        return socket
    }

    override fun createSocket(
        host: String,
        port: Int,
        localHost: InetAddress,
        localPort: Int
    ): Socket {
        val socket = sslContext.socketFactory.createSocket(
            host,
            port,
            localHost,
            localPort
        ) as SSLSocket
        socket.enabledProtocols = arrayOf("TLSv1.2")
        return socket
    }

    override fun createSocket(
        host: InetAddress,
        port: Int
    ): Socket {
        val socket = sslContext.socketFactory.createSocket(host, port) as SSLSocket
        socket.enabledProtocols = arrayOf("TLSv1.2")
        return socket
    }

    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket {
        val socket = sslContext.socketFactory.createSocket(
            address,
            port,
            localAddress,
            localPort
        ) as SSLSocket
        socket.enabledProtocols = arrayOf("TLSv1.2")
        return socket
    }
}
