/*
 * Declares the Retrofit contract for the backend REST API, with one suspend method per endpoint
 * covering auth, users, reports, locations, accident reports, admin and PMT management. Retrofit
 * builds the implementation and resolves each relative path against the base URL of the Retrofit
 * instance, so none of the paths here start with a slash. Every method returns retrofit2.Response,
 * so non-2xx replies do not throw, and callers check isSuccessful and read body() themselves. Most
 * payloads are wrapped in ApiResponse, but several admin and persona calls return the bare model,
 * so unwrapping differs per method.
 */
package org.rennorex.data.api

import org.rennorex.data.model.EstadisticasResponse
import org.rennorex.data.model.GenericResponse
import org.rennorex.data.model.PMTAdmin
import org.rennorex.data.model.UsuarioAdmin
import org.rennorex.data.models.ApiResponse
import org.rennorex.data.models.CambiarEstatusRequest
import org.rennorex.data.models.ContrasenaPMTInfoResponse
import org.rennorex.data.models.ContrasenaPMTReveladaResponse
import org.rennorex.data.models.CreateReporteRequest
import org.rennorex.data.models.EstatusReporte
import org.rennorex.data.models.HistorialContrasenaPMTResponse
import org.rennorex.data.models.ImportanciaColor
import org.rennorex.data.models.Location
import org.rennorex.data.models.LoginRequest
import org.rennorex.data.models.LoginResponse
import org.rennorex.data.models.PersonaInfo
import org.rennorex.data.models.RegisterCiudadanoRequest
import org.rennorex.data.models.RegisterPMTRequest
import org.rennorex.data.models.Report
import org.rennorex.data.models.ReporteAccidente
import org.rennorex.data.models.UpdateUserRequest
import org.rennorex.data.models.Usuario
import org.rennorex.data.models.ValidacionPasswordResponse
import org.rennorex.data.models.ValidarContrasenaPMTRequest
import org.rennorex.data.models.VerificarCercanosResponse
import org.rennorex.data.repository.CreatePMTRequest
import org.rennorex.data.repository.UpdatePMTRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each method is a suspend function, so it must be called inside a coroutine; Retrofit runs the
 * request asynchronously and resumes the caller when the reply or a network exception arrives.
 */
interface RennoRexApi {

    // Auth endpoints
    @POST("auth/login")
    suspend fun login(@Body loginRequest: LoginRequest): Response<LoginResponse>

    /**
     * Citizen and PMT registration use separate endpoints and request types, but both return the
     * created Usuario inside ApiResponse.
     */
    @POST("auth/register/ciudadano")
    suspend fun registerCiudadano(@Body registerRequest: RegisterCiudadanoRequest): Response<ApiResponse<Usuario>>

    @POST("auth/register/pmt")
    suspend fun registerPMT(@Body registerRequest: RegisterPMTRequest): Response<ApiResponse<Usuario>>

    // User endpoints
    @GET("users/{id}")
    suspend fun getUser(@Path("id") userId: String): Response<ApiResponse<Usuario>>

    /**
     * Takes an Int id under usuarios/, unlike getUser, which takes a String under users/. The map
     * is sent as the JSON body, so only its keys reach the server, and the reply is a plain
     * GenericResponse.
     */
    @PATCH("usuarios/{usuarioId}")
    suspend fun updateUser(
        @Path("usuarioId") usuarioId: Int,
        @Body request: Map<String, String>
    ): Response<GenericResponse>

    // Report endpoints
    @GET("reports")
    suspend fun getAllReports(): Response<ApiResponse<List<Report>>>

    @GET("reports/{id}")
    suspend fun getReport(@Path("id") reportId: String): Response<ApiResponse<Report>>

    @POST("reports")
    suspend fun createReport(@Body report: Report): Response<ApiResponse<Report>>

    /**
     * PUT sends the whole Report as the body, while the path id chooses which report is targeted.
     */
    @PUT("reports/{id}")
    suspend fun updateReport(
        @Path("id") reportId: String,
        @Body report: Report
    ): Response<ApiResponse<Report>>

    /**
     * ApiResponse<Unit> means the reply wrapper carries no data payload.
     */
    @DELETE("reports/{id}")
    suspend fun deleteReport(@Path("id") reportId: String): Response<ApiResponse<Unit>>

    /**
     * The radius default is applied on the Kotlin side, so getNearbyReports(19.4, -99.1) still
     * sends lat=19.4, lng=-99.1 and radius=5.0 as query parameters.
     */
    @GET("reports/nearby")
    suspend fun getNearbyReports(
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double,
        @Query("radius") radius: Double = 5.0
    ): Response<ApiResponse<List<Report>>>

    // Location endpoints
    @GET("locations")
    suspend fun getAllLocations(): Response<ApiResponse<List<Location>>>

    @POST("locations")
    suspend fun createLocation(@Body location: Location): Response<ApiResponse<Location>>

    @GET("locations/nearby")
    suspend fun getNearbyLocations(
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double,
        @Query("radius") radius: Double = 5.0
    ): Response<ApiResponse<List<Location>>>

    // Reporte Accidente endpoints
    @POST("reporte-accidente")
    suspend fun createReporteAccidente(@Body reporteData: CreateReporteRequest): Response<ApiResponse<Any>>

    /**
     * The citizen and PMT views return the same ReporteAccidente list type from separate paths, so
     * the client does no filtering of its own.
     */
    @GET("reporte-accidente/ciudadano-view")
    suspend fun getReportesAccidentes(): Response<ApiResponse<List<ReporteAccidente>>>

    @GET("reporte-accidente/pmt-view")
    suspend fun getReportesForPMT(): Response<ApiResponse<List<ReporteAccidente>>>

    // Admin endpoints
    @POST("admin/crear-admin")
    suspend fun crearAdmin(@Body request: Map<String, String>): Response<ApiResponse<Any>>

    /**
     * Returns the list unwrapped, with no ApiResponse around it, as getTodosPMT and
     * getEstadisticasAdmin also do.
     */
    @GET("admin/usuarios")
    suspend fun getTodosUsuarios(): Response<List<UsuarioAdmin>>

    @GET("admin/estadisticas")
    suspend fun getEstadisticasAdmin(): Response<EstadisticasResponse>

    /**
     * The new password travels in the map body rather than in the URL.
     */
    @PATCH("admin/usuarios/{usuarioId}/cambiar-password")
    suspend fun cambiarContrasenaUsuario(
        @Path("usuarioId") usuarioId: Int,
        @Body request: Map<String, String>
    ): Response<ApiResponse<Any>>

    /**
     * The body is a string-to-Boolean map, so the flag is serialized as JSON true or false.
     */
    @PATCH("admin/usuarios/{usuarioId}/estado")
    suspend fun cambiarEstadoUsuario(
        @Path("usuarioId") usuarioId: Int,
        @Body request: Map<String, Boolean>
    ): Response<ApiResponse<Any>>

    /**
     * PATCH with no body: the user id in the path is all the request carries.
     */
    @PATCH("admin/usuarios/{usuarioId}/resetear-intentos")
    suspend fun resetearIntentos(
        @Path("usuarioId") usuarioId: Int
    ): Response<ApiResponse<Any>>

    @GET("admin/pmt")
    suspend fun getTodosPMT(): Response<List<PMTAdmin>>

    @POST("admin/pmt/crear")
    suspend fun crearPMT(@Body request: CreatePMTRequest): Response<ApiResponse<Any>>

    // ============= CONTRASEÑA PMT =============
    @PATCH("admin/pmt-password/actualizar")
    suspend fun actualizarContrasenaPMT(@Body request: Map<String, String>): Response<ApiResponse<Any>>

    @GET("admin/pmt-password/actual")
    suspend fun obtenerContrasenaPMTActual(): Response<ApiResponse<ContrasenaPMTInfoResponse>>

    @GET("admin/pmt-password/historial")
    suspend fun obtenerHistorialContrasenaPMT(): Response<ApiResponse<List<HistorialContrasenaPMTResponse>>>

    @GET("admin/pmt-password/revelar")
    suspend fun revelarContrasenaPMT(): Response<ApiResponse<ContrasenaPMTReveladaResponse>>

    /**
     * Unlike the other PMT password calls, this path has no admin/ prefix.
     */
    @POST("pmt-password/validar")
    suspend fun validarContrasenaPMT(@Body request: ValidarContrasenaPMTRequest): Response<ApiResponse<ValidacionPasswordResponse>>

    // ============= PMT INDIVIDUALES =============
    @GET("persona/{id}")
    suspend fun getPersona(@Path("id") personaId: Int): Response<PersonaInfo>

    /**
     * The PMT comes wrapped in ApiResponse here, whereas getPersona above returns PersonaInfo
     * bare.
     */
    @GET("admin/pmt/{pmtId}")
    suspend fun obtenerPMTPorId(@Path("pmtId") pmtId: Int): Response<ApiResponse<PMTAdmin>>

    @PATCH("admin/pmt/{pmtId}")
    suspend fun actualizarPMT(@Path("pmtId") pmtId: Int, @Body request: UpdatePMTRequest): Response<ApiResponse<Any>>

    @DELETE("admin/pmt/{pmtId}")
    suspend fun eliminarPMT(@Path("pmtId") pmtId: Int): Response<ApiResponse<Any>>

    /**
     * Sets the password for one PMT chosen by id, while actualizarContrasenaPMT takes no id in its
     * path.
     */
    @PATCH("admin/pmt/{pmtId}/establecer-password")
    suspend fun establecerContrasenaPMT(@Path("pmtId") pmtId: Int, @Body request: Map<String, String>): Response<ApiResponse<Any>>

    // ============= USUARIO INDIVIDUAL =============
    @PATCH("admin/usuarios/{usuarioId}")
    suspend fun actualizarUsuario(@Path("usuarioId") usuarioId: Int, @Body request: UpdateUserRequest): Response<ApiResponse<Any>>

    /**
     * Same endpoint as actualizarUsuario, but the Map<String, Any> body lets callers send any mix
     * of fields and value types without a typed request class.
     */
    @PATCH("admin/usuarios/{usuarioId}")
    suspend fun actualizarUsuarioGenerico(@Path("usuarioId") usuarioId: Int, @Body request: Map<String, Any>): Response<ApiResponse<Any>>

    // ============= REPORTES CERCANOS =============
    @GET("reporte-accidente/verificar-cercanos")
    suspend fun verificarReportesCercanos(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radio") radio: Double = 10.0
    ): Response<ApiResponse<VerificarCercanosResponse>>

    // ============= ESTATUS Y COLORES =============
    @GET("importancia-color")
    suspend fun getImportanciasColores(): Response<ApiResponse<List<ImportanciaColor>>>

    @GET("estatus-reporte")
    suspend fun getEstatusReportes(): Response<ApiResponse<List<EstatusReporte>>>

    /**
     * Report ids are Int here, while the reports/ endpoints take String ids.
     */
    @PATCH("reporte-accidente/{id}/cambiar-estatus")
    suspend fun cambiarEstatusReporte(
        @Path("id") reporteId: Int,
        @Body cambiarEstatusData: CambiarEstatusRequest
    ): Response<ApiResponse<Any>>
}
