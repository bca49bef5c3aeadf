package org.rennorex.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Utilidades de red.
 */
object NetworkUtils {

    /**
     * FullyConnected when the active network has the internet capability. No connectivity
     * service, no active network or no capabilities all give NoInternet.
     */
    fun checkConnectivity(context: Context): ConnectivityStatus {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return ConnectivityStatus.NoInternet
        val network = connectivityManager.activeNetwork ?: return ConnectivityStatus.NoInternet
        val capabilities = connectivityManager.getNetworkCapabilities(network)
            ?: return ConnectivityStatus.NoInternet

        return if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            ConnectivityStatus.FullyConnected
        } else {
            ConnectivityStatus.NoInternet
        }
    }
}
