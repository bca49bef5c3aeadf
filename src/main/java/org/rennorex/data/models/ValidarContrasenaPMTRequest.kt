package org.rennorex.data.models

import com.google.gson.annotations.SerializedName

/**
 * Renaming contrasena in Kotlin leaves the JSON key untouched, because the annotation fixes it.
 */
data class ValidarContrasenaPMTRequest(
    @SerializedName("password")  // Se envía como "password"
    val contrasena: String
)
