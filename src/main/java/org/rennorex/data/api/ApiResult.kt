package org.rennorex.data.api

/**
 * Clases para manejo de respuestas de la API
 */

sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()

    /**
     * code is null when the call failed before any HTTP response arrived.
     */
    data class Error<T>(
        val message: String,
        val code: Int? = null,
        val errorType: ErrorType = ErrorType.UNKNOWN
    ) : ApiResult<T>()

    data class Loading<T>(val isLoading: Boolean = true) : ApiResult<T>()
}
