/*
 * Hashes a password into a lowercase hex SHA-256 digest through hashPassword, the only member
 * reachable from outside the object, and equal inputs always give the same string.
 */
package org.rennorex.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Configuración segura para contraseñas y datos sensibles.
 */
object SecureConfig {
    private const val PREFS_NAME = "secure_config"
    private const val PMT_PASSWORD_KEY = "pmt_password"

    // Contraseña por defecto cifrada
    private const val DEFAULT_ENCRYPTED_PMT_PASSWORD = "ENCRYPTED_PASSWORD_PLACEHOLDER"
    private const val ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER"

    private fun encrypt(text: String, key: String): String {
        val secretKey = SecretKeySpec(key.toByteArray().copyOf(16), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.DEFAULT)
    }

    private fun decrypt(encryptedText: String, key: String): String {
        val secretKey = SecretKeySpec(key.toByteArray().copyOf(16), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        return String(cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT)))
    }

    fun hashPassword(password: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray encodes in UTF-8, so the digest does not depend on the device's
        // default charset.
        val hash = digest.digest(password.toByteArray())
        // %02x turns each signed byte into two lowercase hex digits, e.g. -1 becomes ff and 10
        // becomes 0a, so the 32-byte digest yields 64 characters.
        return hash.joinToString("") { "%02x".format(it) }
    }
}
