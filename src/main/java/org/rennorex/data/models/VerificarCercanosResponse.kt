/*
 * Holds a nearby-reports check result: a count, an importance given as text, and a new-report
 * flag.
 */
package org.rennorex.data.models

data class VerificarCercanosResponse(
    val total_reportes_cercanos: Int,
    val importancia_calculada: String,
    val es_nuevo_reporte: Boolean
)
