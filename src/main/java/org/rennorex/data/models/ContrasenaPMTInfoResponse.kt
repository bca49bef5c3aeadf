package org.rennorex.data.models

// Información de contraseña PMT
data class ContrasenaPMTInfoResponse(
    val mensaje: String,
    val fechaActualizacion: String,
    val activa: Boolean
)
