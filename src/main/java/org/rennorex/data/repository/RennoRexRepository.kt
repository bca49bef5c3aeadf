/*
 * Exposes the app's remote operations as suspend functions on one shared repository that forwards
 * each call to ApiClient.apiService, building request models or small key/value maps from plain
 * parameters. The auth, user, report and user-update functions wrap the service call in
 * safeApiCall and return ApiResult, while the admin, PMT password, PMT CRUD and password-change
 * functions return the raw Retrofit Response, so their callers must check the status and body
 * themselves. The only state is the service reference taken at construction, and callers reach the
 * instance through getInstance.
 */
package org.rennorex.data.repository

import org.rennorex.data.api.ApiClient
import org.rennorex.data.api.ApiResult
import org.rennorex.data.api.safeApiCall
import org.rennorex.data.model.EstadisticasResponse
import org.rennorex.data.model.PMTAdmin
import org.rennorex.data.model.UsuarioAdmin
import org.rennorex.data.models.ApiResponse
import org.rennorex.data.models.CambiarEstatusRequest
import org.rennorex.data.models.ContrasenaPMTInfoResponse
import org.rennorex.data.models.ContrasenaPMTReveladaResponse
import org.rennorex.data.models.CreateReporteRequest
import org.rennorex.data.models.HistorialContrasenaPMTResponse
import org.rennorex.data.models.LoginRequest
import org.rennorex.data.models.LoginResponse
import org.rennorex.data.models.PersonaInfo
import org.rennorex.data.models.RegisterCiudadanoRequest
import org.rennorex.data.models.RegisterPMTRequest
import org.rennorex.data.models.ReporteAccidente
import org.rennorex.data.models.UpdateUserRequest
import org.rennorex.data.models.Usuario
import org.rennorex.data.models.ValidacionPasswordResponse
import org.rennorex.data.models.ValidarContrasenaPMTRequest
import org.rennorex.data.models.VerificarCercanosResponse

import retrofit2.Response

class RennoRexRepository {

    /**
     * Read once when the instance is built, so every method of the shared instance uses this same
     * service object.
     */
    private val apiService = ApiClient.apiService

    // Singleton con doble verificación
    companion object {
        /**
         * Volatile makes an instance written inside the lock visible to threads that read it on
         * the unlocked fast path in getInstance.
         */
        @Volatile
        private var instance: RennoRexRepository? = null
        
        fun getInstance(): RennoRexRepository {
            // The first check returns an existing instance without locking, and the second check
            // inside the lock stops two racing threads from each building their own repository.
            return instance ?: synchronized(this) {
                instance ?: RennoRexRepository().also { instance = it }
            }
        }
    }

    // ============ AUTH ============
    
    suspend fun login(correo: String, password: String): ApiResult<LoginResponse> {
        // The credentials are packed into a LoginRequest, and the caller receives whatever
        // ApiResult safeApiCall produces from the service response.
        return safeApiCall { apiService.login(LoginRequest(correo, password)) }
    }

    suspend fun registerCiudadano(
        nombre: String, apellido: String, correo: String, password: String
    ): ApiResult<ApiResponse<Usuario>> = safeApiCall {
        // The registration data is sent as a typed RegisterCiudadanoRequest, in the same parameter
        // order as this function.
        apiService.registerCiudadano(RegisterCiudadanoRequest(nombre, apellido, correo, password))
    }

    suspend fun registerPMT(
        nombre: String, apellido: String, correo: String, password: String, placaAgente: String
    ): ApiResult<ApiResponse<Usuario>> = safeApiCall {
        // This differs from citizen registration only by the extra placaAgente, which is carried
        // in RegisterPMTRequest.
        apiService.registerPMT(RegisterPMTRequest(nombre, apellido, correo, password, placaAgente))
    }

    // ============ USERS ============
    
    suspend fun getUser(userId: String): ApiResult<ApiResponse<Usuario>> = safeApiCall {
        apiService.getUser(userId)
    }

    // Obtener información de persona por id
    suspend fun getPersona(personaId: Int): ApiResult<PersonaInfo> = safeApiCall {
        apiService.getPersona(personaId)
    }

    // ============ REPORTES ============
    
    suspend fun getReportesAccidentes(): ApiResult<ApiResponse<List<ReporteAccidente>>> = safeApiCall {
        apiService.getReportesAccidentes()
    }

    suspend fun getReportesForPMT(): ApiResult<ApiResponse<List<ReporteAccidente>>> = safeApiCall {
        apiService.getReportesForPMT()
    }

    suspend fun createReporteAccidente(
        titulo: String,
        descripcion: String,
        latitud: Double,
        longitud: Double,
        importanciaId: Int
    ): ApiResult<ApiResponse<Any>> = safeApiCall {
        // All five parameters go into one CreateReporteRequest; the body type is Any, so callers
        // get no typed payload back.
        apiService.createReporteAccidente(
            CreateReporteRequest(titulo, descripcion, latitud, longitud, importanciaId)
        )
    }

    suspend fun cambiarEstatusReporte(
        reporteId: Int,
        estatus: String,
        accion: String,
        comentario: String? = null
    ): ApiResult<ApiResponse<Any>> = safeApiCall {
        // comentario defaults to null and is forwarded unchanged inside CambiarEstatusRequest
        // together with estatus and accion.
        apiService.cambiarEstatusReporte(reporteId, CambiarEstatusRequest(estatus, accion, comentario))
    }

    suspend fun verificarReportesCercanos(
        latitude: Double,
        longitude: Double,
        radio: Double = 10.0
    ): ApiResult<ApiResponse<VerificarCercanosResponse>> = safeApiCall {
        // When the caller omits radio, the value 10.0 is sent with the coordinates.
        apiService.verificarReportesCercanos(latitude, longitude, radio)
    }

    // ============ ADMIN ============
    
    suspend fun getEstadisticasAdmin(): Response<EstadisticasResponse> = apiService.getEstadisticasAdmin()

    /**
     * The new admin is sent as an untyped map, so the four key names must match exactly what the
     * service expects.
     */
    suspend fun crearAdmin(nombre: String, apellido: String, correo: String, password: String): Response<ApiResponse<Any>> = 
        apiService.crearAdmin(mapOf(
            "nombre" to nombre,
            "apellido" to apellido,
            "correo" to correo,
            "password" to password
        ))

    suspend fun getTodosUsuarios(): Response<List<UsuarioAdmin>> = apiService.getTodosUsuarios()

    suspend fun getTodosPMT(): Response<List<PMTAdmin>> = apiService.getTodosPMT()

    /**
     * The new state travels as a Boolean under the single key estado.
     */
    suspend fun cambiarEstadoUsuario(usuarioId: Int, nuevoEstado: Boolean): Response<ApiResponse<Any>> =
        apiService.cambiarEstadoUsuario(usuarioId, mapOf("estado" to nuevoEstado))

    suspend fun resetearIntentos(usuarioId: Int): Response<ApiResponse<Any>> = apiService.resetearIntentos(usuarioId)

    /**
     * The password is sent under the key password, the same key cambiarContrasenaUsuario uses.
     */
    suspend fun establecerContrasenaPMT(pmtId: Int, password: String): Response<ApiResponse<Any>> =
        apiService.establecerContrasenaPMT(pmtId, mapOf("password" to password))

    // ============ PASSWORD PMT ============
    
    suspend fun validarContrasenaPMT(contraseña: String): Response<ApiResponse<ValidacionPasswordResponse>> =
        apiService.validarContrasenaPMT(ValidarContrasenaPMTRequest(contraseña))

    suspend fun obtenerContrasenaPMTActual(): Response<ApiResponse<ContrasenaPMTInfoResponse>> =
        apiService.obtenerContrasenaPMTActual()

    suspend fun revelarContrasenaPMT(): Response<ApiResponse<ContrasenaPMTReveladaResponse>> =
        apiService.revelarContrasenaPMT()

    /**
     * The map key contains the letter ñ and is sent exactly as written, so renaming it changes the
     * request body.
     */
    suspend fun actualizarContrasenaPMT(nuevaContraseña: String): Response<ApiResponse<Any>> =
        apiService.actualizarContrasenaPMT(mapOf("nuevaContraseña" to nuevaContraseña))

    suspend fun obtenerHistorialContrasenaPMT(): Response<ApiResponse<List<HistorialContrasenaPMTResponse>>> =
        apiService.obtenerHistorialContrasenaPMT()

    // ============ CRUD PMT (Admin) ============
    
    suspend fun crearPMT(request: CreatePMTRequest): Response<ApiResponse<Any>> = apiService.crearPMT(request)

    suspend fun obtenerPMTPorId(pmtId: Int): Response<ApiResponse<PMTAdmin>> = apiService.obtenerPMTPorId(pmtId)

    suspend fun actualizarPMT(pmtId: Int, request: UpdatePMTRequest): Response<ApiResponse<Any>> =
        apiService.actualizarPMT(pmtId, request)

    suspend fun eliminarPMT(pmtId: Int): Response<ApiResponse<Any>> = apiService.eliminarPMT(pmtId)

    // ============ MÉTODOS ADICIONALES ============
    suspend fun updateUser(userId: Int, nombre: String, apellido: String, correo: String): ApiResult<ApiResponse<Any>> =
        safeApiCall { apiService.actualizarUsuario(userId, UpdateUserRequest(nombre, apellido, correo)) }

    /**
     * Actualiza campos arbitrarios del usuario mediante el PATCH genérico.
     * Si la llamada lanza una excepción, se reintenta con el endpoint clásico
     * siempre que NOMBRE, APELLIDO y CORREO estén presentes.
     */
    suspend fun updateUserFields(userId: Int, fields: Map<String, Any>): ApiResult<ApiResponse<Any>> =
        try {
            // Filled from scratch so that blank values and any other keys in fields never reach
            // the PATCH.
            val cleaned = mutableMapOf<String, Any>()
            // Only NOMBRE, APELLIDO and CORREO are copied, and only when their text is not blank.
            // Any other key in fields is never sent. If all three are absent or blank, the generic
            // PATCH receives an empty map.
            fields["NOMBRE"]?.let { v -> if (v.toString().isNotBlank()) cleaned["NOMBRE"] = v }
            fields["APELLIDO"]?.let { v -> if (v.toString().isNotBlank()) cleaned["APELLIDO"] = v }
            fields["CORREO"]?.let { v -> if (v.toString().isNotBlank()) cleaned["CORREO"] = v }
            // For example, fields of NOMBRE "Ana", APELLIDO " " and EXTRA 1 leave cleaned holding
            // only NOMBRE "Ana", and that one-entry map is sent.
            safeApiCall { apiService.actualizarUsuarioGenerico(userId, cleaned) }
        } catch (e: Exception) {
            // Fallback al endpoint clásico
            val nombre = fields["NOMBRE"]?.toString() ?: ""
            // The fallback reads fields directly rather than cleaned, turning a missing key into
            // an empty string.
            val apellido = fields["APELLIDO"]?.toString() ?: ""
            val correo = fields["CORREO"]?.toString() ?: ""
            // The classic endpoint needs all three values; with NOMBRE "Ana", APELLIDO "Ruiz" and
            // no CORREO, correo is empty and the Error branch is taken.
            if (nombre.isNotBlank() && apellido.isNotBlank() && correo.isNotBlank()) {
                // updateUser makes its own call through safeApiCall, so its ApiResult becomes the
                // result of this function.
                updateUser(userId, nombre, apellido, correo)
            } else {
                // No request is made here; the caller receives only this fixed message inside
                // ApiResult.Error.
                ApiResult.Error("Campos insuficientes para actualización")
            }
        }

    /**
     * Unlike updateUser, this returns the raw Response rather than an ApiResult, so the caller has
     * to inspect it for failures.
     */
    suspend fun cambiarContrasenaUsuario(userId: Int, nuevaContrasena: String): Response<ApiResponse<Any>> =
        apiService.cambiarContrasenaUsuario(userId, mapOf("password" to nuevaContrasena))
}
