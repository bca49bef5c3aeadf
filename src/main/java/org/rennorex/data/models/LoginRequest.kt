/*
 * Carries the correo and password strings sent in a login request.
 */
package org.rennorex.data.models

data class LoginRequest(
    val correo: String,
    val password: String
)
