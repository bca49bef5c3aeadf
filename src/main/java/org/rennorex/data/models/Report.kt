/*
 * Report record linking a Location and a Usuario to text status and an optional image URL.
 */
package org.rennorex.data.models

data class Report(
    val id: String,
    val title: String,
    val description: String,
    val location: Location,
    val user: Usuario,
    val createdAt: String,
    val status: String,
    val imageUrl: String?
)
