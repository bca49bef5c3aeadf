/*
 * Data class holding four Int counts, with generated equality and copy.
 */
package org.rennorex.data.model

data class UsuariosStats(
    val total: Int,
    val ciudadanos: Int,
    val pmt: Int,
    val admins: Int
)
