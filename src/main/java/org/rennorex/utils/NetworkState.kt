package org.rennorex.utils

/**
 * Estados de la red.
 */
enum class NetworkState {
    /**
     * ServerConnectionMonitor maps both Disconnected and a null value to NoInternet.
     */
    Connected,
    Disconnected
}
