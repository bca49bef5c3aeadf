/*
 * Runs the upload screen directly with the extras the camera flow hands it, and checks what it
 * does with the server and with the user. upload builds the activity, and each test then moves the
 * main looper clock with waitWithClock until a result dialog shows. The cases are merging with a
 * nearby report, refusing a file that is not an image, retrying after a missing photo, and a
 * session that expires during the upload.
 */
package org.rennorex

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.preferences.SessionManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReporteLoadingActivityTest : AppTest() {

    /** The extras CameraReporteActivity hands over. */
    private fun upload(photo: File, lat: Double, lng: Double) =
        Robolectric.buildActivity(
            ReporteLoadingActivity::class.java,
            Intent(rennorexApp, ReporteLoadingActivity::class.java)
                .putExtra("photo_path", photo.absolutePath)
                .putExtra("titulo", "Choque en la esquina")
                .putExtra("descripcion", "Dos vehículos chocaron")
                .putExtra("latitude", lat)
                .putExtra("longitude", lng)
                .putExtra("precision_m", 4f)
                .putExtra("altitud_m", 1970.0)
        ).setup().get()

    @Test
    fun reportWithin10mRaisesImportanceAndNonImageIsNotAnAccident() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        val existing = server.addReporte("Choque previo", CHIANTLA_LAT, CHIANTLA_LNG)
        // 0.00003 degrees of latitude is about 3.3 m, at roughly 111 km per degree, which is
        // inside the 10 m named in the test.
        upload(writeJpeg(File(rennorexApp.cacheDir, "foto.jpg")), CHIANTLA_LAT + 0.00003, CHIANTLA_LNG)
        waitWithClock { dialogShowing("Reporte actualizado") != null }
        assertEquals("MEDIA", server.reporte(existing.id)!!.importancia)
        // Still one report, so the upload updated the existing report instead of adding a second
        // one.
        assertEquals(1, server.reportes.size)

        // The file is named .jpg but holds text, so it cannot be read as an image, and its point
        // is over 200 m from the first report.
        val text = File(rennorexApp.cacheDir, "nota.jpg").apply { writeText("esto no es una imagen") }
        val loading = upload(text, 15.358, -91.461)
        waitWithClock { dialogShowing("No se detectó un accidente") != null }
        assertEquals(1, server.reportes.size)
        dialogShowing("No se detectó un accidente")!!.pressButton(R.id.btnTomarOtra)
        assertEquals(CameraReporteActivity::class.java.name, shadowOf(loading).nextStartedActivity.component!!.className)
    }

    @Test
    fun missingPhotoOffersRetryAndExpiredSessionGoesToLogin() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        // The path is not written yet, so the first attempt finds no image.
        val photo = File(rennorexApp.cacheDir, "foto.jpg")
        val loading = upload(photo, CHIANTLA_LAT, CHIANTLA_LNG)
        waitWithClock { dialogShowing("Imagen no encontrada") != null }
        // The file now exists, so the retry gets past the image check and reaches the server.
        writeJpeg(photo)
        server.reset() // the stand-in forgets every token: the session has expired
        (dialogShowing("Imagen no encontrada") as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // peek leaves the intent queued, so the nextStartedActivity read below still finds it.
        waitWithClock { shadowOf(loading).peekNextStartedActivity() != null }
        val login = shadowOf(loading).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("Sesión expirada, redirigiendo al login...", ShadowToast.getTextOfLatestToast())
        // The stored session is cleared as well, not only the screen changed.
        assertFalse(SessionManager(rennorexApp).isLoggedIn())
        assertEquals(0, server.reportes.size)
    }
}
