/*
 * Tests the background service that polls the report list and posts notification 123 when the
 * count grows, and the dashboard's part in starting it. The first test lets the dashboard start
 * the service with notifications allowed, waits for the service's first logged count, adds a
 * report, and expects both the notification and a refreshed dashboard list. The second shows that
 * going from zero reports to one also notifies. The third checks that the dashboard asks for
 * POST_NOTIFICATIONS and starts the service only when it is granted.
 */
package org.rennorex

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.rennorex.services.ReporteNotificationService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ReporteNotificationServiceTest : AppTest() {

    /**
     * A getter, so every use reads the shadow of the current NotificationManager.
     */
    private val notifications get() = shadowOf(rennorexApp.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * The service polls on Dispatchers.IO with a real 10 s delay (not the main looper's clock), so this test
     * waits for the second poll in real time; the first poll is seen in the service's own log.
     */
    @Test
    fun reportAddedAfterFirstPollNotifiesAndReloadsDashboard() {
        // Added before the dashboard opens, so the first poll counts 1 and that becomes the
        // baseline.
        server.addReporte("Choque en la plaza", CHIANTLA_LAT, CHIANTLA_LNG)
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        // With the permission already held, the dashboard starts the service itself instead of
        // asking, which is the other branch from the third test.
        grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val dashboard = Robolectric.buildActivity(CiudadanoDashboardActivity::class.java).setup().get()
        val list = dashboard.findViewById<RecyclerView>(R.id.recyclerViewReportes)
        waitUntil { list.adapter!!.itemCount == 1 }
        val started = shadowOf(rennorexApp).nextStartedService
        assertEquals(ReporteNotificationService::class.java.name, started.component!!.className)

        // The service is built from the intent the dashboard sent, and create alone is enough here
        // for its first log line to appear.
        val service = Robolectric.buildService(ReporteNotificationService::class.java, started).create()
        try {
            // Matches the log text only up to the comma, so the rest of that line does not matter.
            waitUntil { ShadowLog.getLogsForTag("ReporteNotificationService").any { it.msg.startsWith("Current count: 1,") } }
            // No alert after the first poll, because the baseline report is not new.
            assertNull(notifications.getNotification(123))
            server.addReporte("Moto caída", 15.358, -91.461)
            // 20 s outlasts the real 10 s delay between polls.
            waitUntil(20_000) { notifications.getNotification(123) != null }
            val alert = notifications.getNotification(123)
            assertEquals("🚨 Nuevo Reporte", alert.extras.getString(NotificationCompat.EXTRA_TITLE))
            assertEquals("¡Nuevo reporte de accidente disponible!", alert.extras.getString(NotificationCompat.EXTRA_TEXT))
            // The dashboard reloads its list too, going from 1 row to 2.
            waitUntil { list.adapter!!.itemCount == 2 }
        } finally {
            // Placed in finally so the service is destroyed even when an assertion fails.
            service.destroy()
        }
    }

    @Test
    fun firstReportAfterAnEmptyFirstPollNotifies() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(ReporteNotificationService::class.java).create()
        try {
            // A count of 0 is the baseline here, so a single new report should notify.
            waitUntil { ShadowLog.getLogsForTag("ReporteNotificationService").any { it.msg.startsWith("Current count: 0,") } }
            server.addReporte("Choque en la plaza", CHIANTLA_LAT, CHIANTLA_LNG)
            waitUntil(20_000) { notifications.getNotification(123) != null }
        } finally {
            service.destroy()
        }
    }

    @Test
    fun dashboardAsksForNotificationsBeforeStartingTheService() {
        loginAs(CIUDADANA, CIUDADANA_PASSWORD)
        val dashboard = Robolectric.buildActivity(CiudadanoDashboardActivity::class.java).setup().get()
        val request = shadowOf(dashboard).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        // Without the permission the dashboard only asks, and no service is started yet.
        assertNull(shadowOf(rennorexApp).nextStartedService)

        val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        // A denial leaves the service unstarted, and only the grant below starts it.
        dashboard.onRequestPermissionsResult(request.requestCode, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(rennorexApp).nextStartedService)
        dashboard.onRequestPermissionsResult(request.requestCode, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(ReporteNotificationService::class.java.name, shadowOf(rennorexApp).nextStartedService.component!!.className)
    }
}
