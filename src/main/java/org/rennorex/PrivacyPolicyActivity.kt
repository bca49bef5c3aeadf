/*
 * Shows a static policy layout under a toolbar whose navigation arrow closes the screen.
 */
package org.rennorex

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar

/**
 * Política de privacidad de la app; el texto viene del layout.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // This listener handles the up arrow by simply finishing, which returns to the screen
        // underneath.
        toolbar.setNavigationOnClickListener { finish() }
    }
}
