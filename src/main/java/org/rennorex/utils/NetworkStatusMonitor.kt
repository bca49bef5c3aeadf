package org.rennorex.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Monitor del estado de la red local.
 *
 * Emite Connected o Disconnected según la red por defecto del dispositivo.
 */
class NetworkStatusMonitor(private val context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val _networkStatus = MutableLiveData<NetworkState>()
    val networkStatus: LiveData<NetworkState> = _networkStatus

    /**
     * Null while not registered, so repeated start or stop calls do nothing.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun startMonitoring() {
        if (networkCallback != null) return

        // Callbacks arrive on a connectivity thread, hence postValue.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                _networkStatus.postValue(NetworkState.Connected)
            }

            override fun onLost(network: Network) {
                _networkStatus.postValue(NetworkState.Disconnected)
            }
        }

        try {
            connectivityManager.registerDefaultNetworkCallback(callback)
            networkCallback = callback
        } catch (e: Exception) {
            Log.e("NetworkStatusMonitor", "Error registrando callback de red: ${e.message}")
        }

        // Estado actual al iniciar
        val currentState = if (NetworkUtils.checkConnectivity(context) == ConnectivityStatus.FullyConnected) {
            NetworkState.Connected
        } else {
            NetworkState.Disconnected
        }
        _networkStatus.postValue(currentState)
    }

    fun stopMonitoring() {
        val callback = networkCallback ?: return
        networkCallback = null
        try {
            connectivityManager.unregisterNetworkCallback(callback)
        } catch (e: IllegalArgumentException) {
            // The callback was not registered; nothing to undo.
            Log.w("NetworkStatusMonitor", "Callback no registrado: ${e.message}")
        }
    }
}
