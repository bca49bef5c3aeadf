/*
 * Groups NOMBRE, APELLIDO and CORREO, all three required and non-null, for a user update request.
 */
package org.rennorex.data.models

data class UpdateUserRequest(
    val NOMBRE: String,
    val APELLIDO: String,
    val CORREO: String
)
