package org.rennorex.data.models

// Contraseña revelada
data class ContrasenaPMTReveladaResponse(
    val contraseña: String,
    val advertencia: String
)
