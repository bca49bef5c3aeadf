/*
 * Holds one user record; id and tipo may be null, while PLACA_AGENTE and createdAt default to
 * null.
 */
package org.rennorex.data.models

data class Usuario(
    val id: String?,
    val NOMBRE: String,
    val APELLIDO: String,
    val correo: String,
    val tipo: String?,
    val PLACA_AGENTE: String? = null,
    val createdAt: String? = null
)
