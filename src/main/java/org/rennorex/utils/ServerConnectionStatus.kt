package org.rennorex.utils

/**
 * Estados posibles de conexión al servidor.
 *
 * @see ServerConnectionMonitor
 */
enum class ServerConnectionStatus {
    /**
     * Filled one-to-one from ConnectivityStatus by ServerConnectionMonitor.checkServerConnection.
     */
    FullyConnected, // Conexión completa
    NoInternet      // Sin internet o servidor no disponible
}
