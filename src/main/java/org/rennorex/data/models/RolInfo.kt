package org.rennorex.data.models

// Modelo para la información de un rol
data class RolInfo(
    val NOMBRE: String,
    val DESCRIPCION: String
)
