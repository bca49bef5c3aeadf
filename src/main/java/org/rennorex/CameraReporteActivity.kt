/*
 * Runs a photo report flow: the camera opens as soon as the screen is created, and once a picture
 * is saved to a FileProvider-backed file, the preview, a disabled report form and a location
 * search appear in that order. Every location source (fused last location, fused updates,
 * LocationManager last-known fixes and live updates) ends in onLocationChanged. That method clears
 * timeouts and listeners, then unlocks or blocks the form based on ChiantlaValidator. Sources
 * cascade: the fused provider on Android 10+, and LocationManager below that or when the fused
 * path fails or times out. Submitting validates the fields and passes the photo path, text and
 * coordinates to ReporteLoadingActivity as intent extras.
 */
package org.rennorex

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.rennorex.utils.ChiantlaValidator
import org.rennorex.utils.ConfigManager
import org.rennorex.utils.LocationPermissionHelper

/**
 * The class implements LocationListener so the activity itself can be registered with
 * LocationManager and removed again. The same onLocationChanged is also called directly with fused
 * and last-known fixes.
 */
class CameraReporteActivity : AppCompatActivity(), LocationListener {

    private lateinit var imageView: ImageView
    private lateinit var layoutPlaceholder: View
    private lateinit var btnTakePhoto: MaterialButton
    private lateinit var btnRetakePhoto: MaterialButton
    private lateinit var cardForm: MaterialCardView
    private lateinit var cardGPS: MaterialCardView
    private lateinit var btnEnviarReporte: MaterialButton
    
    // Formulario
    private lateinit var etTitulo: TextInputEditText
    private lateinit var etDescripcion: TextInputEditText
    
    // GPS
    private lateinit var progressGPS: CircularProgressIndicator
    private lateinit var tvGPSStatus: TextView
    private lateinit var tvGPSCoords: TextView
    private lateinit var tvFormStatus: TextView
    
    /**
     * Content Uri handed to the camera app. It stays null until openCamera succeeds.
     * showPhotoPreview only checks it for null and decodes from currentPhotoPath instead.
     */
    private var photoUri: Uri? = null
    /**
     * Absolute path filled in by createImageFile and empty until the first capture attempt. It is
     * read for preview decoding and forwarded as the photo_path extra.
     */
    private var currentPhotoPath: String = ""
    private lateinit var locationManager: LocationManager
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Last accepted fix, kept even after a retry is started. validateForm and proceedToLoading
     * read it.
     */
    private var currentLocation: Location? = null
    /**
     * Non-null only while a fused update request is registered. It is cleared on the first result,
     * on timeout, in onLocationChanged and in onDestroy.
     */
    private var locationCallback: LocationCallback? = null
    /**
     * Set only by onLocationChanged and reset only by the retry dialog. Both timeout runnables
     * check it before acting.
     */
    private var isLocationObtained = false
    /**
     * Holds whichever timeout was posted last: 20 s for fused, 30 s for LocationManager. A fix
     * removes it through this reference.
     */
    private var locationTimeoutRunnable: Runnable? = null
    /**
     * Bound to the main looper, so the timeout runnables run on the UI thread and may touch views.
     */
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())

    companion object {
        // Location permission code. The camera uses the literal 100, and
        // onRequestPermissionsResult also handles 1002.
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1001
    }
    
    // Launcher para tomar foto
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            // Only a successful capture, meaning the camera wrote the file, advances the flow. A
            // cancelled capture leaves the screen unchanged, so the take-photo button can try
            // again.
            showPhotoPreview()
            showFormSection()
            startGPSSearch()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_reporte)
        
        // Initialised before any ConfigManager read in this class: the restriction flag in
        // validateForm and the default coordinates in proceedToLoading.
        ConfigManager.init(this)
        
        initViews()
        // Must run before any location request, because those paths use the lateinit
        // locationManager and fusedLocationClient.
        setupLocationManager()
        setupButtons()
        // The capture starts immediately on creation. If the camera permission is denied, the
        // activity finishes.
        checkCameraPermissionAndTakePhoto()
    }
    
    private fun initViews() {
        imageView = findViewById(R.id.imageViewPreview)
        layoutPlaceholder = findViewById(R.id.layoutPlaceholder)
        btnTakePhoto = findViewById(R.id.btnTakePhoto)
        btnRetakePhoto = findViewById(R.id.btnRetakePhoto)
        cardForm = findViewById(R.id.cardForm)
        cardGPS = findViewById(R.id.cardGPS)
        btnEnviarReporte = findViewById(R.id.btnEnviarReporte)
        
        // Formulario
        etTitulo = findViewById(R.id.etTitulo)
        etDescripcion = findViewById(R.id.etDescripcion)
        
        // GPS
        progressGPS = findViewById(R.id.progressGPS)
        tvGPSStatus = findViewById(R.id.tvGPSStatus)
        tvGPSCoords = findViewById(R.id.tvGPSCoords)
        tvFormStatus = findViewById(R.id.tvFormStatus)
    }

    private fun setupLocationManager() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }
    
    private fun setupButtons() {
        btnTakePhoto.setOnClickListener {
            checkCameraPermissionAndTakePhoto()
        }
        
        btnRetakePhoto.setOnClickListener {
            checkCameraPermissionAndTakePhoto()
        }
        
        // Submission reaches the loading screen only when validateForm returns true. Otherwise
        // validateForm has already shown the error.
        btnEnviarReporte.setOnClickListener {
            if (validateForm()) {
                proceedToLoading()
            }
        }
    }
    
    /**
     * Request code 100 routes the result to onRequestPermissionsResult, which opens the camera on
     * grant and finishes the activity on denial.
     */
    private fun checkCameraPermissionAndTakePhoto() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openCamera()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                100
            )
        }
    }
    
    private fun openCamera() {
        try {
            val photoFile = createImageFile()
            // The authority is built from the package name, so it must match the FileProvider
            // declared for this app. The camera app writes the full-size image through this Uri.
            photoUri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                photoFile
            )
            photoUri?.let { 
                takePictureLauncher.launch(it) 
            }
        } catch (e: IOException) {
            Toast.makeText(this, "Error al crear archivo de foto", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * createTempFile inserts a random number between the prefix and ".jpg", so two captures in the
     * same second still get distinct files in the app's own Pictures directory.
     */
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "REPORTE_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            // Recording the path here is a side effect that showPhotoPreview and proceedToLoading
            // depend on.
            currentPhotoPath = absolutePath
        }
    }
    
    private fun showPhotoPreview() {
        photoUri?.let { uri ->
            try {
                // EXIF rotation is applied first, so the portrait check below compares the image
                // as it was actually shot.
                var bitmap = getCorrectlyOrientedBitmap(currentPhotoPath)
                bitmap = autoRotateToPortrait(bitmap)
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                layoutPlaceholder.visibility = View.GONE
                btnTakePhoto.visibility = View.GONE
                btnRetakePhoto.visibility = View.VISIBLE
            } catch (e: IOException) {
                Toast.makeText(this, "Error al cargar la foto", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showFormSection() {
        cardForm.visibility = View.VISIBLE
        // The form is shown but locked until a valid fix arrives; setFormEnabled(true) is called
        // only from onLocationChanged.
        setFormEnabled(false)
    }

    private fun startGPSSearch() {
        cardGPS.visibility = View.VISIBLE
        requestLocationPermissionAndStart()
    }

    private fun requestLocationPermissionAndStart() {
        // When permission is missing, LOCATION_PERMISSION_REQUEST_CODE is passed to the helper.
        // The grant branch for that code in onRequestPermissionsResult restarts the search, and
        // the lambda here only logs.
        if (LocationPermissionHelper.hasLocationPermissions(this)) {
            requestLocationUpdate()
        } else {
            LocationPermissionHelper.requestLocationPermission(this, LOCATION_PERMISSION_REQUEST_CODE) {
                println("LOG: Usuario aceptó el aviso destacado de ubicación en CameraReporteActivity")
            }
        }
    }

    private fun requestLocationUpdate() {
        // Short-circuits when a fix is already held. The retry dialog clears isLocationObtained so
        // that a new search gets past this check.
        if (isLocationObtained && currentLocation != null) {
            println("LOG: Ubicación ya obtenida, no se busca de nuevo")
            return
        }
        println("LOG: Iniciando búsqueda de ubicación")
        println("LOG: Android SDK: ${android.os.Build.VERSION.SDK_INT}, API Level: ${android.os.Build.VERSION.RELEASE}")
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                println("LOG: Permiso ACCESS_FINE_LOCATION concedido")
                tvGPSStatus.text = "Verificando tu ubicación..."
                progressGPS.visibility = View.VISIBLE
                tvFormStatus.visibility = View.VISIBLE
                tvFormStatus.text = "Obteniendo señal GPS, por favor espera..."
                tvGPSCoords.text = "Esto puede tardar unos segundos"
                tvGPSCoords.setTextColor(ContextCompat.getColor(this, R.color.text_secondary))
                tvGPSCoords.visibility = View.VISIBLE
                // API 29 and above uses the fused provider; older versions go straight to
                // LocationManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    println("LOG: Usando FusedLocationProviderClient para Android ${Build.VERSION.SDK_INT}")
                    requestLocationWithFusedProvider()
                } else {
                    println("LOG: Usando LocationManager para Android ${Build.VERSION.SDK_INT}")
                    requestLocationWithLocationManager()
                }
            } else {
                println("LOG: ERROR - Permiso ACCESS_FINE_LOCATION NO concedido")
                Toast.makeText(this, "Permiso de ubicación no concedido", Toast.LENGTH_SHORT).show()
            }
        } catch (e: SecurityException) {
            println("LOG: ERROR - SecurityException al acceder ubicación: ${e.message}")
            Toast.makeText(this, "Error al acceder a la ubicación", Toast.LENGTH_SHORT).show()
        }
    }

    private fun requestLocationWithFusedProvider() {
        println("LOG: Iniciando requestLocationWithFusedProvider")
        try {
            // A local client is created here and passed on to requestFusedLocationUpdates,
            // separate from the field set in setupLocationManager.
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            println("LOG: FusedLocationProviderClient creado exitosamente")
            // The background permission result is only logged; it does not change which path is
            // taken.
            val hasBackgroundPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
            } else true
            println("LOG: Permiso background: $hasBackgroundPermission")
            println("LOG: Permiso background no disponible, intentando FusedLocationProvider de todas formas")
            println("LOG: Solicitando última ubicación conocida")
            // A non-null cached fix is accepted with no age check, unlike the 30 s and 60 s limits
            // in the LocationManager path. A null result triggers live updates, and a failed task
            // falls back to LocationManager.
            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                println("LOG: lastLocation callback - location: ${location?.let { "lat=${it.latitude}, lng=${it.longitude}" } ?: "null"}")
                location?.let {
                    onLocationChanged(it)
                } ?: run {
                    println("LOG: No hay ubicación conocida, solicitando actualizaciones")
                    requestFusedLocationUpdates(fusedLocationClient)
                }
            }.addOnFailureListener { e ->
                println("LOG: ERROR - FusedLocationProvider lastLocation falló: ${e.message}")
                requestLocationWithLocationManager()
            }
        } catch (e: Exception) {
            println("LOG: ERROR - Exception en FusedLocationProvider: ${e.message}")
            requestLocationWithLocationManager()
        }
    }

    private fun requestFusedLocationUpdates(fusedLocationClient: FusedLocationProviderClient) {
        println("LOG: Iniciando requestFusedLocationUpdates")
        try {
            // High accuracy, a 1000 ms interval, callbacks no closer than 500 ms, and at most one
            // update, so the request ends after the first fix.
            val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000L)
                .setMinUpdateIntervalMillis(500L)
                .setMaxUpdates(1)
                .build()
            println("LOG: LocationRequest creado con Builder")
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    println("LOG: onLocationResult recibido - lastLocation: ${locationResult.lastLocation?.let { "lat=${it.latitude}, lng=${it.longitude}" } ?: "null"}")
                    // A result with no location is ignored and waits for the timeout. A real fix
                    // unregisters this callback before clearing the field.
                    locationResult.lastLocation?.let {
                        onLocationChanged(it)
                        fusedLocationClient.removeLocationUpdates(this)
                        locationCallback = null
                    }
                }
            }
            println("LOG: LocationCallback creado, configurando timeout de 15 segundos")
            // If no fix arrives within 20000 ms, fused updates are removed and LocationManager
            // takes over. If a fix did arrive, onLocationChanged has already removed this
            // runnable.
            locationTimeoutRunnable = Runnable {
                if (!isLocationObtained) {
                    println("LOG: TIMEOUT - No se recibió ubicación en 20 segundos, intentando LocationManager")
                    fusedLocationClient.removeLocationUpdates(locationCallback!!)
                    locationCallback = null
                    requestLocationWithLocationManager()
                }
            }
            // The timeout is posted before updates are requested, so it is pending even if
            // registration throws. The catch blocks then start LocationManager.
            handler.postDelayed(locationTimeoutRunnable!!, 20000L)
            println("LOG: Solicitando location updates con FusedLocationProvider")
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback!!,
                Looper.getMainLooper()
            )
            println("LOG: Location updates solicitados exitosamente")
        } catch (e: SecurityException) {
            println("LOG: ERROR - SecurityException solicitando updates: ${e.message}")
            requestLocationWithLocationManager()
        } catch (e: Exception) {
            println("LOG: ERROR - Exception solicitando updates: ${e.message}")
            requestLocationWithLocationManager()
        }
    }

    private fun requestLocationWithLocationManager() {
        println("LOG: Iniciando requestLocationWithLocationManager (fallback)")
        try {
            val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            println("LOG: GPS enabled: $isGpsEnabled, Network enabled: $isNetworkEnabled")
            var lastKnownLocation: android.location.Location? = null
            var lastNetworkLocation: android.location.Location? = null
            // Each provider is read in its own try, so a SecurityException on GPS still lets the
            // network fix be tried.
            try {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } catch (e: SecurityException) {
                println("LOG: ERROR - No se pudo obtener ubicación GPS conocida: ${e.message}")
            }
            try {
                lastNetworkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } catch (e: SecurityException) {
                println("LOG: ERROR - No se pudo obtener ubicación Network conocida: ${e.message}")
            }
            println("LOG: Last GPS location: ${lastKnownLocation?.let { "lat=${it.latitude}, lng=${it.longitude}, time=${it.time}" } ?: "null"}")
            println("LOG: Last Network location: ${lastNetworkLocation?.let { "lat=${it.latitude}, lng=${it.longitude}, time=${it.time}" } ?: "null"}")
            // GPS fixes must be under 30000 ms old and network fixes under 60000 ms. Example: GPS
            // at 45 s and network at 10 s rejects GPS and uses network. If both are too old or
            // null, live updates are requested below.
            val recentLocation = when {
                lastKnownLocation != null && System.currentTimeMillis() - lastKnownLocation.time < 30000 -> {
                    println("LOG: Usando ubicación GPS conocida (menos de 30 segundos)")
                    lastKnownLocation
                }
                lastNetworkLocation != null && System.currentTimeMillis() - lastNetworkLocation.time < 60000 -> {
                    println("LOG: Usando ubicación Network conocida (menos de 60 segundos)")
                    lastNetworkLocation
                }
                else -> {
                    println("LOG: No hay ubicaciones conocidas recientes")
                    null
                }
            }
            if (recentLocation != null) {
                onLocationChanged(recentLocation)
                return
            }
            println("LOG: Solicitando nuevas actualizaciones de ubicación")
            if (isGpsEnabled) {
                println("LOG: Solicitando updates GPS")
                // Minimum interval 500 ms and distance 0, so every GPS fix is delivered. Network
                // uses 100 ms. Both register this activity, and the first fix from either ends the
                // search, because onLocationChanged removes all updates.
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    500,
                    0f,
                    this
                )
            } else {
                println("LOG: GPS no está habilitado")
            }
            if (isNetworkEnabled) {
                println("LOG: Solicitando updates Network")
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    100,
                    0f,
                    this
                )
            } else {
                println("LOG: Network no está habilitado")
            }
            // After 30000 ms without a fix, updates are removed and an error is shown. There is no
            // further fallback, so the form stays locked until the user retries through the
            // invalid-location dialog or takes another photo.
            locationTimeoutRunnable = Runnable {
                if (!isLocationObtained) {
                    println("LOG: TIMEOUT - LocationManager no obtuvo ubicación en 30 segundos")
                    locationManager.removeUpdates(this)
                    runOnUiThread {
                        tvGPSStatus.text = "No se pudo obtener ubicación"
                        tvGPSStatus.setTextColor(ContextCompat.getColor(this, R.color.error))
                        tvGPSCoords.text = "Verifica que el GPS esté activado y sal a un área abierta"
                        tvGPSCoords.setTextColor(ContextCompat.getColor(this, R.color.error))
                        progressGPS.visibility = View.GONE
                        Toast.makeText(
                            this,
                            "No se pudo obtener ubicación. Verifica que el GPS esté activado y sal a un área abierta.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            handler.postDelayed(locationTimeoutRunnable!!, 30000L)
        } catch (e: Exception) {
            println("LOG: ERROR - Exception en LocationManager: ${e.message}")
            Toast.makeText(this, "Error al obtener ubicación. Verifica que el GPS esté activado.", Toast.LENGTH_LONG).show()
        }
    }

    override fun onLocationChanged(location: Location) {
        println("LOG: onLocationChanged recibido - lat=${location.latitude}, lng=${location.longitude}, accuracy=${location.accuracy}m, provider=${location.provider}")
        // The pending timeout is cancelled first, so it cannot fire and override a fix that
        // already arrived.
        locationTimeoutRunnable?.let { handler.removeCallbacks(it) }
        locationTimeoutRunnable = null
        currentLocation = location
        isLocationObtained = true
        // Both LocationManager and fused listeners are torn down whichever source delivered the
        // fix, so no second fix can re-run this method from a leftover registration.
        locationManager.removeUpdates(this)
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        locationCallback = null
        progressGPS.visibility = View.GONE
        // ChiantlaValidator reads the ConfigManager restriction flag, so with it off every fix
        // passes here.
        val isWithinChiantla = ChiantlaValidator.isWithinChiantla(this, location.latitude, location.longitude)
        println("LOG: Ubicación dentro de Chiantla: $isWithinChiantla")
        // Inside the area, the form is unlocked and submit is shown. Outside, both stay blocked
        // and the dialog offers to retry or leave.
        if (isWithinChiantla) {
            tvGPSStatus.text = "¡Ubicación confirmada! ✓"
            tvGPSStatus.setTextColor(ContextCompat.getColor(this, R.color.success_green))
            tvGPSCoords.text = "Ya puedes completar tu reporte"
            tvGPSCoords.setTextColor(ContextCompat.getColor(this, R.color.text_primary))
            tvGPSCoords.visibility = View.VISIBLE
            setFormEnabled(true)
            btnEnviarReporte.visibility = View.VISIBLE
        } else {
            tvGPSStatus.text = "Fuera del área permitida ✗"
            tvGPSStatus.setTextColor(ContextCompat.getColor(this, R.color.error))
            tvGPSCoords.text = "Ubicación no válida para reportes"
            tvGPSCoords.setTextColor(ContextCompat.getColor(this, R.color.error))
            tvGPSCoords.visibility = View.VISIBLE
            setFormEnabled(false)
            btnEnviarReporte.visibility = View.GONE
            showUbicacionInvalidaDialog()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                // grantResults can be empty when the request is interrupted, so that counts as a
                // denial. Refusing the camera finishes the activity because nothing can be
                // reported without a photo.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera()
                } else {
                    Toast.makeText(this, "Se necesita permiso de cámara", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            LOCATION_PERMISSION_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    println("LOG: Permiso ACCESS_FINE_LOCATION concedido, iniciando búsqueda")
                    // Re-enters the search from requestLocationUpdate, so it repeats the
                    // permission check and UI setup. A denial leaves the form locked.
                    requestLocationUpdate()
                } else {
                    println("LOG: ERROR - Permiso ACCESS_FINE_LOCATION DENEGADO")
                    Toast.makeText(this, "Se necesita permiso de ubicación para crear reportes precisos", Toast.LENGTH_LONG).show()
                }
            }
            // Code 1002 retries the fused provider on grant and falls back to LocationManager on
            // denial.
            1002 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    println("LOG: Permiso ACCESS_BACKGROUND_LOCATION concedido, reintentando con FusedLocationProvider")
                    requestLocationWithFusedProvider()
                } else {
                    println("LOG: ERROR - Permiso ACCESS_BACKGROUND_LOCATION DENEGADO, usando LocationManager")
                    requestLocationWithLocationManager()
                }
            }
        }
    }
    
    private fun validateForm(): Boolean {
        // Trimming makes whitespace-only input count as empty. The title is checked first, so only
        // one field error is shown at a time.
        val titulo = etTitulo.text.toString().trim()
        val descripcion = etDescripcion.text.toString().trim()
        
        if (titulo.isEmpty()) {
            etTitulo.error = "El título es requerido"
            etTitulo.requestFocus()
            return false
        }
        
        if (descripcion.isEmpty()) {
            etDescripcion.error = "La descripción es requerida"
            etDescripcion.requestFocus()
            return false
        }
        
        if (ConfigManager.isChiantlaRestrictionEnabled()) {
            // With the restriction on and no fix yet, validation fails silently, with no toast.
            // With it off, location is not checked at all.
            val location = currentLocation ?: return false
            if (!ChiantlaValidator.isWithinChiantla(this, location.latitude, location.longitude)) {
                Toast.makeText(
                    this, 
                    "No puedes enviar reportes desde fuera del centro de Chiantla", 
                    Toast.LENGTH_LONG
                ).show()
                return false
            }
        }
        
        return true
    }
    
    private fun proceedToLoading() {
        val intent = Intent(this, ReporteLoadingActivity::class.java).apply {
            putExtra("photo_path", currentPhotoPath)
            putExtra("titulo", etTitulo.text.toString().trim())
            putExtra("descripcion", etDescripcion.text.toString().trim())
            // With the restriction off, the ConfigManager defaults and a precision of 0.0f are
            // sent instead of the real fix. With it on, the fix is sent, and altitude falls back
            // to 0.0 when the fix has none.
            if (!ConfigManager.isChiantlaRestrictionEnabled()) {
                putExtra("latitude", ConfigManager.getDefaultLatitude())
                putExtra("longitude", ConfigManager.getDefaultLongitude())
                putExtra("precision_m", 0.0f)
                putExtra("altitud_m", ConfigManager.getDefaultAltitude())
            } else {
                // Through the submit button, currentLocation is non-null here, because
                // validateForm rejects a null fix when the restriction is on.
                currentLocation?.let { location ->
                    putExtra("latitude", location.latitude)
                    putExtra("longitude", location.longitude)
                    putExtra("precision_m", location.accuracy)
                    putExtra("altitud_m", if (location.hasAltitude()) location.altitude else 0.0)
                }
            }
        }
        startActivity(intent)
        // Finishing means Back from the loading screen does not return to this form.
        finish()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // The guard covers the case where the activity is destroyed before setupLocationManager
        // ran.
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(this)
        }
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        locationCallback = null
        locationTimeoutRunnable?.let { handler.removeCallbacks(it) }
        locationTimeoutRunnable = null
        // Clears every queued message, including a timeout whose reference was overwritten by a
        // later post.
        handler.removeCallbacksAndMessages(null)
    }

    // ============ FUNCIONES DE ROTACIÓN Y AUTO-ORIENTACIÓN ============
    
    private fun getCorrectlyOrientedBitmap(imagePath: String): Bitmap {
        // inSampleSize 4 decodes at a quarter of the width and height, or 1/16 of the pixels. For
        // example, 4000x3000 becomes 1000x750, which keeps the preview small.
        val options = BitmapFactory.Options().apply {
            inSampleSize = 4
        }
        
        val bitmap = BitmapFactory.decodeFile(imagePath, options)
        // The orientation is read from the file's EXIF data, because the decoded pixels come out
        // unrotated.
        val rotation = getImageRotation(imagePath)
        
        return if (rotation != 0f) {
            rotateBitmap(bitmap, rotation)
        } else {
            bitmap
        }
    }
    
    private fun getImageRotation(imagePath: String): Float {
        return try {
            val exif = ExifInterface(imagePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            
            // Only the three pure rotations are mapped. Mirrored, transposed or missing tags all
            // give 0.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: Exception) {
            // An unreadable file or EXIF block means no rotation instead of an error.
            0f
        }
    }
    
    private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        // The matrix carries the rotation, and filtering smooths the resampled pixels.
        // createBitmap returns a new bitmap with swapped dimensions for 90 and 270 degrees.
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }
    
    /**
     * Example: 1000x750 is turned counterclockwise into 750x1000. A square 800x800 image is also
     * rotated but stays square. Only height greater than width is returned untouched.
     */
    private fun autoRotateToPortrait(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        
        return when {
            // Si ya es retrato, dejar como está
            height > width -> bitmap
            
            // Si es landscape o cuadrada, rotar
            else -> {
                val matrix = Matrix().apply { postRotate(-90f) }
                Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            }
        }
    }

    private fun showUbicacionInvalidaDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_ubicacion_invalida, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        val btnReintentar = dialogView.findViewById<MaterialButton>(R.id.btnReintentar)
        val btnEntendido = dialogView.findViewById<MaterialButton>(R.id.btnEntendido)

        btnReintentar.setOnClickListener {
            dialog.dismiss()
            // Reiniciar GPS search
            setFormEnabled(false)
            // Clearing the flag lets requestLocationUpdate start a new search. currentLocation
            // keeps the rejected fix until a new one replaces it.
            isLocationObtained = false
            startGPSSearch()
        }

        btnEntendido.setOnClickListener {
            dialog.dismiss()
            // Usuario decide salir
            finish()
        }

        // A transparent window background lets the inflated layout draw its own shape without the
        // default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    private fun setFormEnabled(enabled: Boolean) {
        etTitulo.isEnabled = enabled
        etDescripcion.isEnabled = enabled
        btnEnviarReporte.isEnabled = enabled
        // Disabled controls are dimmed to half opacity, as well as disabled, so the locked state
        // is visible.
        val alpha = if (enabled) 1.0f else 0.5f
        etTitulo.alpha = alpha
        etDescripcion.alpha = alpha
        btnEnviarReporte.alpha = alpha
        if (enabled) {
            tvFormStatus.visibility = View.GONE
        } else {
            // Locking also shows the waiting message. requestLocationUpdate may replace this text
            // with its own GPS progress message.
            tvFormStatus.visibility = View.VISIBLE
            tvFormStatus.text = "Esperando ubicación válida para habilitar el formulario..."
        }
    }
}
