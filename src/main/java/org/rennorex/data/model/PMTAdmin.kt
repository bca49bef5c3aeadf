/*
 * PMT agent row for admin lists; usuarioId and the name fields may be null.
 */
package org.rennorex.data.model

data class PMTAdmin(
    val id: Int,
    val usuarioId: Int?,
    val placaAgente: String,
    val nombre: String?,
    val apellido: String?,
    val correo: String?,
    val estado: Boolean
)
