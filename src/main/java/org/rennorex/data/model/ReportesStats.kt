/*
 * Report counts by status, returned inside EstadisticasResponse, alongside an overall total.
 */
package org.rennorex.data.model

data class ReportesStats(
    val total: Int,
    val pendientes: Int,
    val enCurso: Int,
    val atendidos: Int,
    val cerrados: Int
)
