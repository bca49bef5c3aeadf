package org.rennorex.data.models

/**
 * Callers may leave out estado, which then holds 1, and pmt, which then holds null.
 */
data class UserLoginInfo(
    val sub: Int,
    val rol: String,
    val personaId: Int,
    val estado: Int = 1,  // Por defecto "1"
    val pmt: PMTInfo? = null  // Información de PMT si aplica
)
