/*
 * Admin statistics reply, pairing user and report counters in one object.
 */
package org.rennorex.data.model

data class EstadisticasResponse(
    val usuarios: UsuariosStats,
    val reportes: ReportesStats
)
