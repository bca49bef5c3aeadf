/*
 * Launches the activity that the package manager gives as the app's launch entry, builds it
 * through its full lifecycle and prints its class and the server address. It then prints the text
 * that the screen shows and saves a PNG of the drawn decor view to target/start-screen.png.
 */
package org.rennorex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): launches the manifest's LAUNCHER activity against the stand-in server,
 * prints what the screen shows and saves a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val root = Robolectric.buildActivity(type, launch).setup().get().window.decorView
        println("Pantalla: ${launch.component!!.className} (servidor: ${server.baseUrl})")
        printTexts(root)
        // Each size is raised to at least 1, because createBitmap rejects a zero width or height,
        // which a view that was never laid out reports.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Imagen: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Returning here skips the whole subtree, so children of a hidden or gone group are never
        // printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            // An empty text falls back to the hint, so empty input fields still show their
            // placeholder. A view whose text and hint are both blank prints nothing.
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.toString().orEmpty() }
            if (text.isNotBlank()) println("  [${view.javaClass.simpleName}] $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
