package org.rennorex.data.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import org.rennorex.data.models.UserLoginInfo

class SessionManager(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private val gson = Gson()

    companion object {
        private const val PREF_NAME = "RennoRexSession"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_USER_INFO = "user_info"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
    }

    // Guardar datos de login
    fun saveLoginData(accessToken: String, userInfo: UserLoginInfo) {
        // All three keys go in one edit so they are written together. apply() saves to disk in the
        // background and reports no failure.
        preferences.edit().apply {
            putString(KEY_ACCESS_TOKEN, accessToken)
            putString(KEY_USER_INFO, gson.toJson(userInfo))
            putBoolean(KEY_IS_LOGGED_IN, true)
            apply()
        }
    }

    // Obtener token de acceso
    fun getAccessToken(): String? {
        return preferences.getString(KEY_ACCESS_TOKEN, null)
    }

    // Obtener token de acceso (alias de getAccessToken)
    fun getToken(): String? {
        return getAccessToken()
    }

    // Obtener información del usuario
    fun getUserInfo(): UserLoginInfo? {
        val userInfoJson = preferences.getString(KEY_USER_INFO, null)
        return if (userInfoJson != null) {
            // JSON that Gson cannot parse gives null, the same result callers get when no user is
            // stored.
            try {
                gson.fromJson(userInfoJson, UserLoginInfo::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    // Verificar si el usuario está logueado
    fun isLoggedIn(): Boolean {
        // Both the flag and a stored token are needed, so a true flag with no token reads as
        // logged out.
        return preferences.getBoolean(KEY_IS_LOGGED_IN, false) && getAccessToken() != null
    }

    // Cerrar sesión
    fun logout() {
        preferences.edit().apply {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_USER_INFO)
            // The flag is set to false rather than removed, and isLoggedIn treats both the same
            // way.
            putBoolean(KEY_IS_LOGGED_IN, false)
            apply()
        }
    }

    // Limpiar sesión (alias de logout)
    fun clearSession() {
        logout()
    }

    // Obtener rol del usuario
    fun getUserRole(): String? {
        return getUserInfo()?.rol
    }

    // Obtener header de autorización
    fun getAuthorizationHeader(): String? {
        val token = getAccessToken()
        // For token abc123 this returns "Bearer abc123".
        return if (token != null) "Bearer $token" else null
    }

    // Obtener ID del usuario (campo sub)
    fun getUserId(): Int? {
        return getUserInfo()?.sub
    }

    // Obtener ID de persona
    fun getPersonaId(): Int? {
        return getUserInfo()?.personaId
    }

    // Verificar si el usuario es ADMIN
    fun isAdmin(): Boolean {
        // This is an exact, case-sensitive match. With no stored user or role it returns false.
        return getUserRole() == "ADMIN"
    }

    // Verificar si el usuario es PMT
    fun isPMT(): Boolean {
        return getUserRole() == "PMT"
    }

    // Verificar si el usuario es CIUDADANO
    fun isCiudadano(): Boolean {
        return getUserRole() == "CIUDADANO"
    }
}
