package org.rennorex.data.model

import org.rennorex.data.models.Usuario

/**
 * Respuesta de registro de usuario
 */
data class RegisterResponse(
    val success: Boolean,
    val message: String,
    val data: Usuario?
)
