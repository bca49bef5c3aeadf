package org.rennorex.data.models

/**
 * Modelo de respuesta de validación
 */
data class ValidacionPasswordResponse(
    val valida: Boolean
)
