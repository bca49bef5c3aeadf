/*
 * Builds the registration body; Gson writes NOMBRE and APELLIDO uppercase, but correo and password
 * lowercase.
 */
package org.rennorex.data.models

import com.google.gson.annotations.SerializedName

data class RegisterCiudadanoRequest(
    @SerializedName("NOMBRE")   val NOMBRE: String,
    @SerializedName("APELLIDO") val APELLIDO: String,
    @SerializedName("correo")   val CORREO: String,
    @SerializedName("password") val PASSWORD: String
)
