/*
 * Collects an incident report (title, description, importance) and a location fix, then passes
 * them and the incoming photo path to ReporteLoadingActivity. At startup the activity checks or
 * asks for location permission, then registers itself as a listener on the GPS and network
 * providers. The first fix from either provider is stored, and both registrations are removed. The
 * send button needs a valid form and a stored fix. Without a fix it registers the listeners again
 * and waits, so the user has to press send again once the fix arrives. onDestroy removes any
 * registration that is still active.
 */
package org.rennorex

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.rennorex.utils.LocationPermissionHelper

class ReporteFormActivity : AppCompatActivity(), LocationListener {
    
    private lateinit var etTitulo: TextInputEditText
    private lateinit var etDescripcion: TextInputEditText
    private lateinit var layoutImportancia: TextInputLayout
    private lateinit var spinnerImportancia: AutoCompleteTextView
    private lateinit var btnEnviarReporte: MaterialButton
    
    private lateinit var locationManager: LocationManager
    /**
     * Only onLocationChanged sets this together with isLocationObtained, and the two are always
     * checked as a pair.
     */
    private var currentLocation: Location? = null
    private var isLocationObtained = false
    /**
     * Null if the launching intent had no "photo_path" extra, and it is forwarded unchanged in
     * that case.
     */
    private var photoPath: String? = null
    
    private val importanciaOptions = arrayOf("BAJA", "MEDIA", "ALTA")
    
    companion object {
        // The same code is given to the permission helper and matched in
        // onRequestPermissionsResult.
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1001
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reporte_form)
        
        // Obtener path de la foto desde el intent
        photoPath = intent.getStringExtra("photo_path")
        
        initViews()
        setupToolbar()
        setupImportanciaSpinner()
        setupLocationManager()
        setupButtons()
        
        // Solicitar permiso de ubicación e iniciar el GPS
        requestLocationPermissionAndStart()
    }
    
    private fun initViews() {
        etTitulo = findViewById(R.id.etTitulo)
        etDescripcion = findViewById(R.id.etDescripcion)
        layoutImportancia = findViewById(R.id.layoutImportancia)
        spinnerImportancia = findViewById(R.id.spinnerImportancia)
        btnEnviarReporte = findViewById(R.id.btnEnviarReporte)
    }
    
    private fun setupToolbar() {
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "Registrar Incidente"
        }
        toolbar.setNavigationOnClickListener { finish() }
    }
    
    private fun setupImportanciaSpinner() {
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, importanciaOptions)
        spinnerImportancia.setAdapter(adapter)
        // Passing false sets the default without triggering filtering, so the dropdown does not
        // open already narrowed to one entry. The text shown is the value sent at
        // proceedToLoading.
        spinnerImportancia.setText("MEDIA", false)
    }
    
    private fun setupLocationManager() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }
    
    private fun setupButtons() {
        btnEnviarReporte.setOnClickListener {
            if (validateForm()) {
                if (isLocationObtained && currentLocation != null) {
                    proceedToLoading()
                } else {
                    Toast.makeText(this, "Esperando ubicación GPS...", Toast.LENGTH_SHORT).show()
                    // If a fix already exists, the guard in requestLocationUpdate makes this call
                    // do nothing.
                    requestLocationUpdate()
                }
            }
        }
    }
    
    private fun requestLocationPermissionAndStart() {
        if (LocationPermissionHelper.hasLocationPermissions(this)) {
            requestLocationUpdate()
            return
        }

        // The lambda only logs. Registering for updates after a grant happens in
        // onRequestPermissionsResult.
        LocationPermissionHelper.requestLocationPermission(this, LOCATION_PERMISSION_REQUEST_CODE) {
            println("LOG: Usuario aceptó el aviso destacado de ubicación en ReporteFormActivity")
        }
    }
    
    private fun requestLocationUpdate() {
        // Stops a second registration once a fix is stored, because onLocationChanged has already
        // unregistered the listener.
        if (isLocationObtained && currentLocation != null) return
        
        try {
            // Only fine location is checked, so if only coarse permission is granted, no provider
            // is registered.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Updates come at most every 1000 ms or 1 m. Both providers share this
                    // listener, so whichever reports first supplies the stored fix.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1f, this)
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1f, this)
                }
            }
        } catch (e: SecurityException) {
            // Handles permission being revoked between the check and the registration.
            Toast.makeText(this, "Error al acceder a la ubicación", Toast.LENGTH_SHORT).show()
        }
    }
    
    override fun onLocationChanged(location: Location) {
        currentLocation = location
        isLocationObtained = true
        // Removes this listener from both providers at once, so only the first fix is kept.
        locationManager.removeUpdates(this)
        Toast.makeText(this, "✅ Ubicación GPS obtenida exitosamente", Toast.LENGTH_SHORT).show()
    }
    
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                // The results array is empty when the permission dialog is dismissed, and only the
                // first result is checked.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationUpdate()
                } else {
                    Toast.makeText(this, "Se necesita permiso de ubicación para crear reportes precisos", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    

    
    /**
     * Fields are checked in a fixed order, and only the first failure sets an error. For example,
     * title "Bache" with an empty description reports the description, because the emptiness
     * checks run before the length checks. Lengths are measured after trimming, so "  Bache en
     * calle  " counts 14 characters and passes.
     */
    private fun validateForm(): Boolean {
        val titulo = etTitulo.text.toString().trim()
        val descripcion = etDescripcion.text.toString().trim()
        
        when {
            titulo.isEmpty() -> {
                etTitulo.error = "El título es requerido"
                return false
            }
            descripcion.isEmpty() -> {
                etDescripcion.error = "La descripción es requerida"
                return false
            }
            titulo.length < 10 -> {
                etTitulo.error = "El título debe tener al menos 10 caracteres"
                return false
            }
            descripcion.length < 20 -> {
                etDescripcion.error = "La descripción debe tener al menos 20 caracteres"
                return false
            }
        }
        
        return true
    }
    
    private fun proceedToLoading() {
        val intent = Intent(this, ReporteLoadingActivity::class.java)
        
        // Datos del formulario
        intent.putExtra("photo_path", photoPath)
        // The trimmed text is sent, which is the same value that passed validation.
        intent.putExtra("titulo", etTitulo.text.toString().trim())
        intent.putExtra("descripcion", etDescripcion.text.toString().trim())
        
        val importancia = spinnerImportancia.text.toString()
        intent.putExtra("importancia", importancia)
        
        // The button handler only calls this once a fix exists. Latitude, longitude and altitude
        // go as Double, while precision, speed and bearing go as Float, so the receiver must read
        // each with the matching type.
        currentLocation?.let { loc ->
            intent.putExtra("latitude", loc.latitude)
            intent.putExtra("longitude", loc.longitude)
            intent.putExtra("precision_m", loc.accuracy)
            intent.putExtra("altitud_m", loc.altitude)
            intent.putExtra("velocidad_ms", loc.speed)
            intent.putExtra("rumbo_grados", loc.bearing)
        }

        startActivity(intent)
        // Finishing removes the form from the back stack, so going back from the loading screen
        // does not reopen it.
        finish()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Guards against onDestroy running before setupLocationManager. Otherwise, this removes
        // listeners still waiting when no fix ever arrived.
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(this)
        }
    }
}
