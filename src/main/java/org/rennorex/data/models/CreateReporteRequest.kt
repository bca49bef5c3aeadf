package org.rennorex.data.models

// Crear reporte
data class CreateReporteRequest(
    val titulo: String,
    val descripcion: String,
    val latitud: Double,
    val longitud: Double,
    val importancia_id: Int
)
