/*
 * Shows the terms-of-use layout under a toolbar whose back arrow finishes the activity; this class
 * has no other logic.
 */
package org.rennorex

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar

/**
 * Términos de uso de la app; el texto viene del layout.
 */
class TermsOfUseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_use)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Finishing, rather than navigating up, returns to whatever screen started this one.
        toolbar.setNavigationOnClickListener { finish() }
    }
}
