/*
 * Generic envelope pairing a success flag and optional message with a payload of type T.
 */
package org.rennorex.data.models

data class ApiResponse<T>(
    val success: Boolean,
    val message: String?,
    val data: T
)
