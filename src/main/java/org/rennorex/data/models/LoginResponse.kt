/*
 * Pairs the access_token string with the UserLoginInfo returned by login.
 */
package org.rennorex.data.models

data class LoginResponse(
    val access_token: String,
    val user: UserLoginInfo
)
