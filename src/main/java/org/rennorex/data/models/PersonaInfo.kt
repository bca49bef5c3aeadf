/*
 * Holds a person's ID, names, boolean status and a DPI that may be null.
 */
package org.rennorex.data.models

data class PersonaInfo(
    val ID_PERSONA: Int,
    val NOMBRE: String,
    val APELLIDO: String,
    val ESTADO: Boolean,
    val DPI: String?
)
