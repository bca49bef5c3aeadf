/*
 * Holds an importance entry: id, name, description and a color string.
 */
package org.rennorex.data.models

data class ImportanciaColor(
    val id: Int,
    val nombre: String,
    val descripcion: String,
    val color: String
)
