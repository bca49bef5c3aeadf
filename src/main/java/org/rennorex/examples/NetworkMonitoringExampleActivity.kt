package org.rennorex.examples

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import org.rennorex.utils.ServerConnectionMonitor
import org.rennorex.utils.ServerConnectionStatus

/**
 * Ejemplo de cómo integrar el monitoreo de red en tus Activities
 */
class NetworkMonitoringExampleActivity : AppCompatActivity() {
    
    private lateinit var connectionMonitor: ServerConnectionMonitor
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Inicializar el monitor
        connectionMonitor = ServerConnectionMonitor(this)
        
        // Observar cambios
        connectionMonitor.connectionStatus.observe(this) { status ->
            handleConnectionStatusChange(status)
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Iniciar monitoreo cuando la Activity esté visible
        connectionMonitor.startMonitoring()
    }
    
    override fun onPause() {
        super.onPause()
        // Detener monitoreo cuando no esté visible
        connectionMonitor.stopMonitoring()
    }
    
    private fun handleConnectionStatusChange(status: ServerConnectionStatus) {
        when (status) {
            ServerConnectionStatus.FullyConnected -> {
                // Habilitar todas las funcionalidades
                Toast.makeText(this, "Conectado", Toast.LENGTH_SHORT).show()
                enableServerFeatures()
            }
            ServerConnectionStatus.NoInternet -> {
                // Mostrar mensaje de sin internet
                Toast.makeText(this, "Sin internet", Toast.LENGTH_SHORT).show()
                disableNetworkFeatures()
            }
            else -> {}
        }
    }
    
    private fun enableServerFeatures() {
    }
    
    private fun disableNetworkFeatures() {
    }
}
