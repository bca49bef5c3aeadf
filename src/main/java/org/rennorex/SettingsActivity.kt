/*
 * Shows the settings screen: onCreate inflates the layout, then binds the views, sets up the
 * toolbar and attaches click handlers, in that order. The about entry opens a dialog built here.
 * The privacy and terms entries each start their own activity. The toolbar's back arrow finishes
 * this activity, which returns to the screen that started it.
 */
package org.rennorex

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

/**
 * Configuración: acerca de la app, política de privacidad y términos de uso
 */
class SettingsActivity : AppCompatActivity() {

    private lateinit var toolbar: MaterialToolbar
    private lateinit var tvAcercaDe: TextView
    private lateinit var tvPrivacidad: TextView
    private lateinit var tvTerminos: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // initViews must run first, because the lateinit fields it fills are read by setupToolbar
        // and setupListeners; reading one before it is set throws
        // UninitializedPropertyAccessException.
        initViews()
        setupToolbar()
        setupListeners()
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        tvAcercaDe = findViewById(R.id.tvAcercaDe)
        tvPrivacidad = findViewById(R.id.tvPrivacidad)
        tvTerminos = findViewById(R.id.tvTerminos)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupListeners() {
        tvAcercaDe.setOnClickListener {
            showAboutAppDialog()
        }

        tvPrivacidad.setOnClickListener {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }

        tvTerminos.setOnClickListener {
            startActivity(Intent(this, TermsOfUseActivity::class.java))
        }
    }

    // Mostrar diálogo "Acerca de la App", igual que en los dashboards
    private fun showAboutAppDialog() {
        // Inflated with a null parent, so the layout params on the dialog layout's root view are
        // not applied.
        val dialogView = layoutInflater.inflate(R.layout.dialog_about_app, null)

        val dialog = AlertDialog.Builder(this, R.style.CustomDialogTheme)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // Configurar fondo transparente para el diálogo
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Configurar botón de cerrar
        val btnClose = dialogView.findViewById<MaterialButton>(R.id.btnClose)
        // The ?. skips the listener when the layout has no btnClose; because setCancelable(true)
        // was used, the dialog can still be closed with back or by tapping outside it.
        btnClose?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
