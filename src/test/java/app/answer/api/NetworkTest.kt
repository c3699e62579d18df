package app.answer.api

import app.ads.WzManager
import app.html.links.AppSignUtil
import app.share.DeviceIds
import com.sun.net.httpserver.HttpServer
import com.galrato.answer.presenter.SplashPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Host.app
import standin.Host.pref
import standin.Host.put
import standin.StandIn
import standin.waitUntil
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/** Device login against the stand-in server: retries, token renewal, signed addresses, headers. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /** The device's id: the uuid that the SDK start makes before the splash logs in. */
    @Before
    fun setUp() {
        StandIn.emulateDevice(app)
        StandIn.pointApp(app)
        StandIn.state.users.clear()
        // A fixed uuid makes the device id the same in every run.
        put("zzsb_hwuser_uuid", "a1b2c3d4e5f60718")
    }

    @After
    fun tearDown() {
        // Cleared so that later tests log in without signing.
        StandIn.state.signedPaths.clear()
    }

    private fun login(): SplashPresenter = SplashPresenter().also { it.login(app, -1) }

    /**
     * Logged in means a non-empty token has been stored.
     */
    private fun loggedIn() = pref("zzsb_hwuser_token", "").isNotEmpty()

    @Test
    fun loginStoresTheDeviceAndRetriesAfterAConnectionError() {
        // The server is down, so the first login fails with a connection error.
        StandIn.stop()
        val presenter = login()
        waitUntil { presenter.attemptCount == 1 }
        StandIn.restart()
        // Ten gives the retry time to reach the restarted server.
        waitUntil(10) { loggedIn() }
        val user = StandIn.state.users.getValue(DeviceIds.getPhoneId(app))
        assertEquals(user.token, pref("zzsb_hwuser_token", ""))
        assertEquals(user.uid.toString(), pref("zzsb_hwuser_uid", ""))
        assertEquals(user.hardwareInfo, pref("zzsb_hwuser_hard_ware_info", ""))
        assertEquals("1", pref("zzsb_hwnatural_status", ""))
    }

    @Test
    fun anExpiredTokenIsRenewedWith801AndTheLoginRetried() {
        val user = StandIn.state.register(DeviceIds.getPhoneId(app))
        val old = user.token
        put("zzsb_hwuser_token", old)
        // An expiry of 0 makes the stored token already expired.
        user.tokenExpiresAt = 0
        val before = StandIn.server.requests.size
        login()
        waitUntil { pref("zzsb_hwuser_uid", "").isNotEmpty() }
        // Exactly two logins happen: the expired one, then the retry after renewal.
        assertEquals(2, StandIn.server.requests.drop(before).count { it.endsWith("userlogin") })
        assertNotEquals(old, user.token)
        assertEquals(user.token, pref("zzsb_hwuser_token", ""))
    }

    @Test
    fun aLoginThatKeepsGetting801IsRetriedThreeTimesThenFailsToTheSplash() {
        val hits = AtomicInteger()
        StandIn.stop()
        // A plain server on the same port answers every request with 801.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", StandIn.server.port()), 0)
        http.createContext("/") { ex ->
            if (ex.requestURI.path.endsWith("userlogin")) hits.incrementAndGet()
            val body = "{\"code\":801,\"msg\":\"token renewed\"}".toByteArray()
            ex.sendResponseHeaders(801, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        try {
            val presenter = login()
            waitUntil { presenter.attemptCount == 1 }
            // Four logins: the first one plus three retries.
            assertEquals(4, hits.get())
        } finally {
            // Runs even if the assertion fails, so the port is freed and the usual server is back.
            http.stop(0)
            StandIn.restart()
        }
    }

    @Test
    fun signedAddressesAreLearntFromTheListThenSignedAndDecrypted() {
        StandIn.state.signedPaths.add("user/userlogin")
        val before = StandIn.server.requests.size
        login()
        waitUntil { loggedIn() }
        // The first login learns that it must be signed, the list is fetched, and then the login
        // is sent again signed.
        assertEquals(listOf("POST /mobile-server/user/userlogin", "POST /mobile-server/app/enclist", "POST /mobile-server/user/userlogin"),
            StandIn.server.requests.drop(before).take(3))
        // The path is recorded with a leading slash.
        assertEquals("1", WzManager.getInstance().portalNeedEncryptMap["/user/userlogin"])
        assertEquals(StandIn.state.users.getValue(DeviceIds.getPhoneId(app)).token, pref("zzsb_hwuser_token", ""))
    }

    @Test
    fun requestsCarryTheTokenAndThePackageKeyFromTheNativeLibrary() {
        login()
        waitUntil { loggedIn() }
        AnswerRepository.instance.fetchEncList().blockingFirst()
        val headers = StandIn.server.lastHeaders.getValue("/mobile-server/app/enclist")
        val token = pref("zzsb_hwuser_token", "")
        assertEquals(token, headers["wz_token"])
        // pkg_key is hex-encoded. Decoded, it is the app signature, an underscore and the token.
        val key = headers.getValue("pkg_key").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        assertEquals(AppSignUtil.getSignature(app) + "_" + token, String(key))
        assertTrue(headers.getValue("channel").isNotEmpty())
    }
}
