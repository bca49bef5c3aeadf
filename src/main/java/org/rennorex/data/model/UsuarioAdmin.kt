/*
 * Immutable account record; nombre, apellido and ultimoIntento may be null, all other fields are
 * required.
 */
package org.rennorex.data.model

data class UsuarioAdmin(
    val id: Int,
    val correo: String,
    val nombre: String?,
    val apellido: String?,
    val rol: String,
    val estado: Boolean,
    val intentos: Int,
    val ultimoIntento: String?
)
