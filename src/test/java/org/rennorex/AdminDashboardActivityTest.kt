/*
 * Tests the admin dashboard through the real login flow against the test server. The AdminScreens
 * helpers type credentials into LoginActivity, wait for the intent it starts, and build the
 * dashboard from that intent, so the dashboard gets the same session and extras as in the app. The
 * tests check that the default admin sees a name and cardConfigChiantla, and that another admin
 * never gets that card. They also check that each card and the settings button start the expected
 * screen, and that logout either clears the session or, on cancel, keeps it. A citizen session is
 * refused with a toast.
 */
package org.rennorex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.preferences.SessionManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.rennorex.AdminScreens.dialogView
import org.rennorex.AdminScreens.loginToDashboard
import org.rennorex.AdminScreens.text

/** Shared by the admin screens' tests: log in through the app, open a card, read rows and dialogs. */
object AdminScreens {
    /**
     * Default credentials; every test that calls the helpers without arguments depends on the
     * server's seed having this account.
     */
    const val ADMIN = "admin@university.example"
    const val ADMIN_PW = "admin123"

    /** Logs in through LoginActivity and starts the admin dashboard it opens. */
    fun AppTest.loginToDashboard(correo: String = ADMIN, password: String = ADMIN_PW): AdminDashboardActivity {
        // setup() runs the activity through create, start, resume and visible, so the form's views
        // exist before the fields are filled.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText(correo)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<View>(R.id.btnLogin).performClick()
        var next: Intent? = null
        // The login reply arrives on another thread, so the helper keeps polling until
        // LoginActivity starts something, and stores that intent in next.
        waitUntil { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        assertEquals(AdminDashboardActivity::class.java.name, next!!.component!!.className)
        // Building from next keeps every extra that LoginActivity put in the intent.
        return Robolectric.buildActivity(AdminDashboardActivity::class.java, next).setup().get()
    }

    /** Clicks a dashboard card and starts the screen it asks for. */
    fun <T : Activity> AppTest.openCard(card: Int, type: Class<T>, correo: String = ADMIN, password: String = ADMIN_PW): T {
        val dashboard = loginToDashboard(correo, password)
        dashboard.findViewById<View>(card).performClick()
        // Reading nextStartedActivity removes that intent from the queue, so this reads the intent
        // the card click started.
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The laid-out rows of a RecyclerView. */
    fun rows(activity: Activity, recycler: Int): List<View> {
        val rv = activity.findViewById<RecyclerView>(recycler)
        // Without a measure and layout pass the RecyclerView has no child views. An exact height
        // of 20000 px lays out as many rows as fit, so short lists are returned complete.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    /**
     * Reads the most recent dialog, so call it right after the click that opens one; the !! makes
     * the test fail at once if the view is missing.
     */
    fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById<View>(id)!!
}

@RunWith(RobolectricTestRunner::class)
class AdminDashboardActivityTest : AppTest() {

    private fun cardShown(activity: Activity) = activity.findViewById<View>(R.id.cardConfigChiantla).visibility == View.VISIBLE

    @Test
    fun specialAdminSeesNameAndChiantlaCardAndLogsOut() {
        val dashboard = loginToDashboard()
        // The name and the card appear after asynchronous loads, so the test waits for both
        // together.
        waitUntil { text(dashboard.window.decorView, R.id.tvAdminName) == "Carlos Méndez" && cardShown(dashboard) }

        dashboard.findViewById<View>(R.id.btnLogout).performClick()
        // The logout click only opens the confirmation dialog; the session is still there until a
        // dialog button is pressed.
        assertTrue(SessionManager(dashboard).isLoggedIn())
        dialogView(R.id.btnCerrarSesion).performClick()
        // Moves the main looper clock forward 800 ms, so any work the confirm click posted or
        // delayed runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val next = shadowOf(dashboard).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Exact equality: the intent must have these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertFalse(SessionManager(dashboard).isLoggedIn())
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun otherAdminHasNoChiantlaCardAndCancelKeepsSession() {
        val dashboard = loginToDashboard("lucia.herrera@chiantla.example", "admin456")
        waitUntil { text(dashboard.window.decorView, R.id.tvAdminName) == "Lucía Herrera" }
        // A condition that should never become true can't be waited for, so the test idles 25
        // times, 20 ms apart (about half a second), and checks each time that the card is still
        // hidden.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); assertFalse(cardShown(dashboard)) }

        dashboard.findViewById<View>(R.id.btnLogout).performClick()
        dialogView(R.id.btnCancelar).performClick()
        // The clock is moved forward after the cancel as well, so a delayed logout would show up
        // in the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(SessionManager(dashboard).isLoggedIn())
        assertFalse(dashboard.isFinishing)
    }

    @Test
    fun eachCardOpensItsScreen() {
        val dashboard = loginToDashboard()
        waitUntil { cardShown(dashboard) }
        // One dashboard handles all six clicks, because each read of nextStartedActivity removes
        // that intent. The wait above is needed because cardConfigChiantla must be visible first.
        mapOf(
            R.id.cardEstadisticas to EstadisticasActivity::class.java,
            R.id.cardGestionarUsuarios to GestionarUsuariosActivity::class.java,
            R.id.cardGestionarPMT to GestionarPMTActivity::class.java,
            R.id.cardCrearAdmin to CrearAdminActivity::class.java,
            R.id.cardConfigChiantla to ConfigChiantlaActivity::class.java,
            R.id.btnSettings to SettingsActivity::class.java
        ).forEach { (id, type) ->
            dashboard.findViewById<View>(id).performClick()
            assertEquals(type.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun nonAdminSessionIsDenied() {
        loginAs("ana.garcia@correo.example", "ciudadano1")
        // Built without an intent: the dashboard has to reject the stored session by itself while
        // it is being set up.
        val dashboard = Robolectric.buildActivity(AdminDashboardActivity::class.java).setup().get()
        assertEquals("Acceso denegado", ShadowToast.getTextOfLatestToast())
        assertTrue(dashboard.isFinishing)
    }
}
