/*
 * Holds one record with an ID, two date strings and an active flag.
 */
package org.rennorex.data.models

data class HistorialContrasenaPMTResponse(
    val ID: Int,
    val FECHA_CREACION: String,
    val FECHA_ACTUALIZACION: String,
    val ACTIVA: Boolean
)
