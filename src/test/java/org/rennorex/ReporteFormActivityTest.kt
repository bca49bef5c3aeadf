/*
 * Tests the report form that follows a photo: it receives the photo path, waits for a GPS fix,
 * validates title and description, and hands everything to ReporteLoadingActivity as extras. open
 * grants location, writes a real JPEG to the cache and starts the form with photo_path, and send
 * types both fields and taps send. The first test continues into the loading screen to confirm the
 * report is stored on the server.
 */
package org.rennorex

import android.content.Intent
import android.view.View
import android.widget.EditText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReporteFormActivityTest : AppTest() {

    private lateinit var photo: File

    private fun open(): ReporteFormActivity {
        grantLocation()
        photo = writeJpeg(File(rennorexApp.cacheDir, "foto.jpg"))
        val intent = Intent(rennorexApp, ReporteFormActivity::class.java).putExtra("photo_path", photo.absolutePath)
        return Robolectric.buildActivity(ReporteFormActivity::class.java, intent).setup().get()
    }

    private fun ReporteFormActivity.send(titulo: String, descripcion: String) {
        findViewById<EditText>(R.id.etTitulo).setText(titulo)
        findViewById<EditText>(R.id.etDescripcion).setText(descripcion)
        findViewById<View>(R.id.btnEnviarReporte).performClick()
    }

    private fun ReporteFormActivity.error(id: Int) = findViewById<EditText>(id).error?.toString()

    @Test
    fun validFormWithFixOpensLoadingScreenWithItsExtras() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        val form = open()
        // The fix arrives after the form is open, so the form must already be listening, and its
        // success toast is the signal that sending is allowed.
        gpsFix(CHIANTLA_LAT, CHIANTLA_LNG)
        waitUntil { ShadowToast.getTextOfLatestToast() == "✅ Ubicación GPS obtenida exitosamente" }
        form.send("Choque frente a la iglesia", "Un carro golpeó a una moto en la esquina")

        val upload = shadowOf(form).nextStartedActivity
        assertEquals(ReporteLoadingActivity::class.java.name, upload.component!!.className)
        assertEquals(photo.absolutePath, upload.getStringExtra("photo_path"))
        assertEquals("Choque frente a la iglesia", upload.getStringExtra("titulo"))
        // MEDIA arrives even though the test never picks an importance.
        assertEquals("MEDIA", upload.getStringExtra("importancia"))
        assertEquals(CHIANTLA_LAT, upload.getDoubleExtra("latitude", 0.0), 1e-9)
        // The 4 comes from the accuracy set in gpsFix, and the default of 5 would reveal a missing
        // extra.
        assertEquals(4f, upload.getFloatExtra("precision_m", 5f))

        Robolectric.buildActivity(ReporteLoadingActivity::class.java, upload).setup()
        // waitWithClock moves the main looper's clock, which the loading screen's delayed steps
        // need before the result dialog appears.
        waitWithClock { dialogShowing("Reporte creado") != null }
        val reporte = server.reportes.single()
        assertEquals("Un carro golpeó a una moto en la esquina", reporte.descripcion)
        assertEquals(CHIANTLA_LNG, reporte.longitude, 1e-9)
    }

    @Test
    fun shortFieldsAreMarkedAndNothingIsSentBeforeAFix() {
        val form = open()
        // "Choque" has 6 characters, under the 10 required, and the next send has a 26-character
        // title that passes while the 14-character description fails the minimum of 20.
        form.send("Choque", "Un carro golpeó a una moto")
        assertEquals("El título debe tener al menos 10 caracteres", form.error(R.id.etTitulo))
        form.send("Choque frente a la iglesia", "Un carro chocó")
        assertEquals("La descripción debe tener al menos 20 caracteres", form.error(R.id.etDescripcion))
        assertNull(shadowOf(form).nextStartedActivity)

        // Both fields now pass at 26 characters each, but no gpsFix was given, so the form only
        // toasts and starts nothing.
        form.send("Choque frente a la iglesia", "Un carro golpeó a una moto")
        assertEquals("Esperando ubicación GPS...", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(form).nextStartedActivity)
    }
}
