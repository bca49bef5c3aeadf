// Plain data and small helpers for StubServer, the stand-in for the RennoRex REST backend and the
// image-analysis service, for tests and local runs: the store's records, seed reading, multipart
// parsing, the photo check and the haversine distance.
package org.rennorex.stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Instant
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/** One account; a PMT account also carries its PMT record (pmtId, placaAgente). */
data class Cuenta(
    val id: Int,
    var nombre: String,
    var apellido: String,
    var correo: String,
    var password: String,
    val rol: String,
    var estado: Boolean,
    var intentos: Int = 0,
    var ultimoIntento: Instant? = null,
    val pmtId: Int? = null,
    val placaAgente: String? = null,
    val createdAt: Instant = Instant.now()
)

/** One accident report; pmtAsignadoId is the assigned PMT's account id. */
data class Reporte(
    val id: Int,
    val titulo: String,
    val descripcion: String,
    val latitude: Double,
    val longitude: Double,
    val altitud: String?,
    val fechaIngreso: Instant,
    var importancia: String,
    var estatus: String,
    var accion: String? = null,
    var pmtAsignadoId: Int? = null
)

/** Thrown by a route to answer {"success": false, "message": ...} with the given status. */
class HttpError(val status: Int, override val message: String) : Exception(message)

class SeedCuenta(
    val nombre: String,
    val apellido: String,
    val correo: String,
    val password: String,
    val rol: String,
    val estado: Boolean,
    val placaAgente: String?
)

class Seed(val pmtPassword: String, val cuentas: List<SeedCuenta>)

fun readSeed(file: File): Seed {
    require(file.isFile) { "No se encontró el archivo semilla: ${file.absolutePath}" }
    val root = JsonParser.parseString(file.readText()).asJsonObject
    val cuentas = root.getAsJsonArray("cuentas").map { element ->
        val o = element.asJsonObject
        SeedCuenta(
            nombre = o.text("nombre"),
            apellido = o.text("apellido"),
            correo = o.text("correo"),
            password = o.text("password"),
            rol = o.text("rol"),
            estado = o.get("estado")?.asBoolean ?: true,
            placaAgente = o.textOrNull("placaAgente")
        )
    }
    return Seed(root.text("pmtPassword"), cuentas)
}

/** A JSON field as text; missing, null or non-scalar gives "". */
fun JsonObject.text(key: String): String = textOrNull(key) ?: ""

fun JsonObject.textOrNull(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

// ============ MULTIPART ============

class Part(val name: String, val filename: String?, val bytes: ByteArray) {
    fun text(): String = String(bytes, Charsets.UTF_8)
}

/** Splits a multipart/form-data body into its parts; anything malformed is a 400. */
fun parseMultipart(contentType: String?, body: ByteArray): List<Part> {
    val boundary = contentType
        ?.let { Regex("boundary=(\"?)([^\";]+)\\1").find(it)?.groupValues?.get(2) }
        ?: throw HttpError(400, "Se esperaba multipart/form-data")
    val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    val nextDelimiter = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
    val crlf = "\r\n".toByteArray(Charsets.ISO_8859_1)
    val blankLine = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
    val malformed = HttpError(400, "Cuerpo multipart mal formado")

    val parts = mutableListOf<Part>()
    var pos = body.indexOf(delimiter, 0)
    if (pos < 0) throw malformed
    while (true) {
        pos += delimiter.size
        if (body.startsWith("--".toByteArray(), pos)) break
        val lineEnd = body.indexOf(crlf, pos)
        val headersEnd = body.indexOf(blankLine, lineEnd)
        if (lineEnd < 0 || headersEnd <= lineEnd) throw malformed
        val headers = String(body, lineEnd + 2, headersEnd - lineEnd - 2, Charsets.UTF_8)
        val contentStart = headersEnd + 4
        val contentEnd = body.indexOf(nextDelimiter, contentStart)
        if (contentEnd < 0) throw malformed
        val disposition = headers.split("\r\n")
            .firstOrNull { it.startsWith("Content-Disposition:", ignoreCase = true) } ?: ""
        val name = Regex(";\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: throw malformed
        val filename = Regex(";\\s*filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
        parts += Part(name, filename, body.copyOfRange(contentStart, contentEnd))
        pos = contentEnd + 2
    }
    return parts
}

private fun ByteArray.startsWith(prefix: ByteArray, at: Int = 0): Boolean =
    at >= 0 && at + prefix.size <= size && prefix.indices.all { this[at + it] == prefix[it] }

private fun ByteArray.indexOf(target: ByteArray, from: Int): Int {
    if (from < 0) return -1
    for (i in from..size - target.size) {
        if (startsWith(target, i)) return i
    }
    return -1
}

// ============ IMAGE AND DISTANCE ============

private val JPEG = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte())
private val PNG = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)

/** The classifier stand-in: JPEG or PNG bytes count as an accident photo. */
fun isAccidentPhoto(bytes: ByteArray): Boolean = bytes.startsWith(JPEG) || bytes.startsWith(PNG)

/** Great-circle distance in metres (haversine, mean Earth radius). */
fun distanciaMetros(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
    return 2 * 6_371_000.0 * asin(sqrt(min(1.0, a)))
}
