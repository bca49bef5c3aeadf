/*
 * Holds a place with a string id, coordinates, address and optional text.
 */
package org.rennorex.data.models

data class Location(
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val address: String,
    val name: String?,
    val description: String?
)
