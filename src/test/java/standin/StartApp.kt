package standin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start: the stand-in server, the settings pointed at it, then the app as Android
 * starts it (the Application from the manifest, then the launcher activity). The main looper runs
 * for start.seconds (default 20); each activity reached is printed with the texts on screen, and
 * the last screen is saved as target/start-screen.png. Nothing plays the user's part.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        // start.port 0 picks a free port; a fixed port can be given to reach the server from
        // outside.
        val server = StandInServer(Integer.getInteger("start.port", 0), ServerState(StandInServer.DEFAULT_QUESTIONS)).start()
        // start.status, when given, sets the status the server reports for new users.
        System.getProperty("start.status")?.let { server.state().newUserStatus = it }
        println("stand-in server: ${server.rootUrl()}")
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        StandIn.emulateDevice(app)
        StandIn.pointApp(app, server)
        val controllers = ArrayList<ActivityController<out Activity>>()
        var next = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shown = ""
        val end = System.currentTimeMillis() + Integer.getInteger("start.seconds", 20) * 1000L
        while (System.currentTimeMillis() < end) {
            if (next != null) {
                // The previous activity is paused and stopped, as Android does when another comes
                // to the front, unless it is already finishing.
                controllers.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                controllers.add(Robolectric.buildActivity(cls, next).setup())
                println("activity: ${cls.name}")
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Activities that finished during the slice are destroyed, so they drop out of the
            // screens that are shown.
            controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            val texts = windows().flatMap { texts(it) }.joinToString(" | ")
            if (texts != shown) {
                shown = texts
                println("  on screen: $texts")
            }
            // Picks up an activity started during this slice, to be built on the next pass.
            next = shadowOf(app).nextStartedActivity
            Thread.sleep(50)
        }
        save(windows(), File("target/start-screen.png"))
        println("screen saved: target/start-screen.png")
        server.stop()
    }

    /** The root views of the windows on screen: the activity's, then dialogs on top. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        // WindowManagerGlobal is hidden API; its mViews holds the root view of every window added.
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        // Ordered by window type, so the activity's window comes first and dialogs come after it;
        // sortedBy keeps ties in order.
        return views.filter { it.isShown }.sortedBy { (it.layoutParams as? WindowManager.LayoutParams)?.type ?: 0 }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(roots: List<View>, file: File) {
        val base = roots.firstOrNull() ?: return
        // coerceAtLeast(1) because createBitmap rejects a zero width or height before layout.
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Later roots draw over earlier ones, so dialogs appear on top of the activity.
        roots.forEach { it.draw(canvas) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
