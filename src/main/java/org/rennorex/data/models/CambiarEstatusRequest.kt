package org.rennorex.data.models

// Cambiar estatus
data class CambiarEstatusRequest(
    val ESTATUS: String,
    val ACCION: String,
    val COMENTARIO: String? = null
)
