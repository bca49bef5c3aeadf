// StubServer: a stand-in for the RennoRex REST backend (routes under /api/) and the image-analysis
// service (/predict-image), for tests and local runs. It serves both on one port on 127.0.0.1,
// keeps everything in memory, starts from stubs/seed.json and follows the server contract
// (shared API.md): accounts and tokens, login blocking, registrations, reports with the 10 m rule,
// PMT status moves and the admin routes.
package org.rennorex.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private const val ADMIN = "ADMIN"
private const val PMT = "PMT"
private const val CIUDADANO = "CIUDADANO"
private const val OPEN = "OPEN"
private const val ANY = "ANY"

private const val PENDIENTE = "PENDIENTE"
private const val EN_CURSO = "EN_CURSO"
private const val ATENDIDO = "ATENDIDO"
private const val CERRADO = "CERRADO"
private val IMPORTANCIAS = listOf("BAJA", "MEDIA", "ALTA")

private const val MAX_INTENTOS = 5
private val BLOQUEO: Duration = Duration.ofMinutes(15)
private const val RADIO_METROS = 10.0

class StubServer(
    port: Int = 0,
    seedFile: File = File(System.getProperty("stubs.seed", "stubs/seed.json"))
) {
    private class Reply(val status: Int, val body: Any?)
    private class Call(val caller: Cuenta?, val params: List<String>, val headers: Headers, val body: ByteArray)
    private class Route(val method: String, val path: Regex, val access: String, val handler: (Call) -> Reply)

    private val requestedPort = port
    private val seed = readSeed(seedFile)
    private val lock = Any()
    private val random = SecureRandom()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    private val cuentasStore = mutableListOf<Cuenta>()
    private val reportesStore = mutableListOf<Reporte>()
    private val tokens = mutableMapOf<String, Int>()
    private var nextCuentaId = 1
    private var nextPmtId = 1
    private var nextReporteId = 1

    /** The port actually bound; the requested one until start() runs. */
    var port: Int = port
        private set
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"
    val predictUrl: String get() = "http://127.0.0.1:$port/predict-image"

    /** The shared PMT registration password (what pmt-password/validar compares with). */
    var pmtPassword: String = ""

    init {
        reset()
    }

    // ============ LIFECYCLE ============

    fun start(): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        executor = Executors.newCachedThreadPool().also { http.executor = it }
        http.start()
        server = http
        port = http.address.port
        return port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Back to the seed: seed accounts, seed PMT password, no reports, no tokens. */
    fun reset() = synchronized(lock) {
        cuentasStore.clear()
        reportesStore.clear()
        tokens.clear()
        nextCuentaId = 1
        nextPmtId = 1
        nextReporteId = 1
        pmtPassword = seed.pmtPassword
        for (c in seed.cuentas) {
            crearCuenta(c.nombre, c.apellido, c.correo, c.password, c.rol, c.estado, c.placaAgente)
        }
    }

    // ============ STATE FOR TESTS ============

    val cuentas: List<Cuenta> get() = synchronized(lock) { cuentasStore.toList() }

    /** Every report, oldest first; the objects are the live ones. */
    val reportes: List<Reporte> get() = synchronized(lock) { reportesStore.toList() }

    /** The live account with this correo (ignoring case), or null. */
    fun account(correo: String): Cuenta? = synchronized(lock) { findCuenta(correo) }

    fun reporte(id: Int): Reporte? = synchronized(lock) { reportesStore.find { it.id == id } }

    fun addReporte(
        titulo: String,
        latitude: Double,
        longitude: Double,
        estatus: String = PENDIENTE,
        importancia: String = "BAJA",
        pmtAsignadoId: Int? = null,
        descripcion: String = "Reporte de prueba"
    ): Reporte = synchronized(lock) {
        nuevoReporte(titulo, descripcion, latitude, longitude, null).also {
            it.estatus = estatus
            it.importancia = importancia
            it.pmtAsignadoId = pmtAsignadoId
        }
    }

    // ============ ROUTES ============

    private val routes = listOf(
        Route("POST", Regex("/api/auth/login"), OPEN) { login(json(it.body)) },
        Route("POST", Regex("/api/auth/register/ciudadano"), OPEN) { registrar(json(it.body), CIUDADANO) },
        Route("POST", Regex("/api/auth/register/pmt"), OPEN) { registrar(json(it.body), PMT) },
        Route("POST", Regex("/api/pmt-password/validar"), OPEN) {
            ok(mapOf("valida" to (json(it.body).text("password") == pmtPassword)))
        },
        Route("POST", Regex("/predict-image"), OPEN) { predict(it.headers, it.body) },
        Route("GET", Regex("/api/reporte-accidente/ciudadano-view"), ANY) {
            ok(reportesRecientes().map { r -> reporteJson(r, null) })
        },
        Route("GET", Regex("/api/reporte-accidente/pmt-view"), PMT) {
            ok(reportesRecientes().map { r -> reporteJson(r, it.caller) })
        },
        Route("PATCH", Regex("/api/reporte-accidente/(\\d+)/cambiar-estatus"), PMT) {
            cambiarEstatus(it.caller!!, it.params[0], json(it.body))
        },
        Route("GET", Regex("/api/admin/usuarios"), ADMIN) { Reply(200, cuentasStore.map(::usuarioAdmin)) },
        Route("GET", Regex("/api/admin/estadisticas"), ADMIN) { Reply(200, estadisticas()) },
        Route("GET", Regex("/api/admin/pmt"), ADMIN) {
            Reply(200, cuentasStore.filter { c -> c.pmtId != null }.map(::pmtAdmin))
        },
        Route("PATCH", Regex("/api/admin/usuarios/(\\d+)/estado"), ADMIN) {
            val cuenta = cuentaPorId(it.params[0])
            val estado = json(it.body).get("estado")
                ?.takeIf { e -> e.isJsonPrimitive && e.asJsonPrimitive.isBoolean }
                ?: throw HttpError(400, "El campo estado debe ser booleano")
            cuenta.estado = estado.asBoolean
            ok(usuarioAdmin(cuenta), if (cuenta.estado) "Usuario activado" else "Usuario desactivado")
        },
        Route("PATCH", Regex("/api/admin/usuarios/(\\d+)/resetear-intentos"), ADMIN) {
            val cuenta = cuentaPorId(it.params[0])
            cuenta.intentos = 0
            cuenta.ultimoIntento = null
            ok(usuarioAdmin(cuenta), "Intentos reseteados")
        },
        Route("PATCH", Regex("/api/admin/usuarios/(\\d+)/cambiar-password"), ADMIN) {
            val cuenta = cuentaPorId(it.params[0])
            cuenta.password = passwordValida(json(it.body).text("password"))
            ok(null, "Contraseña actualizada")
        },
        Route("POST", Regex("/api/admin/crear-admin"), ADMIN) {
            val body = json(it.body)
            val cuenta = crearCuenta(
                body.text("nombre"), body.text("apellido"), body.text("correo"), body.text("password"),
                ADMIN, true, null
            )
            Reply(201, apiResponse(usuarioAdmin(cuenta), "Administrador creado"))
        },
        Route("GET", Regex("/api/admin/pmt-password/revelar"), ADMIN) {
            ok(
                mapOf(
                    "contraseña" to pmtPassword,
                    "advertencia" to "Comparte esta contraseña solo con agentes PMT autorizados"
                )
            )
        },
        Route("PATCH", Regex("/api/admin/pmt-password/actualizar"), ADMIN) {
            pmtPassword = passwordValida(json(it.body).text("nuevaContraseña"))
            ok(null, "Contraseña PMT actualizada")
        }
    )

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val body = exchange.requestBody.readBytes()
            synchronized(lock) { dispatch(exchange.requestMethod, exchange.requestURI.path, exchange.requestHeaders, body) }
        } catch (e: HttpError) {
            Reply(e.status, mapOf("success" to false, "message" to e.message))
        } catch (e: Exception) {
            Reply(500, mapOf("success" to false, "message" to "Error interno: ${e.message}"))
        }
        val bytes = gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(method: String, path: String, headers: Headers, body: ByteArray): Reply {
        val clean = path.trimEnd('/')
        for (route in routes) {
            val match = route.path.matchEntire(clean) ?: continue
            if (route.method != method) continue
            val caller = autenticar(headers, route.access)
            return route.handler(Call(caller, match.groupValues.drop(1), headers, body))
        }
        throw HttpError(404, "Ruta no encontrada: $method $path")
    }

    private fun autenticar(headers: Headers, access: String): Cuenta? {
        if (access == OPEN) return null
        val header = headers.getFirst("Authorization") ?: ""
        val token = if (header.startsWith("Bearer ")) header.removePrefix("Bearer ").trim() else ""
        val caller = tokens[token]?.let { id -> cuentasStore.find { it.id == id } }
            ?: throw HttpError(401, "Token inválido o ausente")
        if (access != ANY && caller.rol != access) throw HttpError(403, "No tienes permisos para esta acción")
        return caller
    }

    // ============ AUTH ============

    private fun login(body: JsonObject): Reply {
        val cuenta = findCuenta(body.text("correo")) ?: throw HttpError(401, "Credenciales incorrectas")
        val ahora = Instant.now()
        val ultimo = cuenta.ultimoIntento
        if (cuenta.intentos >= MAX_INTENTOS) {
            if (ultimo != null && Duration.between(ultimo, ahora) < BLOQUEO) {
                val minutos = (BLOQUEO - Duration.between(ultimo, ahora)).seconds.let { (it + 59) / 60 }
                throw HttpError(429, "Cuenta bloqueada por demasiados intentos fallidos. Intenta de nuevo en $minutos minutos")
            }
            cuenta.intentos = 0
        }
        if (cuenta.password != body.text("password")) {
            cuenta.intentos += 1
            cuenta.ultimoIntento = ahora
            throw HttpError(401, "Credenciales incorrectas")
        }
        if (!cuenta.estado) throw HttpError(403, "Cuenta inactiva o pendiente de aprobación")
        cuenta.intentos = 0
        val token = ByteArray(32).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        tokens[token] = cuenta.id
        val user = mapOf(
            "sub" to cuenta.id,
            "rol" to cuenta.rol,
            "personaId" to cuenta.id,
            "estado" to 1,
            "pmt" to cuenta.placaAgente?.let { mapOf("placa" to it) }
        )
        return Reply(200, mapOf("access_token" to token, "user" to user))
    }

    private fun registrar(body: JsonObject, rol: String): Reply {
        val placa = if (rol == PMT) body.text("PLACA_AGENTE") else null
        val cuenta = crearCuenta(
            body.text("NOMBRE"), body.text("APELLIDO"), body.text("correo"), body.text("password"),
            rol, rol != PMT, placa
        )
        val usuario = mapOf(
            "id" to cuenta.id.toString(),
            "NOMBRE" to cuenta.nombre,
            "APELLIDO" to cuenta.apellido,
            "correo" to cuenta.correo,
            "tipo" to cuenta.rol,
            "PLACA_AGENTE" to cuenta.placaAgente,
            "createdAt" to cuenta.createdAt.toString()
        )
        val mensaje = if (rol == PMT) "Usuario PMT registrado; espera aprobación" else "Usuario registrado"
        return Reply(201, apiResponse(usuario, mensaje))
    }

    /** Applies the 400/409 rules and adds the account (with its PMT record when placa is given). */
    private fun crearCuenta(
        nombre: String, apellido: String, correo: String, password: String,
        rol: String, estado: Boolean, placa: String?
    ): Cuenta {
        val faltaPlaca = rol == PMT && placa.isNullOrBlank()
        if (faltaPlaca || listOf(nombre, apellido, correo, password).any { it.isBlank() }) {
            throw HttpError(400, "Todos los campos son obligatorios")
        }
        passwordValida(password)
        if (findCuenta(correo) != null) throw HttpError(409, "El correo ya está registrado")
        if (placa != null && cuentasStore.any { it.placaAgente.equals(placa.trim(), ignoreCase = true) }) {
            throw HttpError(409, "La placa de agente ya está registrada")
        }
        val cuenta = Cuenta(
            id = nextCuentaId++,
            nombre = nombre.trim(),
            apellido = apellido.trim(),
            correo = correo.trim(),
            password = password,
            rol = rol,
            estado = estado,
            pmtId = if (rol == PMT) nextPmtId++ else null,
            placaAgente = if (rol == PMT) placa?.trim() else null
        )
        cuentasStore += cuenta
        return cuenta
    }

    private fun passwordValida(password: String): String {
        if (password.length < 6) throw HttpError(400, "La contraseña debe tener al menos 6 caracteres")
        return password
    }

    private fun findCuenta(correo: String): Cuenta? =
        cuentasStore.find { it.correo.equals(correo.trim(), ignoreCase = true) }

    private fun cuentaPorId(id: String): Cuenta =
        cuentasStore.find { it.id == id.toIntOrNull() } ?: throw HttpError(404, "Usuario no encontrado")

    // ============ REPORTS ============

    private fun predict(headers: Headers, body: ByteArray): Reply {
        val parts = parseMultipart(headers.getFirst("Content-Type"), body)
        fun campo(name: String) = parts.find { it.name == name }?.text()?.trim() ?: ""
        if (tokens[campo("token")] == null) throw HttpError(401, "Token inválido o expirado")
        val titulo = campo("titulo")
        val descripcion = campo("descripcion")
        if (titulo.isBlank() || descripcion.isBlank()) throw HttpError(400, "Título y descripción son obligatorios")
        val latitude = campo("latitude").toDoubleOrNull()?.takeIf { it.isFinite() }
        val longitude = campo("longitude").toDoubleOrNull()?.takeIf { it.isFinite() }
        if (latitude == null || longitude == null) throw HttpError(400, "Coordenadas inválidas")
        val foto = parts.find { it.name == "file" } ?: throw HttpError(400, "Falta la imagen")

        if (!isAccidentPhoto(foto.bytes)) {
            return Reply(
                200,
                mapOf("success" to false, "message" to "La imagen no corresponde a un accidente", "es_accidente" to false)
            )
        }
        val cercano = reportesStore
            .filter { it.estatus == PENDIENTE || it.estatus == EN_CURSO }
            .map { it to distanciaMetros(latitude, longitude, it.latitude, it.longitude) }
            .filter { it.second <= RADIO_METROS }
            .minByOrNull { it.second }
            ?.first
        if (cercano != null) {
            cercano.importancia = IMPORTANCIAS[minOf(IMPORTANCIAS.indexOf(cercano.importancia) + 1, IMPORTANCIAS.size - 1)]
            return prediccion("Reporte existente actualizado a importancia ${cercano.importancia}", "actualizado")
        }
        nuevoReporte(titulo, descripcion, latitude, longitude, campo("altitud_m").ifBlank { null })
        return prediccion("Reporte creado", "creado")
    }

    private fun prediccion(message: String, accion: String) =
        Reply(200, mapOf("success" to true, "message" to message, "es_accidente" to true, "accion" to accion))

    private fun nuevoReporte(
        titulo: String, descripcion: String, latitude: Double, longitude: Double, altitud: String?
    ): Reporte {
        val reporte = Reporte(
            id = nextReporteId++,
            titulo = titulo,
            descripcion = descripcion,
            latitude = latitude,
            longitude = longitude,
            altitud = altitud,
            fechaIngreso = Instant.now(),
            importancia = "BAJA",
            estatus = PENDIENTE
        )
        reportesStore += reporte
        return reporte
    }

    private fun reportesRecientes(): List<Reporte> =
        reportesStore.sortedWith(compareByDescending<Reporte> { it.fechaIngreso }.thenByDescending { it.id })

    /** A report as ReporteAccidente spells it; with a viewer, also the PMT view's flags. */
    private fun reporteJson(r: Reporte, viewer: Cuenta?): Map<String, Any?> {
        val fields = linkedMapOf<String, Any?>(
            "REPORTE_ID" to r.id,
            "TITULO" to r.titulo,
            "DESCRIPCION" to r.descripcion,
            "LATITUDE" to r.latitude.toString(),
            "LONGITUDE" to r.longitude.toString(),
            "ALTITUD" to r.altitud,
            "FECHA_INGRESO" to r.fechaIngreso.toString(),
            "IMPORTANCIA_NOMBRE" to r.importancia,
            "ESTATUS_NOMBRE" to r.estatus,
            "ACCION_NOMBRE" to r.accion
        )
        if (viewer != null) {
            val asignado = cuentasStore.find { it.id == r.pmtAsignadoId }
            fields["PUEDE_TOMAR"] = r.estatus == PENDIENTE && r.pmtAsignadoId == null
            fields["ASIGNADO_A_PMT"] = r.pmtAsignadoId == viewer.id
            fields["PMT_ASIGNADO_NOMBRE"] = asignado?.let { "${it.nombre} ${it.apellido}" }
            fields["PMT_ASIGNADO_ID"] = r.pmtAsignadoId
        }
        return fields
    }

    private fun cambiarEstatus(caller: Cuenta, id: String, body: JsonObject): Reply {
        val reporte = reportesStore.find { it.id == id.toIntOrNull() } ?: throw HttpError(404, "Reporte no encontrado")
        val destino = body.text("ESTATUS")
        val tomar = destino == EN_CURSO && reporte.estatus == PENDIENTE && reporte.pmtAsignadoId == null
        val atender = destino == ATENDIDO && reporte.estatus == EN_CURSO && reporte.pmtAsignadoId == caller.id
        if (!tomar && !atender) {
            throw HttpError(409, "No se puede pasar el reporte de ${reporte.estatus} a ${destino.ifBlank { "(vacío)" }}")
        }
        if (tomar) reporte.pmtAsignadoId = caller.id
        reporte.estatus = destino
        body.textOrNull("ACCION")?.let { reporte.accion = it }
        return ok(reporteJson(reporte, caller), "Estatus actualizado a $destino")
    }

    // ============ ADMIN ============

    private fun usuarioAdmin(c: Cuenta) = mapOf(
        "id" to c.id,
        "correo" to c.correo,
        "nombre" to c.nombre,
        "apellido" to c.apellido,
        "rol" to c.rol,
        "estado" to c.estado,
        "intentos" to c.intentos,
        "ultimoIntento" to c.ultimoIntento?.toString()
    )

    private fun pmtAdmin(c: Cuenta) = mapOf(
        "id" to c.pmtId,
        "usuarioId" to c.id,
        "placaAgente" to c.placaAgente,
        "nombre" to c.nombre,
        "apellido" to c.apellido,
        "correo" to c.correo,
        "estado" to c.estado
    )

    private fun estadisticas(): Map<String, Any> {
        fun roles(rol: String) = cuentasStore.count { it.rol == rol }
        fun estatus(nombre: String) = reportesStore.count { it.estatus == nombre }
        return mapOf(
            "usuarios" to mapOf(
                "total" to cuentasStore.size,
                "ciudadanos" to roles(CIUDADANO),
                "pmt" to roles(PMT),
                "admins" to roles(ADMIN)
            ),
            "reportes" to mapOf(
                "total" to reportesStore.size,
                "pendientes" to estatus(PENDIENTE),
                "enCurso" to estatus(EN_CURSO),
                "atendidos" to estatus(ATENDIDO),
                "cerrados" to estatus(CERRADO)
            )
        )
    }

    // ============ JSON ============

    private fun json(body: ByteArray): JsonObject =
        try {
            JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
        } catch (e: Exception) {
            throw HttpError(400, "Cuerpo JSON inválido")
        }

    private fun apiResponse(data: Any?, message: String?) =
        mapOf("success" to true, "message" to message, "data" to data)

    private fun ok(data: Any?, message: String? = null) = Reply(200, apiResponse(data, message))
}

/** Runs the stub on its own: port from args[0] (default 8080), seed file from args[1]. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val server = args.getOrNull(1)?.let { StubServer(port, File(it)) } ?: StubServer(port)
    server.start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("StubServer: ${server.baseUrl} y ${server.predictUrl}")
    CountDownLatch(1).await()
}
