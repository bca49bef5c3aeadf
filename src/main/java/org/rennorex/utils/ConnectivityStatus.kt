/*
 * Labels a connection as fully connected or lacking internet access.
 */
package org.rennorex.utils

enum class ConnectivityStatus {
    FullyConnected,
    NoInternet
}
