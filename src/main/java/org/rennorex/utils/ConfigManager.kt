package org.rennorex.utils

import android.content.Context
import org.json.JSONObject

object ConfigManager {
    private var config: JSONObject? = null

    fun init(context: Context) {
        // Reads on every call, so a switch saved by ConfigUtils (files/config.json, which shadows
        // the asset) is what the callers see. A failed read stores the fallback.
        try {
            val saved = context.getFileStreamPath("config.json")
            val jsonString = (if (saved.exists()) saved.inputStream() else context.assets.open("config.json"))
                .bufferedReader()
                .use { it.readText() }
            config = JSONObject(jsonString)
        } catch (e: Exception) {
            // Default config if file is missing or invalid
            config = JSONObject().apply {
                put("enableChiantlaRestriction", true)
                // This default point lies inside ChiantlaValidator's polygon, so it passes the
                // area check.
                put("defaultLatitude", 15.3575008)
                put("defaultLongitude", -91.4592018)
                put("defaultAltitude", 1966.31)
            }
        }
    }

    fun isChiantlaRestrictionEnabled(): Boolean {
        // A missing key and a call before init both mean restricted.
        return config?.optBoolean("enableChiantlaRestriction", true) ?: true
    }

    fun getDefaultLatitude(): Double {
        return config?.optDouble("defaultLatitude", 15.3575008) ?: 15.3575008
    }

    fun getDefaultLongitude(): Double {
        return config?.optDouble("defaultLongitude", -91.4592018) ?: -91.4592018
    }

    fun getDefaultAltitude(): Double {
        return config?.optDouble("defaultAltitude", 1966.31) ?: 1966.31
    }
}
