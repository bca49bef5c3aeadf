/*
 * Every field is nullable and defaults to null, so any may be omitted.
 */
package org.rennorex.data.repository

data class UpdatePMTRequest(
    val nombre: String? = null,
    val apellido: String? = null, 
    val correo: String? = null,
    val password: String? = null,
    val placaAgente: String? = null
)
