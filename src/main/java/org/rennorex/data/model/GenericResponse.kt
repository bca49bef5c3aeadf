/*
 * Minimal reply holding a success flag and a message; updateUser returns it.
 */
package org.rennorex.data.model

data class GenericResponse(
    val success: Boolean,
    val message: String
)
