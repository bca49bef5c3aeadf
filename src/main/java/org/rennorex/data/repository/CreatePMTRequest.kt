/*
 * Groups five required, non-null fields for a PMT creation request.
 */
package org.rennorex.data.repository

data class CreatePMTRequest(
    val nombre: String,
    val apellido: String,
    val correo: String,
    val password: String,
    val placaAgente: String
)
