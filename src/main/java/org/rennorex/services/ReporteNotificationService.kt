/*
 * Runs a foreground service that polls the report list every ten seconds and posts an alert when
 * the number of reports grows. On creation it registers the notification channel, goes foreground
 * with a silent ongoing notification, then starts a coroutine loop. Each pass reads the session to
 * choose the PMT or citizen report fetch and compares the result size with the last size seen.
 * Only increases notify, and each alert is followed by a local broadcast. The loop lives in a
 * scope that is cancelled when the service is destroyed.
 */
package org.rennorex.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.rennorex.CiudadanoDashboardActivity
import org.rennorex.PMTDashboardActivity
import org.rennorex.R
import org.rennorex.data.api.ApiResult
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository

class ReporteNotificationService : Service() {
    
    /**
     * The channel ID is shared by the foreground notification and the alerts, so both use the same
     * channel settings on Android 8 and above.
     */
    companion object {
        private const val CHANNEL_ID = "reportes_nuevos_channel"
        /**
         * Every alert reuses this ID, so a new alert replaces the previous one instead of
         * stacking. The foreground notification keeps its own separate ID.
         */
        private const val NOTIFICATION_ID = 123
        private const val FOREGROUND_SERVICE_ID = 124
        private const val CHECK_INTERVAL = 10000L // Verificar cada 10 segundos
    }
    
    private lateinit var repository: RennoRexRepository
    private lateinit var sessionManager: SessionManager
    /**
     * The IO dispatcher runs the network calls off the main thread. SupervisorJob keeps a failed
     * child coroutine from cancelling the scope. onDestroy cancels this scope, which ends the
     * polling loop.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * The counter is held only in memory. A recreated service starts at -1 again, so its first
     * fetch never notifies.
     */
    private var lastReportCount: Int = -1
    
    override fun onBind(intent: Intent?): IBinder? = null
    
    override fun onCreate() {
        super.onCreate()
        repository = RennoRexRepository()
        sessionManager = SessionManager(this)
        // The channel is created before startForeground because on Android 8 and above the
        // foreground notification posts to CHANNEL_ID. Monitoring starts last.
        createNotificationChannel()
        startForegroundService()
        startMonitoring()
    }
    
    private fun createNotificationChannel() {
        // Below Android 8 there are no channels, so nothing is registered. The builder's own sound
        // and vibration settings apply there instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Nuevos Reportes",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notificaciones de nuevos reportes en Tu Calle Dice"
                enableVibration(true)
                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null)
            }
            
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
    
    private fun startForegroundService() {
        val intent = Intent(this, CiudadanoDashboardActivity::class.java)
        // Tapping the ongoing notification always opens the citizen dashboard, whatever the user's
        // role.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Tu Calle Dice")
            .setContentText("Monitoreando nuevos reportes...")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setSilent(true) // No hacer sonido para la notificación foreground
            .build()
        
        startForeground(FOREGROUND_SERVICE_ID, notification)
    }
    
    private fun startMonitoring() {
        serviceScope.launch {
            // delay is a cancellation point, so cancelling serviceScope stops the loop between
            // passes. Both branches wait the same interval, so a failed pass does not cause
            // tighter retries.
            while (isActive) {
                try {
                    checkForNewReports()
                    delay(CHECK_INTERVAL)
                } catch (e: Exception) {
                    Log.e("ReporteNotificationService", "Error checking reports: ${e.message}")
                    delay(CHECK_INTERVAL)
                }
            }
        }
    }
    
    private suspend fun checkForNewReports() {
        // With no token the pass returns without fetching or touching the counter. The loop keeps
        // running and checks again on the next interval.
        if (sessionManager.getToken() == null) {
            Log.w("ReporteNotificationService", "No token available, stopping monitoring")
            return
        }
        
        val userInfo = sessionManager.getUserInfo()
        // A null user info or any role other than exactly "PMT" counts as a citizen and uses the
        // accident list.
        val isPMT = userInfo?.rol == "PMT"
        
        val result = if (isPMT) {
            repository.getReportesForPMT()
        } else {
            repository.getReportesAccidentes()
        }
        when (result) {
            is ApiResult.Success -> {
                // A null data list counts as zero reports.
                val currentCount = (result.data.data ?: emptyList()).size
                Log.d("ReporteNotificationService", "Current count: $currentCount, Last count: $lastReportCount, isPMT: $isPMT")
                
                // Solo mostrar notificación si hay un aumento real en el número de reportes
                // y el contador ya se inicializó (-1: evita notificaciones al abrir la app por primera vez)
                if (lastReportCount >= 0 && currentCount > lastReportCount) {
                    // For example, a last count of 5 and a current count of 8 gives 3 new reports.
                    // If the count drops from 5 to 3, nothing is shown, but the counter becomes 3,
                    // so a later rise to 4 reports 1 new report.
                    val newReports = currentCount - lastReportCount
                    Log.d("ReporteNotificationService", "New reports detected: $newReports")
                    showNewReportNotification(newReports, isPMT)
                } else if (lastReportCount == -1 && currentCount > 0) {
                    // Primera vez que obtenemos reportes, solo inicializar el contador
                    Log.d("ReporteNotificationService", "Initializing counter with $currentCount reports")
                }
                
                // Actualizar el contador siempre
                lastReportCount = currentCount
            }
            is ApiResult.Error -> {
                // An error leaves lastReportCount unchanged, so the next successful fetch is still
                // compared with the last good count.
                Log.e("ReporteNotificationService", "Error fetching reports: ${result.message}")
            }
            is ApiResult.Loading -> {}
        }
    }
    
    /**
     * Each role opens its own dashboard. The title and text switch between singular and plural on
     * whether the count is exactly 1.
     */
    private fun showNewReportNotification(newReportsCount: Int, isPMT: Boolean = false) {
        // Usar el Dashboard apropiado según el rol del usuario
        val intent = if (isPMT) {
            Intent(this, PMTDashboardActivity::class.java)
        } else {
            Intent(this, CiudadanoDashboardActivity::class.java)
        }
        // NEW_TASK is required to start an activity from a service context. CLEAR_TOP reuses an
        // existing dashboard instance in the task if one is present.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        val title = if (isPMT) {
            if (newReportsCount == 1) "🚨 Nuevo Reporte PMT" else "🚨 Nuevos Reportes PMT"
        } else {
            if (newReportsCount == 1) "🚨 Nuevo Reporte" else "🚨 Nuevos Reportes"
        }
        val message = if (isPMT) {
            if (newReportsCount == 1) "¡Nuevo reporte requiere atención inmediata!" else "¡$newReportsCount nuevos reportes requieren atención!"
        } else {
            if (newReportsCount == 1) "¡Nuevo reporte de accidente disponible!" else "¡$newReportsCount nuevos reportes de accidentes disponibles!"
        }
        
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        
        // On Android 8 and above, sound and vibration come mainly from the channel, which was
        // created with sound and vibration enabled. These builder calls matter mostly on older
        // versions. In the pattern, the first 1000 ms is the wait before vibrating, then 1000 ms
        // on and 1000 ms off.
        if (isPMT) {
            // Notificación audible para PMT con vibración
            notificationBuilder
                .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                .setVibrate(longArrayOf(1000, 1000, 1000))
                .setSound(android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION))
        } else {
            // Notificación silenciosa para ciudadanos
            notificationBuilder.setSilent(true)
        }
        
        val notification = notificationBuilder.build()
        
        try {
            // Verificar si la app puede enviar notificaciones (Android 13+)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!notificationManager.areNotificationsEnabled()) {
                    Log.w("ReporteNotificationService", "Notifications are disabled by user")
                    // Returning here also skips the refresh broadcast, so listeners hear nothing
                    // when alerts are disabled.
                    return
                }
            }
            
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)
            Log.d("ReporteNotificationService", "Notification sent successfully for $newReportsCount new reports (PMT: $isPMT)")
            
            // Enviar broadcast para la actualización automática
            val broadcastIntent = Intent("org.rennorex.NEW_REPORT_NOTIFICATION")
            // The broadcast is sent only after notify returns without throwing. It carries no
            // extras, so receivers must fetch the new data themselves.
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)
            Log.d("ReporteNotificationService", "Broadcast sent for auto-refresh (PMT: $isPMT)")
            
        } catch (e: SecurityException) {
            Log.e("ReporteNotificationService", "Permission denied for notification: ${e.message}")
        } catch (e: Exception) {
            Log.e("ReporteNotificationService", "Error sending notification: ${e.message}")
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope after super.onDestroy stops any in-flight fetch and the loop. A
        // later restart creates a new instance whose counter starts again at -1.
        serviceScope.cancel()
    }
}
