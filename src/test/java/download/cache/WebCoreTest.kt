package download.cache

import app.net.http.HttpCallbackAdapter
import app.net.http.HttpClient
import app.net.http.HttpRequest
import app.net.http.HttpResponse
import app.util.net.ProcessUtils
import app.util.net.WebViewCookieManager
import app.webview.bridge.CrashTracker
import app.webview.bridge.LynxSettings
import app.webview.bridge.PvCounter
import app.webview.bridge.RsaSignUtil
import app.webview.bridge.StatsDispatcher
import app.webview.bridge.StatsListener
import com.bytedance.lynx.webview.TTWebSdk
import com.bytedance.lynx.webview.internal.AppInfo
import com.bytedance.lynx.webview.internal.TTWebContext
import com.bytedance.webview.chromium.plugin.TTWebPluginInvoker
import com.sun.net.httpserver.HttpServer
import lynx.plugin.PluginInvoker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The web-core helpers as the TTWebView core (their host) calls them. */
@RunWith(RobolectricTestRunner::class)
class WebCoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = CopyOnWriteArrayList<Pair<String, Map<String, Any>>>()
    private val ranges = CopyOnWriteArrayList<String>()
    /**
     * A one-entry zip built in memory; its lowercase-hex MD5 is the checksum the download has to
     * match.
     */
    private val zip = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("core/lib.txt")); it.write("plugin".toByteArray()) }
    }.toByteArray()
    private val md5 = MessageDigest.getInstance("MD5").digest(zip).joinToString("") { "%02x".format(it) }
    private lateinit var http: HttpServer
    private lateinit var base: String

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/echo") { ex ->
            val text = "${ex.requestMethod} aid=${ex.requestHeaders.getFirst("aid")} cookie=${ex.requestHeaders.getFirst("Cookie")} " +
                ex.requestBody.readBytes().decodeToString()
            // Every echo sets a cookie, so a later request shows whether the client stored it and
            // sent it back.
            ex.responseHeaders.add("Set-Cookie", "sid=abc")
            // A length of 0 makes HttpServer send the body chunked.
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { it.write(text.toByteArray()) }
        }
        http.createContext("/missing") { ex -> ex.sendResponseHeaders(404, 0); ex.responseBody.use { it.write("gone".toByteArray()) } }
        http.createContext("/plugin.zip") { ex ->
            val range = ex.requestHeaders.getFirst("Range")?.also { ranges += it }
            // Only the "bytes=from-to" form with both ends is read; with no Range header, the
            // whole zip is sent.
            val (from, to) = range?.removePrefix("bytes=")?.split("-")?.map { it.toInt() } ?: listOf(0, zip.size - 1)
            // Content-Length is always the full size, even for ranges, so a HEAD request tells the
            // client the total to split.
            ex.responseHeaders.add("Content-Length", zip.size.toString())
            // -1 tells HttpServer the response has no body.
            if (ex.requestMethod == "HEAD") ex.sendResponseHeaders(200, -1)
            else {
                // The declared length equals the bytes written: for bytes=0-9 that is 10.
                ex.sendResponseHeaders(if (range == null) 200 else 206, (to - from + 1).toLong())
                ex.responseBody.use { it.write(zip, from, to - from + 1) }
            }
        }
        http.start()
        base = "http://127.0.0.1:${http.address.port}"
        TTWebSdk.initTTWebView(app)
        TTWebSdk.setAppInfoProvider { AppInfo("1128", "did-1", "ch", "100") }
        TTWebSdk.setStatsCallback { name, service, _ -> events += name to service }
        // Clearing the cached managers makes getInstance build a fresh DownloadManager for each
        // test.
        DownloadManager.instances = null
    }

    @After
    fun tearDown() {
        http.stop(0)
        TTWebSdk.setStatsCallback(null)
        // Process names set by one test would otherwise leak into the next one's ProcessUtils
        // answers.
        TTWebSdk.setProcessName(null)
        ProcessUtils.cachedProcessName = null
    }

    private fun call(client: HttpClient, request: HttpRequest): Pair<Boolean, HttpResponse> {
        val done = CountDownLatch(1)
        var result: Pair<Boolean, HttpResponse>? = null
        client.execute(request, HttpCallbackAdapter().apply {
            setCallback(object : HttpResponse.HttpResponseCallback {
                override fun onSuccess(resp: HttpResponse) { result = true to resp; done.countDown() }
                override fun onFailure(resp: HttpResponse) { result = false to resp; done.countDown() }
            })
        })
        // The callback runs on another thread; the 10 s bound fails the test instead of hanging
        // it.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return result!!
    }

    @Test
    fun httpClientSendsGetAndPostWithTheCommonHeadersAndKeepsCookies() {
        // With this setting on, the client keeps the server's cookie, so the POST below carries
        // sid=abc.
        app.getSharedPreferences(LynxSettings.FILE_NAME, 0).edit().putBoolean("sdk_enable_setting_with_cookie", true).apply()
        val client = HttpClient()
        val get = call(client, HttpRequest("$base/echo"))
        assertTrue(get.first)
        // The first GET has no stored cookie yet, so getFirst gives null.
        assertEquals("GET aid=1128 cookie=null ", String(get.second.body))
        val post = call(client, HttpRequest("$base/echo").apply { method = "POST"; body = "a=1" })
        assertEquals("POST aid=1128 cookie=sid=abc a=1", String(post.second.body))
        val missing = call(client, HttpRequest("$base/missing"))
        assertFalse(missing.first)
        assertEquals("404", missing.second.statusCode)
        assertEquals("gone", missing.second.errorMessage)
        assertNull(WebViewCookieManager().get(null, HashMap()))
    }

    @Test
    fun downloadManagerDownloadsChecksUnzipsAndStoresAPlugin() {
        val manager = DownloadManager.getInstance("plugin")
        val zipPath = File(app.filesDir, "plugin.zip").path
        val abi = TTWebContext.U()
        assertTrue(manager.download("$base/plugin.zip", md5, zipPath, "1.0", abi, 3, "plugin_dl", null))
        // The 3 passed to download gives three ranged requests for the one package.
        assertEquals(3, ranges.size)
        val info = manager.downloadInfo
        assertEquals("plugin", File(info.decompressPath, "core/lib.txt").readText())
        assertEquals("1.0", info.version)
        // The zip is deleted once it has been unpacked.
        assertFalse(File(zipPath).exists())
        assertEquals(listOf("downloading", "downloadSuccess", "decompressSuccess", "updateSuccess"),
            events.filter { it.first == "plugin_dl" }.map { it.second["value"] })
        // the same package again: nothing is fetched, only its labels change
        assertTrue(manager.download("$base/plugin.zip", md5, zipPath, "1.1", abi, 3, "plugin_dl", null))
        // Still 3 ranges: the matching package is recognised, and only its version label changes,
        // to 1.1.
        assertEquals(3, ranges.size)
        assertEquals("1.1", manager.storage.getUseVersion())
    }

    @Test
    fun aPackageWhoseMd5DoesNotMatchIsNotUsed() {
        val manager = DownloadManager.getInstance("plugin")
        val results = ArrayList<String>()
        val callback = object : DownloadManager.DownloadCallback {
            override fun onStart() { results += "start" }
            override fun onDownloadResult(result: Boolean) { results += "download $result" }
            override fun onDecompressResult(result: Boolean) { results += "decompress $result" }
        }
        // The checksum never equals the package's MD5, so unpacking is refused after a successful
        // download.
        val ok = manager.download("$base/plugin.zip", "0".repeat(32), File(app.filesDir, "p.zip").path, "1.0",
            TTWebContext.U(), 1, "plugin_dl", callback)
        assertFalse(ok)
        assertEquals(listOf("start", "download true", "decompress false"), results)
        assertEquals("", manager.downloadInfo.decompressPath)
        // each failed check counts, so past the limit the next call fetches the package again
        repeat(6) {
            manager.download("$base/plugin.zip", "0".repeat(32), File(app.filesDir, "p.zip").path, "1.0", TTWebContext.U(), 1, "plugin_dl", callback)
        }
        // Seven calls but only two starts: the calls between the first and the refetch return
        // without downloading.
        assertEquals(2, results.count { it == "start" })
    }

    @Test
    fun pluginInvokerCallsTheChromiumSideByReflection() {
        val invoker = PluginInvoker(TTWebPluginInvoker())
        assertTrue(invoker.inform("mode", 5))
        assertEquals(5, invoker.query("mode"))
        // Without a plugin, inform answers false and query answers null instead of throwing.
        assertFalse(PluginInvoker(null).inform("mode", 1))
        assertNull(PluginInvoker(null).query("mode"))
    }

    @Test
    fun crashTrackerSwitchesTheCoreOffPastTwentyCrashesADay() {
        val settings = TTWebContext.W().t()
        // Twenty crashes leave the core on; the 21st switches it and its updates off and resets
        // the count to 0.
        repeat(20) { CrashTracker.recordCrash() }
        assertTrue(settings.isEnabled)
        CrashTracker.recordCrash()
        assertFalse(settings.isEnabled)
        assertFalse(settings.isUpdateEnabled)
        assertTrue(settings.isCrashTooMany)
        assertEquals(0, settings.crashCount)
        assertTrue(events.any { it.first == "crash_too_manny" })
        // a crash more than a day after the first starts a new count
        settings.crashCount = 5
        // 86_400_001 ms is one day plus 1 ms, just outside the window, so the count restarts at 1
        // and not 6.
        settings.firstCrashTime = System.currentTimeMillis() - 86_400_001L
        CrashTracker.recordCrash()
        assertEquals(1, settings.crashCount)
    }

    @Test
    fun rsaSignUtilSignsAndVerifies() {
        val keys = RsaSignUtil.generateKeyMap()
        val sign = RsaSignUtil.sign("7a172045", RsaSignUtil.getPrivateKey(keys))
        assertTrue(RsaSignUtil.verify("7a172045", sign, RsaSignUtil.getPublicKey(keys)))
        assertFalse(RsaSignUtil.verify("7a172046", sign, RsaSignUtil.getPublicKey(keys)))
        // A signature that does not verify gives false, not an exception.
        assertFalse(RsaSignUtil.verifyWithPublicKey("7a172045", "AAAA"))
    }

    @Test
    fun countersAndListenersPassTheirEventsOn() {
        PvCounter.pvCount = 0
        PvCounter.increment()
        PvCounter.increment()
        PvCounter.flush()
        PvCounter.flush()
        // Two increments flushed give PV 2; the second flush, with nothing counted, sends no
        // event.
        assertEquals(listOf(mapOf("PV" to 2)), events.filter { it.first == "ttwebview_pv" }.map { it.second })
        val seen = ArrayList<String>()
        StatsDispatcher.setListener(object : StatsListener {
            override fun onCount(count: Int) { seen += "count $count" }
            override fun onTiming(v1: Long, v2: Long, type: Int) { seen += "timing $v1 $v2 $type" }
        })
        StatsDispatcher.reportCount(3)
        StatsDispatcher.reportTiming(10, 20, 1)
        CrashTracker.setSink { seen += it }
        CrashTracker.reportMessage("boom")
        // An empty message is not passed on; the others reach the sink with the TT_WEBVIEW prefix.
        CrashTracker.reportMessage("")
        assertEquals(listOf("count 3", "timing 10 20 1", "TT_WEBVIEWboom"), seen)
    }

    @Test
    fun processUtilsNamesTheProcess() {
        assertEquals(app.packageName, ProcessUtils.getProcessName(app))
        assertTrue(ProcessUtils.isMainProcess(app))
        TTWebSdk.setProcessName(app.packageName + ":sandboxed_process0")
        assertFalse(ProcessUtils.isMainProcess(app))
        assertTrue(ProcessUtils.isSandboxedProcess(app))
    }
}
