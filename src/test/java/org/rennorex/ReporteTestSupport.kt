package org.rennorex

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers shared by the report tests (jobs 5-9): the device's camera, GPS and clock. */

const val CIUDADANA = "ana.garcia@correo.example"
const val CIUDADANA_PASSWORD = "ciudadano1"
/** A point inside the Chiantla area, and one far outside it (Guatemala City). */
const val CHIANTLA_LAT = 15.3555
const val CHIANTLA_LNG = -91.4588
const val FUERA_LAT = 14.6349
const val FUERA_LNG = -90.5069

val rennorexApp get() = RuntimeEnvironment.getApplication()

fun grantPermissions(vararg permissions: String) = shadowOf(rennorexApp).grantPermissions(*permissions)

private val locationManager get() = shadowOf(rennorexApp.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

/** Location permissions granted and the GPS on (Play services fails here: the app falls back to LocationManager). */
fun grantLocation() {
    grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
}

/** The GPS reports a fresh fix (also kept as the last known location). */
fun gpsFix(lat: Double, lng: Double) {
    locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        accuracy = 4f
        altitude = 1970.0
        time = System.currentTimeMillis()
    })
}

/** Writes a real small JPEG, as a camera would. */
fun writeJpeg(file: File): File {
    val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}

/** Opens the citizen dashboard; the notification permission request it starts is set aside. */
fun openCiudadanoDashboard(intent: Intent? = null): CiudadanoDashboardActivity =
    Robolectric.buildActivity(CiudadanoDashboardActivity::class.java, intent).setup().get()
        .also { shadowOf(it).clearNextStartedActivities() }

/** Like waitUntil, but lets the main looper's clock run on, for the screens' delayed steps. */
fun AppTest.waitWithClock(timeoutMs: Long = 10_000, done: () -> Boolean) = waitUntil(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    done()
}

/** The latest dialog, when it is showing and shows [text]. */
fun dialogShowing(text: String): Dialog? =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && hasText(it.window!!.decorView, text) }

private fun hasText(view: View, text: String): Boolean = when (view) {
    is TextView -> view.text.toString().contains(text)
    is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
    else -> false
}

fun Dialog.pressButton(id: Int) = findViewById<View>(id).performClick()
