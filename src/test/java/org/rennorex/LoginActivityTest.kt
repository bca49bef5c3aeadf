/*
 * Drives the login screen against the test server and checks where each outcome leads: the
 * dashboard started, the dialog shown, the attempt counter on the server, and what SessionManager
 * stored. login builds a fresh LoginActivity, fills both fields and presses the button without
 * waiting, so each test waits on its own result. The session property builds a new SessionManager
 * on every read, so each check sees what is stored at that moment. Other tests cover the launcher
 * entry, the HTTP log, blocking after five failures, inactive PMT accounts, a stored session
 * skipping the form, and an expired token clearing the session.
 */
package org.rennorex

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.api.ApiResult
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    private val ana = "ana.garcia@correo.example"
    /**
     * A getter rather than a stored value, so every access reads the session as currently stored.
     */
    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    private fun login(correo: String, password: String): Activity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etUsername).setText(correo)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<View>(R.id.btnLogin).performClick()
        return activity
    }

    /** The text of [id] in the dialog on screen, once one showing it is up. */
    private fun dialogText(id: Int): String {
        var dialog: Dialog? = null
        // Captures the matching dialog while polling, so the text is read from the same dialog
        // that satisfied the wait rather than a later one.
        waitUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(id) != null }?.also { dialog = it } != null }
        return dialog!!.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun launcherShowsLoginForm() {
        val app = RuntimeEnvironment.getApplication()
        // Uses the package's real launch intent, so the test also pins which activity the manifest
        // launches.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        assertEquals(true, activity.findViewById<View>(R.id.etUsername).isShown)
        assertEquals(true, activity.findViewById<View>(R.id.etPassword).isShown)
        assertEquals(true, activity.findViewById<View>(R.id.btnLogin).isShown)
    }

    @Test
    fun eachRoleLandsOnItsOwnDashboardWithTheSessionSaved() {
        listOf(
            Triple(ana, "ciudadano1", CiudadanoDashboardActivity::class.java),
            Triple("admin@university.example", "admin123", AdminDashboardActivity::class.java),
            Triple("jose.ramirez@chiantla.example", "pmt12345", PMTDashboardActivity::class.java)
        ).forEach { (correo, password, dashboard) ->
            val activity = login(correo, password)
            var next: Intent? = null
            // Keeps the first started intent seen while polling, because reading
            // nextStartedActivity removes it from Robolectric's queue.
            waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
            assertEquals(dashboard.name, next!!.component!!.className)
            // The flags must equal exactly NEW_TASK plus CLEAR_TASK, so the login screen is not
            // left on the back stack.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags)
            assertTrue(activity.isFinishing)
            assertTrue(session.isLoggedIn())
            assertEquals(server.account(correo)!!.rol, session.getUserRole())
            assertEquals(server.account(correo)!!.id, session.getUserId())
            // Logging out before the next role matters: with a stored session the login screen
            // forwards straight to a dashboard, as a later test shows.
            session.logout()
        }
    }

    @Test
    fun loginLeavesNeitherPasswordNorTokenInTheHttpLog() {
        val lines = mutableListOf<String>()
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { lines += record.message }
            override fun flush() {}
            override fun close() {}
        }
        // Listens on the logger named after OkHttpClient, and the finally block removes the
        // handler so it cannot collect lines during later tests.
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name).apply { addHandler(handler) }
        try {
            login(ana, "ciudadano1")
            waitUntil { session.isLoggedIn() }
        } finally {
            okHttpLog.removeHandler(handler)
        }
        // At least one request line must be logged; otherwise the next check would pass on an
        // empty list.
        assertTrue(lines.any { it.startsWith("--> POST") })
        // The token is read after login, so the check looks for the same token the server issued.
        assertTrue(lines.none { "ciudadano1" in it || session.getToken()!! in it })
    }

    @Test
    fun emptyPasswordShowsEmptyFieldsDialogAndSendsNothing() {
        // A password of only spaces counts as empty.
        val activity = login(ana, "   ")
        assertTrue(dialogText(R.id.tvMessage).contains("contraseña"))
        assertTrue(activity.findViewById<View>(R.id.btnLogin).isEnabled)
        // Sleeping and then waiting on a true condition gives any stray request time to reach the
        // server before the attempt counter is read.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(0, server.account(ana)!!.intentos)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun wrongPasswordShowsLoginErrorAndCountsTheAttempt() {
        val activity = login(ana, "incorrecta")
        assertEquals("Correo o contraseña incorrectos.", dialogText(R.id.tvErrorMessage))
        assertEquals(1, server.account(ana)!!.intentos)
        assertTrue(activity.findViewById<View>(R.id.btnLogin).isEnabled)
        assertFalse(session.isLoggedIn())
    }

    @Test
    fun afterFiveWrongPasswordsEvenTheRightOneShowsTheBlockCountdown() {
        // Failures go through the repository, bypassing the screen, to fill the counter to five.
        repeat(5) { runBlocking { RennoRexRepository.getInstance().login(ana, "incorrecta") } }
        assertEquals(5, server.account(ana)!!.intentos)
        val activity = login(ana, "ciudadano1")
        // The pattern accepts 14:00 to 15:59, leaving room for time passing during the test; the
        // first argument is the message printed on failure.
        assertTrue(dialogText(R.id.tvCountdown), dialogText(R.id.tvCountdown).matches(Regex("Tiempo restante: 1[45]:[0-5]\\d")))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(session.isLoggedIn())
    }

    @Test
    fun unapprovedPmtGetsTheInactiveAccountMessage() {
        val correo = "nuevo.agente@gmail.com"
        // A newly registered PMT starts inactive, so the correct password still gets the
        // inactive-account message.
        runBlocking { RennoRexRepository.getInstance().registerPMT("Luis", "Pérez", correo, "agente123", "PMT-050") }
        val activity = login(correo, "agente123")
        assertTrue(dialogText(R.id.tvErrorMessage).contains("Cuenta inactiva o pendiente de aprobación"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(session.isLoggedIn())
    }

    @Test
    fun storedSessionGoesStraightToTheDashboard() {
        loginAs("admin@university.example", "admin123")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A stored admin session makes the screen forward to the admin dashboard as soon as it is
        // set up.
        assertEquals(AdminDashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun expiredTokenClearsTheSession() {
        loginAs(ana, "ciudadano1")
        val repository = RennoRexRepository.getInstance()
        assertTrue(runBlocking { repository.getReportesAccidentes() } is ApiResult.Success)
        assertTrue(session.isLoggedIn())
        server.reset() // the server forgets every token
        val result = runBlocking { repository.getReportesAccidentes() }
        assertEquals(401, (result as ApiResult.Error).code)
        // The 401 also clears the stored session and its access token.
        assertFalse(session.isLoggedIn())
        assertNull(session.getAccessToken())
    }
}
