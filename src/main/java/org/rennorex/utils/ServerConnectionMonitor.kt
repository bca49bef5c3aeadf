package org.rennorex.utils

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Monitor de conexión al servidor.
 *
 * Monitorea el estado de la conexión y emite solo 2 estados simples:
 * - FullyConnected: Hay conexión completa
 * - NoInternet: No hay conexión a internet
 */
class ServerConnectionMonitor(private val context: Context) {

    private val networkMonitor = NetworkStatusMonitor(context)
    private val _connectionStatus = MutableLiveData<ServerConnectionStatus>()
    val connectionStatus: LiveData<ServerConnectionStatus> = _connectionStatus

    private var isMonitoring = false

    /**
     * The observer is attached once, before startMonitoring. Connected events arriving while not
     * monitoring are dropped by checkServerConnection, but Disconnected and null still post
     * NoInternet.
     */
    init {
        // Observar cambios en el estado de red
        networkMonitor.networkStatus.observeForever { networkState ->
            when (networkState) {
                NetworkState.Connected -> {
                    // Cuando hay conexión local, verificar servidor
                    checkServerConnection()
                }
                NetworkState.Disconnected -> {
                    _connectionStatus.postValue(ServerConnectionStatus.NoInternet)
                }
                // Covers the nullable LiveData value so the when stays exhaustive.
                null -> {
                    _connectionStatus.postValue(ServerConnectionStatus.NoInternet)
                }
            }
        }
    }

    /**
     * Repeat calls do nothing until stopMonitoring. The flag is set before the first check so that
     * this check is not skipped.
     */
    fun startMonitoring() {
        if (!isMonitoring) {
            isMonitoring = true
            networkMonitor.startMonitoring()

            // Verificación inicial
            checkServerConnection()
        }
    }

    fun stopMonitoring() {
        if (isMonitoring) {
            isMonitoring = false
            networkMonitor.stopMonitoring()
        }
    }

    fun checkServerConnection() {
        if (!isMonitoring) return

        // Runs the check off the main thread. postValue allows setting from IO, and rapid posts
        // may collapse into the latest one.
        CoroutineScope(Dispatchers.IO).launch {

            // Usar la lógica existente de NetworkUtils para verificar conectividad
                val connectivityStatus = NetworkUtils.checkConnectivity(context)
                val status = when (connectivityStatus) {
                    ConnectivityStatus.FullyConnected -> ServerConnectionStatus.FullyConnected
                    ConnectivityStatus.NoInternet -> ServerConnectionStatus.NoInternet
                }
            _connectionStatus.postValue(status)

        }
    }
}
