/*
 * Cleans user profile fields: each helper trims its input and reads null as empty, so callers get
 * a trimmed value or an empty string, and a blank edit never replaces a stored value.
 */
package org.rennorex.utils

import android.util.Patterns

object UserFieldValidator {

    fun validateName(name: String?): String {
        return name?.trim()?.takeIf { it.isNotBlank() } ?: ""
    }

    fun validateEmail(email: String?): String {
        val trimmed = email?.trim() ?: ""
        return if (trimmed.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()) {
            trimmed
        } else {
            ""
        }
    }

    fun hasFieldChanged(newValue: String, originalValue: String?): Boolean {
        val new = newValue.trim()
        val original = originalValue?.trim() ?: ""
        return new.isNotEmpty() && new != original // retorna true solo si no está vacío y cambió
    }

    fun getFinalValue(newValue: String, originalValue: String?): String {
        val new = newValue.trim()
        val original = originalValue?.trim() ?: ""
        return if (new.isNotEmpty()) new else original
    }

    fun validateMinimumFields(nombre: String, apellido: String): Boolean {
        return nombre.trim().isNotEmpty() && apellido.trim().isNotEmpty()
    }

}
