/*
 * Holds the fields sent to register a PMT agent, serialized with Gson.
 */
package org.rennorex.data.models

import com.google.gson.annotations.SerializedName

/**
 * JSON keys mix case: correo and password are lowercase, the others uppercase.
 */
data class RegisterPMTRequest(
    @SerializedName("NOMBRE")
    val NOMBRE: String,
    
    @SerializedName("APELLIDO")
    val APELLIDO: String,
    
    @SerializedName("correo")
    val CORREO : String,
    
    @SerializedName("password")
    val PASSWORD : String,
    
    @SerializedName("PLACA_AGENTE")
    val PLACA_AGENTE: String
)
