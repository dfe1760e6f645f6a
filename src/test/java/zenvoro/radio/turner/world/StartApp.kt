package zenvoro.radio.turner.world

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test: starts the app from its launcher intent, lets it settle,
 * prints the texts that show and saves target/screenshots/start.png. -Dcity=<id of a shipped
 * station file> starts it with that city chosen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val place = System.getProperty("city")?.takeIf { it.isNotEmpty() }?.let { id -> Place.values().first { it.cityId == id } }
        val activity = startApp(place).get()
        repeat(20) { idleFor(100); Thread.sleep(20) }
        val root = activity.window.decorView
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        println("Screen: " + activity.resources.getResourceEntryName(activity.destination()!!))
        println("Showing: " + texts(root).joinToString(" | ").ifEmpty { "(no text)" })
        try {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        } catch (e: Throwable) {
            println("No screenshot (native graphics unavailable): $e")
        }
    }
}
