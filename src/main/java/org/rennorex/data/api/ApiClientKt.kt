/*
 * Turns a suspend Retrofit call into an ApiResult, catching any Exception other than
 * CancellationException. A successful response with a body becomes Success. An HTTP error is
 * classified by status code into an ErrorType, and its message comes from the JSON error body or
 * from a fixed table keyed by code. A thrown exception is classified by case-insensitive
 * substrings of its message, and the two private helpers only build the user-facing text.
 */
@file:JvmName("ApiClientKt")

package org.rennorex.data.api

import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import retrofit2.Response

/**
 * Función helper para envolver llamadas API con manejo de errores
 */

suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): ApiResult<T> {
    return try {
        val response = apiCall()

        if (response.isSuccessful) {
            // A successful status with a null body, such as an empty 204 reply, becomes a SERVER
            // Error rather than Success.
            response.body()?.let { body ->
                ApiResult.Success(body)
            } ?: ApiResult.Error("Respuesta vacía del servidor", errorType = ErrorType.SERVER)
        } else {
            // Clasificar el tipo de error según el código HTTP
            val errorType = when (response.code()) {
                in 400..499 -> when (response.code()) {
                    // 401 and 403 are matched inside the 4xx branch before the generic case, so
                    // 404 maps to CLIENT while 503 maps to SERVER.
                    401, 403 -> ErrorType.AUTHENTICATION
                    422 -> ErrorType.VALIDATION
                    else -> ErrorType.CLIENT
                }
                in 500..599 -> ErrorType.SERVER
                else -> ErrorType.UNKNOWN
            }
            
            // Intentar obtener el mensaje de error del cuerpo de la respuesta
            val errorBody = response.errorBody()?.string()
            // The error body is read once here, because string() consumes it.
            val errorMessage = if (!errorBody.isNullOrEmpty()) {
                // Intentar parsear como JSON para obtener el campo "message"
                try {
                    val json = JSONObject(errorBody)
                    // optString returns an empty string for a missing key, so each takeIf falls
                    // through to the next source; for example, {"error":"x"} yields "x".
                    json.optString("message").takeIf { it.isNotEmpty() }
                        ?: json.optString("error").takeIf { it.isNotEmpty() }
                        ?: getErrorMessage(response.code(), response.message())
                } catch (e: Exception) {
                    // A non-JSON body, such as an HTML page, makes the JSONObject constructor
                    // throw, so the code table is used instead.
                    getErrorMessage(response.code(), response.message())
                }
            } else {
                getErrorMessage(response.code(), response.message())
            }
            
            // Para errores 401/403 (sesión expirada), personalizar el mensaje
            val finalMessage = if (errorType == ErrorType.AUTHENTICATION) {
                "Tu sesión ha expirado. Serás redirigido al inicio de sesión."
            } else {
                errorMessage
            }
            
            // The code is set only for HTTP errors; exceptions caught below leave it null.
            ApiResult.Error(finalMessage, response.code(), errorType)
        }
    } catch (e: CancellationException) {
        // CancellationException is itself an Exception, so the generic catch below would swallow
        // it without this rethrow.
        throw e
    } catch (e: Exception) {
        val errorMessage = getNetworkErrorMessage(e)
        // These checks repeat the substring tests in getNetworkErrorMessage, but an SSLException
        // message gets its own text while its type stays UNKNOWN.
        val errorType = when {
            e.message?.contains("timeout", true) == true -> ErrorType.TIMEOUT
            e.message?.contains("Unable to resolve host", true) == true -> ErrorType.NETWORK
            e.message?.contains("No address associated with hostname", true) == true -> ErrorType.NETWORK
            e.message?.contains("Software caused connection abort", true) == true -> ErrorType.NETWORK
            e.message?.contains("Connection refused", true) == true -> ErrorType.NETWORK
            else -> ErrorType.UNKNOWN
        }
        ApiResult.Error(errorMessage, errorType = errorType)
    }
}

/**
 * Obtener mensaje de error legible para códigos HTTP comunes
 */
private fun getErrorMessage(code: Int, serverMessage: String): String {
    // For 401 and 403 this text is replaced by the session-expired message in safeApiCall; an
    // unlisted code such as 418 yields "Error del servidor (418): " followed by the reason phrase.
    return when (code) {
        400 -> "Datos inválidos. Verifica la información ingresada"
        401 -> "Credenciales incorrectas. Verifica tu usuario y contraseña"
        403 -> "No tienes permisos para realizar esta acción"
        404 -> "El recurso solicitado no fue encontrado"
        422 -> "Los datos proporcionados no son válidos"
        429 -> "Demasiadas solicitudes. Intenta nuevamente en unos minutos"
        500 -> "Error interno del servidor. Intenta más tarde"
        502 -> "El servidor no está disponible temporalmente"
        503 -> "Servicio no disponible. Intenta más tarde"
        504 -> "El servidor está tardando en responder"
        else -> "Error del servidor ($code): $serverMessage"
    }
}

/**
 * Obtener mensaje de error legible para errores de red
 */
private fun getNetworkErrorMessage(exception: Exception): String {
    // The first matching substring wins; a null message skips every branch and ends with "Problema
    // desconocido".
    return when {
        exception.message?.contains("timeout", true) == true ->
            "El servidor está tardando mucho en responder. Verifica tu conexión"
        exception.message?.contains("Unable to resolve host", true) == true ->
            "No se puede conectar al servidor. Verifica tu conexión a internet"
        exception.message?.contains("No address associated with hostname", true) == true ->
            "Problema de conexión de red. Verifica tu internet"
        exception.message?.contains("Software caused connection abort", true) == true ->
            "Conexión interrumpida. Intenta nuevamente"
        exception.message?.contains("Connection refused", true) == true ->
            "El servidor no está disponible en este momento"
        exception.message?.contains("SSLException", true) == true ->
            "Error de seguridad en la conexión"
        else -> "Error de conexión: ${exception.message ?: "Problema desconocido"}"
    }
}
