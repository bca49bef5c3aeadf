/*
 * Reads and writes the app's location settings as a four-key JSON file named config.json, where a
 * copy saved in internal storage takes precedence over the bundled asset. getCurrentConfig tries
 * the internal copy first and falls back to readConfig on any failure, so the asset supplies the
 * values until saveConfig has written once. updateChiantlaRestriction reads the current values,
 * changes only the flag and writes all four back, into the same file ConfigManager.init prefers
 * when it exists.
 */
package org.rennorex.utils

import android.content.Context
import android.util.Log
import java.io.IOException
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object ConfigUtils {

    private const val CONFIG_FILE = "config.json"

    /**
     * Mirrors the JSON keys one to one; parsing requires every key, so a file missing any of them
     * yields null rather than a partial config.
     */
    data class AppConfig(
        val enableChiantlaRestriction: Boolean,
        val defaultLatitude: Double,
        val defaultLongitude: Double,
        val defaultAltitude: Double
    )

    private const val SPECIAL_ADMIN_EMAIL = "admin@university.example"

    fun isSpecialAdmin(userEmail: String?): Boolean {
        // A null email gives false because the safe call yields null and null == true is false;
        // letter case is ignored.
        return userEmail?.equals(SPECIAL_ADMIN_EMAIL, ignoreCase = true) == true
    }

    /**
     * Reads the bundled asset only, never the saved copy; I/O and parsing errors are both logged
     * and become null.
     */
    fun readConfig(context: Context): AppConfig? {
        return try {
            val inputStream = context.assets.open(CONFIG_FILE)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()

            val jsonString = String(buffer)
            val jsonObject = JSONObject(jsonString)

            AppConfig(
                enableChiantlaRestriction = jsonObject.getBoolean("enableChiantlaRestriction"),
                defaultLatitude = jsonObject.getDouble("defaultLatitude"),
                defaultLongitude = jsonObject.getDouble("defaultLongitude"),
                defaultAltitude = jsonObject.getDouble("defaultAltitude")
            )
        } catch (e: IOException) {
            Log.e("ConfigUtils", "Error reading config file", e)
            null
        } catch (e: Exception) {
            Log.e("ConfigUtils", "Error parsing config file", e)
            null
        }
    }

    /**
     * Without MODE_APPEND the internal file is replaced whole, so every field must be present in
     * config; toString(2) indents by two spaces.
     */
    fun saveConfig(context: Context, config: AppConfig): Boolean {
        return try {
            val jsonObject = JSONObject().apply {
                put("enableChiantlaRestriction", config.enableChiantlaRestriction)
                put("defaultLatitude", config.defaultLatitude)
                put("defaultLongitude", config.defaultLongitude)
                put("defaultAltitude", config.defaultAltitude)
            }

            val outputStream = context.openFileOutput(CONFIG_FILE, Context.MODE_PRIVATE)
            outputStream.write(jsonObject.toString(2).toByteArray())
            outputStream.close()

            Log.d("ConfigUtils", "Config saved successfully: $jsonObject")
            true
        } catch (e: Exception) {
            Log.e("ConfigUtils", "Error saving config file", e)
            false
        }
    }

    /**
     * A missing internal file and an unparsable one both land in the catch and fall back to the
     * asset.
     */
    fun getCurrentConfig(context: Context): AppConfig? {
        return try {
            val inputStream = context.openFileInput(CONFIG_FILE)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()

            val jsonString = String(buffer)
            val jsonObject = JSONObject(jsonString)

            AppConfig(
                enableChiantlaRestriction = jsonObject.getBoolean("enableChiantlaRestriction"),
                defaultLatitude = jsonObject.getDouble("defaultLatitude"),
                defaultLongitude = jsonObject.getDouble("defaultLongitude"),
                defaultAltitude = jsonObject.getDouble("defaultAltitude")
            )
        } catch (e: Exception) {
            // Si no hay configuración guardada, leer de assets
            Log.d("ConfigUtils", "No internal config found, reading from assets")
            readConfig(context)
        }
    }

    fun isChiantlaRestrictionEnabled(context: Context): Boolean {
        // When neither source yields a config, the restriction counts as enabled.
        return getCurrentConfig(context)?.enableChiantlaRestriction ?: true
    }

    fun updateChiantlaRestriction(context: Context, enabled: Boolean): Boolean {
        // If no config can be read at all, nothing is written and false is returned.
        val currentConfig = getCurrentConfig(context) ?: return false
        val updatedConfig = currentConfig.copy(enableChiantlaRestriction = enabled)
        return saveConfig(context, updatedConfig)
    }

    /**
     * Lets Java call this as a static method on ConfigUtils without going through INSTANCE.
     */
    @JvmStatic
    fun shouldValidateChiantlaLocation(context: Context): Boolean {
        return isChiantlaRestrictionEnabled(context)
    }
}
