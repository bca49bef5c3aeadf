package org.rennorex.data.api

/**
 * Tipos de error para clasificar mensajes de error
 */
enum class ErrorType {
    NETWORK,        // Errores de conexión de red
    SERVER,         // Errores del servidor (5xx)
    CLIENT,         // Errores del cliente (4xx excepto autenticación y validación)
    /**
     * Assigned from exception message text, so any message containing "timeout" counts.
     */
    TIMEOUT,        // Errores de timeout
    AUTHENTICATION, // Errores de autenticación (401/403)
    VALIDATION,     // Errores de validación (422)
    UNKNOWN         // Otros errores
}
