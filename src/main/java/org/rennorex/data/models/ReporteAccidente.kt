/*
 * Accident report row that keeps coordinates and status as raw strings, with assignment flags
 * defaulting to false and nullable PMT fields, and derives typed values through getters.
 */
package org.rennorex.data.models

data class ReporteAccidente(
    val REPORTE_ID: Int,
    val TITULO: String,
    val DESCRIPCION: String,
    val LATITUDE: String,
    val LONGITUDE: String,
    val ALTITUD: String?,
    val FECHA_INGRESO: String,
    val IMPORTANCIA_NOMBRE: String,
    val ESTATUS_NOMBRE: String,
    val ACCION_NOMBRE: String? = null,
    val PUEDE_TOMAR: Boolean = false,
    val ASIGNADO_A_PMT: Boolean = false,
    val PMT_ASIGNADO_NOMBRE: String? = null,
    val PMT_ASIGNADO_ID: Int? = null
) {
    // Coordenadas numéricas (0.0 si el texto no es un número) y estado derivado del nombre
    val LATITUD: Double get() = LATITUDE.toDoubleOrNull() ?: 0.0
    val LONGITUD: Double get() = LONGITUDE.toDoubleOrNull() ?: 0.0
    /**
     * The getter runs on every read, building a new EstatusReporte with the status name passed as
     * both arguments.
     */
    val ESTATUS: EstatusReporte get() = EstatusReporte(ESTATUS_NOMBRE, ESTATUS_NOMBRE)
}
