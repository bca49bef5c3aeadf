/*
 * Shows a progress screen while it uploads a photo report with its location as a multipart POST,
 * then routes the user according to the server's answer. onCreate reads the intent extras into
 * fields, binds the views and starts the upload. sendReporteToAPI checks the file and token,
 * builds the form and runs the call on the IO dispatcher. It reduces the outcome to a code string
 * ("success", "updated", "not_accident" or "error:<message>"), and that code picks an on* handler.
 * Each handler updates the progress views and posts a delayed dialog or navigation on the
 * main-thread handler, which onDestroy clears.
 */
package org.rennorex

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator

import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONObject
import org.rennorex.data.preferences.SessionManager
import org.rennorex.data.repository.RennoRexRepository

class ReporteLoadingActivity : AppCompatActivity() {

    /**
     * Bound in initViews and lateinit, so updateUI must not run before initViews has been called.
     */
    private lateinit var progressIndicator: LinearProgressIndicator
    private lateinit var tvStatus: TextView
    private lateinit var tvMessage: TextView
    private lateinit var iconIA: ImageView
    /**
     * Created in onCreate before the upload starts, because sendReporteToAPI reads the access
     * token from it and a 401 answer calls logout on it.
     */
    lateinit var sessionManager: SessionManager

    private val repository = RennoRexRepository.getInstance()

    /**
     * Tied to the main looper, so delayed dialog steps run on the UI thread; onDestroy removes
     * anything still queued.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var progressValue = 0

    // Datos recibidos del intent
    private var titulo: String? = null
    private var descripcion: String? = null
    private var photoPath: String? = null
    private var imagePath: String? = null
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * These defaults match the fallbacks in extractDataFromIntent, so they are sent whenever the
     * extras are absent.
     */
    private var precision: Float = 5.0f
    private var altitud: Double = 2000.0

    data class LoadingStep(
        val status: String,
        val message: String,
        val progress: Int
    )

    /**
     * With 30-second connect and read timeouts, a stalled server ends in an exception inside the
     * IO block instead of hanging the coroutine.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reporte_loading)

        /**
         * Must be set before startReporteUpload, which reads the token through it.
         */
        sessionManager = SessionManager(this)

        // Extraer datos del intent
        extractDataFromIntent()

        /**
         * Views are bound before the upload starts because startReporteUpload calls updateUI right
         * away.
         */
        initViews()
        startReporteUpload()
    }

    /**
     * Missing string extras stay null, and a null titulo or descripcion is simply left out of the
     * form; missing numbers take the defaults given here.
     */
    private fun extractDataFromIntent() {
        intent.apply {
            photoPath = getStringExtra("photo_path")
            imagePath = photoPath // Guardar también como imagePath
            titulo = getStringExtra("titulo")
            descripcion = getStringExtra("descripcion")
            latitude = getDoubleExtra("latitude", 0.0)
            longitude = getDoubleExtra("longitude", 0.0)
            precision = getFloatExtra("precision_m", 5.0f)
            altitud = getDoubleExtra("altitud_m", 2000.0)
        }
    }

    private fun initViews() {
        progressIndicator = findViewById(R.id.progressIndicator)
        tvStatus = findViewById(R.id.tvStatus)
        tvMessage = findViewById(R.id.tvMessage)
        iconIA = findViewById(R.id.iconIA)
    }

    /**
     * Also the retry entry point from showErrorAndRetry, so each retry launches a new coroutine
     * that rebuilds the request from the same fields.
     */
    private fun startReporteUpload() {
        updateUI("Procesando reporte...", "Analizando imagen y verificando información", 10)
        sendReporteToAPI()
    }

    /**
     * The 1500 ms pause lets the bar finish its animation to 100 before the dialog appears;
     * showSuccessAndFinish checks the activity state itself.
     */
    private fun onReporteSuccess() {
        updateUI("¡Reporte enviado exitosamente!", "El incidente ha sido registrado correctamente", 100)
        handler.postDelayed({
            showSuccessAndFinish()
        }, 1500)
    }

    private fun onReporteUpdated() {
        updateUI("¡Importancia actualizada!", "El reporte existente ha sido actualizado con mayor prioridad", 100)
        handler.postDelayed({
            showUpdatedSuccessAndFinish()
        }, 1500)
    }

    /**
     * Progress drops back to 0, and the dialog opens after 1000 ms only if the activity is still
     * alive.
     */
    private fun onNotAccident() {
        updateUI("Imagen no válida", "La imagen no corresponde a un accidente", 0)
        handler.postDelayed({
            if (!isFinishing && !isDestroyed) {
                showNotAccidentDialog()
            }
        }, 1000)
    }

    /**
     * Routes to login when the text contains "expirado" or "sesión". For example, the 401 message
     * "Tu sesión ha expirado..." contains both and goes to login, while any other message opens
     * the retry dialog.
     */
    private fun onReporteError(errorMessage: String) {
        updateUI("Error al procesar reporte", errorMessage, 0)
        handler.postDelayed({
            if (!isFinishing && !isDestroyed) {
                // Verificar si es error de token expirado/sesión inválida
                if (errorMessage.contains("expirado") || errorMessage.contains("sesión")) {
                    Toast.makeText(this, "Sesión expirada, redirigiendo al login...", Toast.LENGTH_SHORT).show()
                    // Redirigir a LoginActivity
                    val intent = Intent(this, LoginActivity::class.java)
                    // NEW_TASK with CLEAR_TASK empties the back stack, so back from login cannot
                    // return to this screen.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                } else {
                    showErrorAndRetry(errorMessage)
                }
            }
        }, 1000)
    }

    /**
     * Touches views, so it must run on the main thread; callers inside the coroutine reach it
     * after withContext has returned to the main dispatcher.
     */
    private fun updateUI(status: String, message: String, progress: Int) {
        tvStatus.text = status
        tvMessage.text = message
        progressIndicator.setProgressCompat(progress, true)
    }

    /**
     * Runs in lifecycleScope, so the coroutine is cancelled when the activity is destroyed;
     * everything except the HTTP block runs on the main thread.
     */
    private fun sendReporteToAPI() {
        println("Iniciando sendReporteToAPI")

        lifecycleScope.launch {
            try {
                // A null photoPath becomes File(""), which does not exist, so it takes the "Imagen
                // no encontrada" branch.
                val file = File(photoPath ?: "")
                println("Verificando archivo: ${file.absolutePath}, existe: ${file.exists()}")

                if (!file.exists()) {
                    println("Archivo no existe")
                    if (!isFinishing && !isDestroyed) {
                        showErrorAndRetry("Imagen no encontrada")
                    }
                    return@launch
                }

                // A missing token is treated like an empty one. This path calls showErrorAndRetry
                // directly, so it shows the retry dialog rather than redirecting to login.
                val token = sessionManager.getAccessToken() ?: ""
                if (token.isEmpty()) {
                    println("Token vacío")
                    if (!isFinishing && !isDestroyed) {
                        showErrorAndRetry("Sesión expirada")
                    }
                    return@launch
                }

                println("Construyendo request body...")
                // Agregar logs para debugging
                println("Datos - titulo: '$titulo', descripcion: '$descripcion', lat: $latitude, lng: $longitude")

                // Detectar tipo MIME basado en la extensión del archivo
                val extension = file.extension.lowercase()
                val mimeType = when (extension) {
                    "jpg", "jpeg" -> "image/jpeg"
                    "png" -> "image/png"
                    "webp" -> "image/webp"
                    else -> "image/*"
                }

                println("Tipo MIME detectado: $mimeType, tamaño del archivo: ${file.length()} bytes")

                // Construcción del multipart
                val requestBodyBuilder = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))

                // Agregar campos uno por uno con verificación
                titulo?.let { requestBodyBuilder.addFormDataPart("titulo", it) }
                descripcion?.let { requestBodyBuilder.addFormDataPart("descripcion", it) }
                // Numbers are sent as Kotlin toString text; for example, a latitude of -0.18
                // becomes the form value "-0.18".
                requestBodyBuilder.addFormDataPart("latitude", latitude.toString())
                requestBodyBuilder.addFormDataPart("longitude", longitude.toString())
                requestBodyBuilder.addFormDataPart("precision_m", precision.toString())
                requestBodyBuilder.addFormDataPart("altitud_m", altitud.toString())
                // The token travels as a form field in the body, not as a request header.
                requestBodyBuilder.addFormDataPart("token", token)

                val requestBody = requestBodyBuilder.build()
                println("Request body construido. Parts: ${requestBody.parts.size}")

                // Verificar que todas las parts estén correctas
                requestBody.parts.forEach { part ->
                    println("Part: ${part.headers}, body: ${part.body.contentLength()} bytes")
                }

                // Verificar que el archivo no esté vacío
                if (file.length() == 0L) {
                    // The file exists but has zero length; the built body is dropped and nothing
                    // is sent.
                    println("Error: El archivo está vacío")
                    if (!isFinishing && !isDestroyed) {
                        showErrorAndRetry("La imagen está vacía o corrupta")
                    }
                    return@launch
                }

                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A file of exactly that size
                // passes, and one byte more is rejected before any request is made.
                if (file.length() > 10 * 1024 * 1024) { // 10MB
                    println("Error: El archivo es demasiado grande: ${file.length()} bytes")
                    if (!isFinishing && !isDestroyed) {
                        showErrorAndRetry("La imagen es demasiado grande (máximo 10MB)")
                    }
                    return@launch
                }

                // Taken from the JVM system property rennorex.predict.url when it is set,
                // otherwise from the default given here.
                val predictImageUrl = System.getProperty("rennorex.predict.url", "https://api.example/predict-image")
                Log.d("ReporteLoadingActivity", "URL de IA configurada: $predictImageUrl")

                val request = Request.Builder()
                    .url(predictImageUrl)
                    .post(requestBody)
                    .build()

                println("Enviando request a Python: ${request.url}")
                println("Request body size: ${requestBody.contentLength()}")

                withContext(Dispatchers.Main) {
                    updateUI("Enviando reporte...", "Procesando imagen con IA", 50)
                }

                // The blocking execute call runs on the IO dispatcher. The block always returns
                // one of the code strings handled below, never throwing past its own catch.
                val result = withContext(Dispatchers.IO) {
                    try {
                        println("Ejecutando request HTTP...")
                        val response = client.newCall(request).execute()

                        // string() consumes the body, so the error branch reuses this value
                        // instead of reading the body again.
                        val responseBody = response.body?.string()

                        println("Response received: ${response.code}, body length: ${responseBody?.length ?: 0}")

                        // Parsing only happens for a 2xx status with a body. A 2xx with a null
                        // body falls to the else branch and maps to "Error de conexión con el
                        // servidor (200)".
                        if (response.isSuccessful && responseBody != null) {
                            println("Response body completo: $responseBody")
                            try {
                                val jsonResponse = JSONObject(responseBody)
                                val success = jsonResponse.optBoolean("success", false)
                                // The default applies when the key is missing; the ifEmpty below
                                // covers a key that is present but empty.
                                val dataMessage = jsonResponse.optString("message", "Respuesta del servidor incompleta")
                                // Defaulting to true means a failed answer that lacks this flag is
                                // reported as an error, not as a non-accident.
                                val esAccidente = jsonResponse.optBoolean("es_accidente", true)
                                
                                println("Parsed response - success: $success, message: $dataMessage, es_accidente: $esAccidente")

                                if (success) {
                                    // Verificar si el reporte fue actualizado
                                    val accion = jsonResponse.optString("accion", "creado")
                                    println("Acción del servidor: $accion")
                                    
                                    if (accion == "actualizado") {
                                        "updated"
                                    } else {
                                        "success"
                                    }
                                } else {
                                    // Verificar si es porque no es accidente
                                    if (!esAccidente) {
                                        "not_accident"
                                    } else {
                                        "error:${dataMessage.ifEmpty { "Error en el procesamiento del reporte" }}"
                                    }
                                }
                            } catch (e: Exception) {
                                // Any parse failure, including a body that is not a JSON object,
                                // ends as the generic invalid-response error.
                                println("Error parseando JSON: ${e.message}")
                                println("Body que causó error: $responseBody")
                                "error:Respuesta del servidor inválida. Inténtalo nuevamente."
                            }
                        } else {
                            // El cuerpo ya fue leído arriba
                            val errorBody = responseBody
                            println("Error response: ${response.code}, error body: $errorBody")

                            // Maps the status to a user message. The raw body is then appended:
                            // for example, a 413 with a body gives "error:La imagen es demasiado
                            // grande para el servidor: " followed by at most the first 100
                            // characters of that body.
                            val errorMessage = when (response.code) {
                                400 -> "Datos inválidos enviados al servidor"
                                401 -> {
                                    // Clears the session on the IO thread; the message returned
                                    // here contains "sesión", so onReporteError sends the user to
                                    // login.
                                    sessionManager.logout()
                                    "Tu sesión ha expirado. Serás redirigido al inicio de sesión."
                                }
                                403 -> "No tienes permisos para enviar reportes"
                                404 -> "Servicio de reportes no encontrado"
                                413 -> "La imagen es demasiado grande para el servidor"
                                415 -> "Formato de imagen no soportado por el servidor"
                                500 -> "Error interno del servidor de procesamiento"
                                503, 502, 504 -> "Servidores temporalmente no disponibles"
                                else -> "Error de conexión con el servidor (${response.code})"
                            }
                            "error:${errorMessage}${if (errorBody != null) ": ${errorBody.take(100)}" else ""}"
                        }
                    } catch (e: Exception) {
                        // Catches every exception from execute and body reading, including
                        // timeouts and unknown hosts, so they end as this generic error string
                        // rather than reaching the outer catch blocks.
                        println("Exception during request: ${e.message}")
                        e.printStackTrace()
                        "error:Error de conexión desconocido. Verifica tu internet y vuelve a intentar."
                    }
                }

                // Manejar el resultado después de que withContext termine
                when {
                    result == "success" -> {
                        onReporteSuccess()
                    }
                    result == "updated" -> {
                        onReporteUpdated()
                    }
                    result == "not_accident" -> {
                        onNotAccident()
                    }
                    result.startsWith("error:") -> {
                        // Drops the six characters of the "error:" prefix, passing only the
                        // message on.
                        onReporteError(result.substring(6)) // Remover "error:" prefix
                    }
                    else -> {
                        onReporteError("Error desconocido en el procesamiento")
                    }
                }

            } catch (e: UnknownHostException) {
                println("Error: servidor no encontrado - ${e.message}")
                onReporteError("No se puede conectar al servidor. Verifica tu conexión a internet.")
            } catch (e: SocketTimeoutException) {
                println("Error: timeout - ${e.message}")
                onReporteError("Tiempo de espera agotado. El servidor está tardando en responder.")
            } catch (e: IOException) {
                println("Error de IO: ${e.message}")
                onReporteError("Error de conexión. Verifica que el servidor esté funcionando.")
            } catch (e: Exception) {
                // Catches failures from the main-thread part, such as an invalid URL in the system
                // property making Request.Builder throw.
                println("Error desconocido: ${e.message}")
                e.printStackTrace()
                // Shows the exception text when it has one, otherwise a generic connection
                // message.
                onReporteError(if (e.message?.isNotEmpty() == true) "Error: ${e.message}" else "Error de conexión desconocido. Verifica tu internet y vuelve a intentar.")
            }
        }
    }

    /**
     * Mirrors showSuccessAndFinish with the updated-report layout. The dialog cannot be cancelled,
     * so the button is the only way to leave it.
     */
    private fun showUpdatedSuccessAndFinish() {
        if (!isFinishing && !isDestroyed) {
            val dialogView = layoutInflater.inflate(R.layout.dialog_reporte_actualizado, null)
            val dialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create()

            dialogView.findViewById<MaterialButton>(R.id.btnEntendido).setOnClickListener {
                dialog.dismiss()
                val intent = Intent(this, CiudadanoDashboardActivity::class.java)
                // CLEAR_TOP removes activities above an existing dashboard instance, so back does
                // not return to the report flow.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }

            // The transparent window lets the inflated layout supply its own background and shape.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
        }
    }

    /**
     * Opens after the 1500 ms delay from onReporteSuccess; the state check matters because the
     * activity may have finished during that wait.
     */
    private fun showSuccessAndFinish() {
        if (!isFinishing && !isDestroyed) {
            val dialogView = layoutInflater.inflate(R.layout.dialog_reporte_creado, null)
            val dialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create()

            dialogView.findViewById<MaterialButton>(R.id.btnEntendido).setOnClickListener {
                dialog.dismiss()
                // Regresar al dashboard del ciudadano
                val intent = Intent(this, CiudadanoDashboardActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
        }
    }

    /**
     * Offers two exits: retake the photo in the camera screen, or just close this screen and go
     * back.
     */
    private fun showNotAccidentDialog() {
        if (!isFinishing && !isDestroyed) {
            val dialogView = layoutInflater.inflate(R.layout.dialog_no_accidente, null)
            val dialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create()

            val btnTomarOtra = dialogView.findViewById<MaterialButton>(R.id.btnTomarOtra)
            val btnEntendido = dialogView.findViewById<MaterialButton>(R.id.btnEntendido)

            btnTomarOtra.setOnClickListener {
                dialog.dismiss()
                // Regresar a la cámara para tomar otra foto
                val intent = Intent(this, CameraReporteActivity::class.java)
                // CLEAR_TOP alone reuses an existing camera activity in the stack and drops what
                // lies above it.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }

            btnEntendido.setOnClickListener {
                dialog.dismiss()
                finish() // Volver sin regresar a la cámara
            }

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
        }
    }

    /**
     * Retry resets the counter and calls startReporteUpload again; Cancelar only finishes this
     * screen.
     */
    private fun showErrorAndRetry(errorMessage: String) {
        if (!isFinishing && !isDestroyed) {
            AlertDialog.Builder(this)
                .setTitle("Error al enviar reporte")
                .setMessage("No se pudo enviar el reporte: $errorMessage\n\n¿Deseas intentar nuevamente?")
                .setPositiveButton("Reintentar") { _, _ ->
                    progressValue = 0
                    startReporteUpload()
                }
                .setNegativeButton("Cancelar") { _, _ ->
                    finish()
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Only defers to the default behaviour, so back finishes the activity even during an upload.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, so posted dialog steps never
        // run after destruction.
        handler.removeCallbacksAndMessages(null)
    }
}
