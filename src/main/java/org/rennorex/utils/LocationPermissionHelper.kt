/*
 * Shows a disclosure dialog about location use and, on the first of two paths, then asks for fine
 * and coarse location permission. requestLocationPermission skips the dialog when fine location is
 * already granted; showLocationDisclosureAfterPermission skips it once the disclosure is recorded
 * in the location_prefs SharedPreferences. Both dialogs record the disclosure whether the user
 * accepts or declines, so wasDisclosureShown turns true after any answer. The permission result
 * reaches the Activity's onRequestPermissionsResult under the caller's requestCode.
 */
package org.rennorex.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import org.rennorex.R

object LocationPermissionHelper {

    private const val LOCATION_PERMISSION_KEY = "location_disclosure_shown"

    /**
     * Checks fine location only, so a user who granted just approximate location counts as without
     * permission.
     */
    fun hasLocationPermissions(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun requestLocationPermission(
        activity: Activity,
        requestCode: Int,
        onDisclosureAccepted: (() -> Unit)? = null
    ) {
        // Already granted: the callback runs at once and neither the dialog nor a request appears.
        if (hasLocationPermissions(activity)) {
            onDisclosureAccepted?.invoke()
            return
        }

        showLocationDisclosureDialog(activity, requestCode, onDisclosureAccepted)
    }

    fun showLocationDisclosureAfterPermission(
        activity: Activity,
        onAccepted: (() -> Unit)? = null
    ) {
        if (wasDisclosureShown(activity)) {
            onAccepted?.invoke()
            return
        }

        showLocationDisclosureDialogAfter(activity, onAccepted)
    }

    private fun showLocationDisclosureDialog(
        activity: Activity,
        requestCode: Int,
        onDisclosureAccepted: (() -> Unit)?
    ) {
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_location_disclosure, null)

        // Not cancelable, so back press or an outside tap cannot close it; only the two buttons
        // do.
        val dialog = AlertDialog.Builder(activity, R.style.CustomDialogTheme)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // A transparent window background lets the inflated layout supply the visible background
        // instead of the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val btnAceptar = dialogView.findViewById<MaterialButton>(R.id.btnAceptarUbicacion)
        val btnRechazar = dialogView.findViewById<MaterialButton>(R.id.btnRechazarUbicacion)

        btnAceptar.setOnClickListener {
            dialog.dismiss()
            markDisclosureShown(activity)
            // The callback runs before the permission request is made, so it cannot rely on the
            // permission having been granted.
            onDisclosureAccepted?.invoke()
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                requestCode
            )
        }

        // Declining neither requests permission nor invokes the callback; only the toast tells the
        // user.
        btnRechazar.setOnClickListener {
            dialog.dismiss()
            markDisclosureShown(activity)
            Toast.makeText(
                activity,
                "Sin acceso a ubicación, algunas funciones estarán limitadas",
                Toast.LENGTH_LONG
            ).show()
        }

        dialog.show()
    }

    private fun showLocationDisclosureDialogAfter(
        activity: Activity,
        onAccepted: (() -> Unit)?
    ) {
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_location_disclosure, null)

        val dialog = AlertDialog.Builder(activity, R.style.CustomDialogTheme)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val btnAceptar = dialogView.findViewById<MaterialButton>(R.id.btnAceptarUbicacion)
        val btnRechazar = dialogView.findViewById<MaterialButton>(R.id.btnRechazarUbicacion)

        // Accepting here only records the disclosure and runs the callback; no permission request
        // is made.
        btnAceptar.setOnClickListener {
            dialog.dismiss()
            markDisclosureShown(activity)
            onAccepted?.invoke()
        }

        btnRechazar.setOnClickListener {
            dialog.dismiss()
            markDisclosureShown(activity)
            Toast.makeText(
                activity,
                "Puedes habilitar el permiso más tarde desde Configuración",
                Toast.LENGTH_LONG
            ).show()
        }

        dialog.show()
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so an
     * immediate wasDisclosureShown already sees true.
     */
    private fun markDisclosureShown(context: Context) {
        val prefs = context.getSharedPreferences("location_prefs", Context.MODE_PRIVATE)
        prefs.edit().putBoolean(LOCATION_PERMISSION_KEY, true).apply()
    }

    /**
     * False until a button in either dialog has been pressed.
     */
    fun wasDisclosureShown(context: Context): Boolean {
        val prefs = context.getSharedPreferences("location_prefs", Context.MODE_PRIVATE)
        return prefs.getBoolean(LOCATION_PERMISSION_KEY, false)
    }

    /**
     * Delegates to the system check for fine location, which is typically true after the user has
     * denied once without choosing not to be asked again.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}
