package org.rennorex

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.data.preferences.SessionManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    @Test
    fun launcherShowsLoginForm() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        assertEquals(true, activity.findViewById<View>(R.id.etUsername).isShown)
        assertEquals(true, activity.findViewById<View>(R.id.etPassword).isShown)
        assertEquals(true, activity.findViewById<View>(R.id.btnLogin).isShown)
    }

    @Test
    fun citizenLogsInToOwnDashboard() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<android.widget.EditText>(R.id.etUsername).setText("ana.garcia@correo.example")
        activity.findViewById<android.widget.EditText>(R.id.etPassword).setText("ciudadano1")
        activity.findViewById<android.view.View>(R.id.btnLogin).performClick()
        var next: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(CiudadanoDashboardActivity::class.java.name, next!!.component!!.className)
        assertEquals("CIUDADANO", SessionManager(activity).getUserRole())
    }
}
