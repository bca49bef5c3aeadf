/*
 * Tests the report flow from taking the photo to uploading it. openAndTakePhoto grants the camera
 * and location permissions and opens CameraReporteActivity. It then answers the capture intent by
 * writing a JPEG to the file the output URI names, and returns the activity with its queue of
 * started activities emptied. The form stays disabled until the location is checked. The tests
 * cover a report stored on the server, a location outside the area that blocks the form until a
 * retry, and the saved restriction switched off, where the upload gets a fixed point and zero
 * precision.
 */
package org.rennorex

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.utils.ConfigUtils
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraReporteActivityTest : AppTest() {

    /** Opens the report screen as the app does (camera at once) and answers the camera with a real JPEG. */
    private fun openAndTakePhoto(intent: Intent = Intent(rennorexApp, CameraReporteActivity::class.java)): CameraReporteActivity {
        // Permissions are granted before the activity is built, because the camera request is read
        // straight after setup.
        grantPermissions(Manifest.permission.CAMERA)
        grantLocation()
        // FileProvider caches its roots statically, across Robolectric's per-test folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val activity = Robolectric.buildActivity(CameraReporteActivity::class.java, intent).setup().get()
        // The camera has to be the first request for a result; it is read directly after setup.
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val uri = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The file goes into the app's external Pictures directory, named after the URI's last
        // path segment, so the activity finds the photo at the path it gave the camera.
        writeJpeg(File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!))
        // Returns RESULT_OK with an empty Intent; the photo is read from the file, not from the
        // result data.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        // Removes anything started while the result was handled, so later assertions only see
        // intents from later actions.
        shadowOf(activity).clearNextStartedActivities()
        return activity
    }

    private fun CameraReporteActivity.fill(titulo: String, descripcion: String) {
        findViewById<EditText>(R.id.etTitulo).setText(titulo)
        findViewById<EditText>(R.id.etDescripcion).setText(descripcion)
        findViewById<View>(R.id.btnEnviarReporte).performClick()
    }

    /**
     * The title field's enabled state stands in for the whole form's state.
     */
    private fun CameraReporteActivity.formEnabled() = findViewById<View>(R.id.etTitulo).isEnabled

    @Test
    fun citizenPhotographsAccidentAndReportIsCreated() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        gpsFix(CHIANTLA_LAT, CHIANTLA_LNG)
        val dashboard = openCiudadanoDashboard()
        dashboard.findViewById<View>(R.id.fabRealizarReporte).performClick()
        val camera = openAndTakePhoto(shadowOf(dashboard).nextStartedActivity)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.imageViewPreview).visibility)
        // Right after the photo the form is locked; it unlocks only when the location is
        // confirmed.
        assertFalse(camera.formEnabled())
        waitUntil { camera.formEnabled() }
        assertEquals("¡Ubicación confirmada! ✓", camera.findViewById<TextView>(R.id.tvGPSStatus).text.toString())

        camera.fill("", "Dos carros chocaron frente al parque")
        // An empty title is caught on the device: the field shows the error and no upload screen
        // is started.
        assertEquals("El título es requerido", camera.findViewById<EditText>(R.id.etTitulo).error.toString())
        assertNull(shadowOf(camera).nextStartedActivity)

        camera.fill("Choque frente al parque", "Dos carros chocaron frente al parque")
        val upload = shadowOf(camera).nextStartedActivity
        assertEquals(ReporteLoadingActivity::class.java.name, upload.component!!.className)
        // The camera screen finishes as it hands over to ReporteLoadingActivity, which does the
        // upload.
        assertTrue(camera.isFinishing)
        val loading = Robolectric.buildActivity(ReporteLoadingActivity::class.java, upload).setup().get()
        // After the success dialog appears, the server must hold exactly one report, which is then
        // checked field by field.
        waitWithClock { dialogShowing("Reporte creado") != null }
        val reporte = server.reportes.single()
        assertEquals("Choque frente al parque", reporte.titulo)
        assertEquals(CHIANTLA_LAT, reporte.latitude, 1e-9)
        assertEquals(CHIANTLA_LNG, reporte.longitude, 1e-9)
        assertEquals("BAJA", reporte.importancia)

        dialogShowing("Reporte creado")!!.pressButton(R.id.btnEntendido)
        // Pressing btnEntendido returns the user to the citizen dashboard.
        assertEquals(CiudadanoDashboardActivity::class.java.name, shadowOf(loading).nextStartedActivity.component!!.className)
    }

    @Test
    fun fixOutsideAreaShowsInvalidLocationDialogAndRetrySearchesAgain() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        gpsFix(FUERA_LAT, FUERA_LNG)
        val camera = openAndTakePhoto()
        waitUntil { dialogShowing("Ubicación no válida") != null }
        assertEquals("Fuera del área permitida ✗", camera.findViewById<TextView>(R.id.tvGPSStatus).text.toString())
        assertFalse(camera.formEnabled())
        // Outside the area the send button is hidden (GONE), not only disabled.
        assertEquals(View.GONE, camera.findViewById<View>(R.id.btnEnviarReporte).visibility)

        // The retry runs the location search again. The new position is set after the press, so
        // the screen must read it after the retry.
        dialogShowing("Ubicación no válida")!!.pressButton(R.id.btnReintentar)
        gpsFix(CHIANTLA_LAT, CHIANTLA_LNG)
        waitUntil { camera.formEnabled() }
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.btnEnviarReporte).visibility)
        assertFalse(camera.isFinishing)
    }

    @Test
    fun savedSwitchOffAcceptsAnyFixAndSendsDefaultPointWithZeroPrecision() {
        // Saved before the screen opens, so the screen reads the switch from storage; assertTrue
        // checks that the save succeeded.
        assertTrue(ConfigUtils.updateChiantlaRestriction(rennorexApp, false))
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        gpsFix(FUERA_LAT, FUERA_LNG)
        val camera = openAndTakePhoto()
        waitUntil { camera.formEnabled() }

        camera.fill("Choque en la carretera", "Un camión volcó en la curva")
        val upload = shadowOf(camera).nextStartedActivity
        // With the restriction off, the upload gets these fixed coordinates instead of the
        // position set above. The default of 5.0f makes a missing precision extra fail against
        // 0.0f.
        assertEquals(15.3575008, upload.getDoubleExtra("latitude", 0.0), 1e-9)
        assertEquals(-91.4592018, upload.getDoubleExtra("longitude", 0.0), 1e-9)
        assertEquals(0.0f, upload.getFloatExtra("precision_m", 5.0f))
    }
}
