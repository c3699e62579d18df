package standin

import android.content.Context
import android.os.Looper
import android.provider.Settings
import java.time.Duration
import app.html.links.SharedPrefsUtils
import org.robolectric.Shadows.shadowOf

/** The stand-in server for the tests of this JVM, and the settings that point the app at it. */
object StandIn {
    /**
     * The state outlives restarts, so a restarted server answers from the same data.
     */
    val state = ServerState(StandInServer.DEFAULT_QUESTIONS)
    private var running: StandInServer? = null
    val server: StandInServer
        get() = running ?: StandInServer(0, state).start().also { running = it }

    /** Stops the server; [restart] brings it back on the same port with the same state. */
    fun stop() = server.stop()

    fun restart() {
        // Same port, so the addresses already saved in the settings stay valid.
        running = StandInServer(server.port(), state).start()
    }

    /**
     * Android answers Settings.System's "android_id" with the secure value (the setting moved to
     * Settings.Secure); Robolectric's settings don't, so the host gives the device its id there.
     */
    fun emulateDevice(context: Context) {
        val resolver = context.contentResolver
        // The fixed id is used only when Robolectric has no secure id.
        val id = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) ?: "5f3c9a7e21d04b68"
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, id)
    }

    /** Every address setting the app reads, pointed at [server]. */
    fun pointApp(context: Context, server: StandInServer = this.server) {
        SharedPrefsUtils.putValueDefault(context, "url", server.apiUrl())
        SharedPrefsUtils.putValueDefault(context, "encrypt_url", server.apiUrl())
        SharedPrefsUtils.putValueDefault(context, "log_url", server.logUrl())
        SharedPrefsUtils.putValueDefault(context, "agreement_url", server.rootUrl())
        SharedPrefsUtils.putValueDefault(context, "wx_url", server.rootUrl())
    }
}

/** Runs the main looper, its clock following real time, until [done] holds (replies land there). */
fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
    // Deadline on the monotonic clock; the 20 ms sleep lets background threads run between looper
    // slices.
    val end = System.nanoTime() + seconds * 1_000_000_000L
    while (System.nanoTime() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not reached in $seconds s")
}
