package org.rennorex.utils

import android.content.Context
import android.location.Location

object ChiantlaValidator {

    // Polygon vertices as [lat, lon] pairs; the last point closes the polygon
    private val CHIANTLA_POLYGON = arrayOf(
        doubleArrayOf(15.359808523194175, -91.46299492341899),
        doubleArrayOf(15.351012544411518, -91.46299492341899),
        doubleArrayOf(15.351012544411518, -91.45466008864105),
        doubleArrayOf(15.359808523194175, -91.45466008864105),
        doubleArrayOf(15.359808523194175, -91.46299492341899)
    )

    // Center of Chiantla
    private const val CHIANTLA_CENTER_LAT = 15.355410533802846
    private const val CHIANTLA_CENTER_LON = -91.45882750602999

    // Maximum distance from center (in meters)
    private const val MAX_DISTANCE_FROM_CENTER = 2000.0

    /**
     * Validates if the given coordinates are within the Chiantla polygon
     * Can be controlled via config file
     * @param context Application context
     * @param latitude User's latitude
     * @param longitude User's longitude
     * @return true if the location is within Chiantla or restriction is disabled, false otherwise
     */
    fun isWithinChiantla(
        context: Context,
        latitude: Double,
        longitude: Double
    ): Boolean {
        // Initialize ConfigManager and check if restriction is enabled
        ConfigManager.init(context)
        // The flag comes from ConfigManager, which reads the bundled config.json. When the flag is
        // off, every point passes, including 0,0.
        if (!ConfigManager.isChiantlaRestrictionEnabled()) {
            return true // Restriction disabled: accept any location
        }

        // An exact 0.0 in either coordinate is taken as no fix. A real point on the equator or
        // prime meridian is rejected too, but it is far outside the area anyway.
        if (latitude == 0.0 || longitude == 0.0) {
            return false // Invalid coordinates
        }

        // First check if it's within reasonable distance
        if (!isWithinReasonableDistance(latitude, longitude)) {
            // Every polygon corner is about 660 m from the center, half the diagonal of a box
            // roughly 980 m by 890 m. So this 2000 m check never rejects a point the polygon would
            // accept.
            return false
        }

        // Then check if it's within the polygon
        return isPointInPolygon(latitude, longitude, CHIANTLA_POLYGON)
    }

    /**
     * Checks if the location is within a reasonable distance from Chiantla center
     */
    private fun isWithinReasonableDistance(latitude: Double, longitude: Double): Boolean {
        val centerLocation = Location("center").apply {
            this.latitude = CHIANTLA_CENTER_LAT
            this.longitude = CHIANTLA_CENTER_LON
        }

        val userLocation = Location("point").apply {
            this.latitude = latitude
            this.longitude = longitude
        }

        // distanceTo returns meters as a Float.
        val distance = centerLocation.distanceTo(userLocation)
        return distance <= MAX_DISTANCE_FROM_CENTER
    }

    /**
     * Implements the ray casting algorithm to determine if a point is inside a polygon
     * @param lat Latitude of the point
     * @param lon Longitude of the point
     * @param polygon Array of polygon vertices [lat, lon]
     * @return true if the point is inside the polygon
     */
    private fun isPointInPolygon(
        lat: Double,
        lon: Double,
        polygon: Array<DoubleArray>
    ): Boolean {
        var inside = false
        // j starts at the last vertex, so the first edge pairs it with vertex 0. Because the
        // closing point repeats vertex 0, that edge has zero length and is skipped.
        var j = polygon.size - 1

        for (i in polygon.indices) {
            val xi = polygon[i][1] // longitude
            val yi = polygon[i][0] // latitude
            val xj = polygon[j][1] // longitude
            val yj = polygon[j][0] // latitude

            // Only edges that straddle the latitude count, which also ensures yj != yi before the
            // division. Example: at the center, only the east edge (lon -91.45466) lies east of
            // -91.45883. That gives one crossing, so the point is inside.
            if (((yi > lat) != (yj > lat)) &&
                (lon < (xj - xi) * (lat - yi) / (yj - yi) + xi)) {
                inside = !inside
            }
            j = i
        }

        return inside
    }

    /**
     * Gets the error message for invalid locations
     * @param latitude User's latitude
     * @param longitude User's longitude
     * @return Error message to display to the user
     */
    fun getLocationErrorMessage(latitude: Double, longitude: Double): String {
        val distance = getDistanceFromChiantlaCenter(latitude, longitude)

        return when {
            // Thresholds are meters from the center: over 10 km, then over 2 km. The else branch
            // covers points within 2 km that failed anyway.
            distance > 10000 -> "Solo puedes realizar reportes en el centro de Chiantla"
            distance > MAX_DISTANCE_FROM_CENTER -> "Tu ubicación está fuera del área permitida del centro de Chiantla"
            else -> "Ubicación no válida para reportes en el centro de Chiantla"
        }
    }

    /**
     * Calculates the distance from Chiantla center
     */
    private fun getDistanceFromChiantlaCenter(latitude: Double, longitude: Double): Float {
        val centerLocation = Location("center").apply {
            this.latitude = CHIANTLA_CENTER_LAT
            this.longitude = CHIANTLA_CENTER_LON
        }

        val userLocation = Location("point").apply {
            this.latitude = latitude
            this.longitude = longitude
        }

        return centerLocation.distanceTo(userLocation)
    }

    /**
     * Accepts new polygon coordinates [lat, lon]; currently has no effect
     * @param newPolygon New array of polygon coordinates [lat, lon]
     */
    fun updatePolygonCoordinates(newPolygon: Array<DoubleArray>) {
        // The coordinates are fixed; nothing is updated
    }

    /**
     * Gets debug information about the current location validation
     */
    fun getValidationInfo(
        context: Context,
        latitude: Double,
        longitude: Double
    ): String {
        // The polygon and radius results ignore the restriction flag; only the last line applies
        // it.
        val distance = getDistanceFromChiantlaCenter(latitude, longitude)
        val isInPolygon = isPointInPolygon(latitude, longitude, CHIANTLA_POLYGON)
        val isReasonableDistance = isWithinReasonableDistance(latitude, longitude)

        return """
            Validación de ubicación:
            - Coordenadas: $latitude, $longitude
            - Distancia del centro: ${distance.toInt()}m
            - Dentro del polígono: $isInPolygon
            - Dentro del radio: $isReasonableDistance
            - Válido para Chiantla: ${isWithinChiantla(context, latitude, longitude)}
        """.trimIndent()
    }
}
