/*
 * Shows the registration choice screen: onCreate binds the back button and two cards, wires their
 * clicks, then runs the entrance animation on all three views. The back button closes this screen,
 * and each card opens its own registration screen on top of it.
 */
package org.rennorex

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.card.MaterialCardView
import org.rennorex.utils.AnimationUtils

class RegisterSelectionActivity : AppCompatActivity() {
    
    private lateinit var btnBack: android.widget.ImageView
    private lateinit var cardCiudadano: MaterialCardView
    private lateinit var cardPMT: MaterialCardView
    
    /**
     * The lateinit views must be bound by initViews before the listener and animation steps read
     * them, or Kotlin throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_selection)
        
        initViews()
        setupListeners()
        startCircleAnimations()
        startEntranceAnimations()
    }
    
    private fun initViews() {
        btnBack = findViewById(R.id.btnBack)
        cardCiudadano = findViewById(R.id.cardCiudadano)
        cardPMT = findViewById(R.id.cardPMT)
    }
    
    private fun setupListeners() {
        btnBack.setOnClickListener {
            finish()
        }
        
        // This screen is not finished here, so pressing back in the opened registration screen
        // returns to this selection.
        cardCiudadano.setOnClickListener {
            // Navegar a pantalla de registro de Ciudadano
            val intent = Intent(this, RegisterCiudadanoActivity::class.java)
            startActivity(intent)
        }
        
        cardPMT.setOnClickListener {
            // Navegar a pantalla de registro de PMT
            val intent = Intent(this, RegisterPMTActivity::class.java)
            startActivity(intent)
        }
    }
    
    private fun startEntranceAnimations() {
        AnimationUtils.animateScaleIn(arrayOf(btnBack, cardCiudadano, cardPMT))
    }
    
    private fun startCircleAnimations() {
    }
}
