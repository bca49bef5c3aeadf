package org.rennorex.data.models

// Estatus
data class EstatusReporte(
    val NOMBRE: String,
    val DESCRIPCION: String
)
