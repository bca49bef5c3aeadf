/*
 * Shows a modal spinner with a message that can switch to an error state with Retry and Cancel
 * buttons. newInstance stores the first message and mode in fields, and the chained setters store
 * the callbacks. onCreateDialog inflates the layout, caches the views in initViews, then applies
 * that state in setupViews. After that, updateMessage, showError and hideRetryOptions change the
 * live views. Before the views exist, only updateMessage keeps its value for setupViews to apply.
 */
package org.rennorex.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import org.rennorex.R

class LoadingDialog : DialogFragment() {

    private lateinit var progressIndicator: CircularProgressIndicator
    private lateinit var tvMessage: TextView
    private lateinit var btnRetry: MaterialButton
    private lateinit var btnCancel: MaterialButton

    /**
     * Both callbacks are optional, and a null one is skipped; cancelCallback runs from the Cancel
     * button and from onCancel.
     */
    private var retryCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    private var loadingMessage: String = "Cargando..."
    private var showRetryButton: Boolean = false

    companion object {
        fun newInstance(message: String = "Cargando...", showRetry: Boolean = false): LoadingDialog {
            val dialog = LoadingDialog()
            dialog.loadingMessage = message
            dialog.showRetryButton = showRetry
            return dialog
        }
    }

    fun setRetryCallback(callback: () -> Unit): LoadingDialog {
        this.retryCallback = callback
        return this
    }

    fun setCancelCallback(callback: () -> Unit): LoadingDialog {
        this.cancelCallback = callback
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent is null because the AlertDialog, not a container, hosts this view.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_loading, null)

        // initViews must run first, since setupViews reads the lateinit views it assigns.
        initViews(view)
        setupViews()

        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setCancelable(true)
            .create()
    }

    private fun initViews(view: View) {
        progressIndicator = view.findViewById(R.id.progressIndicator)
        tvMessage = view.findViewById(R.id.tvMessage)
        btnRetry = view.findViewById(R.id.btnRetry)
        btnCancel = view.findViewById(R.id.btnCancel)
    }

    private fun setupViews() {
        tvMessage.text = loadingMessage

        // Set on every dialog, since showError can show the buttons on a spinner-only one.
        // Retry keeps the dialog open and switches back to the spinner. Only Cancel closes it.
        btnRetry.setOnClickListener {
            hideRetryOptions()
            retryCallback?.invoke()
        }

        // dismiss() does not go through onCancel, so pressing Cancel runs cancelCallback once, not
        // twice.
        btnCancel.setOnClickListener {
            cancelCallback?.invoke()
            dismiss()
        }

        if (showRetryButton) {
            btnRetry.visibility = View.VISIBLE
            btnCancel.visibility = View.VISIBLE
            progressIndicator.visibility = View.GONE
        } else {
            btnRetry.visibility = View.GONE
            btnCancel.visibility = View.GONE
            progressIndicator.visibility = View.VISIBLE
        }
    }

    fun updateMessage(message: String) {
        // Before onCreateDialog the message is only stored, and setupViews shows it when the
        // dialog is built.
        if (::tvMessage.isInitialized) {
            tvMessage.text = message
        } else {
            loadingMessage = message
        }
    }

    fun showError(errorMessage: String, showRetry: Boolean = true) {
        // If the views do not exist yet, the error is not kept. With showRetry false the spinner
        // is hidden and the buttons keep their current visibility.
        if (::tvMessage.isInitialized) {
            tvMessage.text = errorMessage
            progressIndicator.visibility = View.GONE

            if (showRetry) {
                btnRetry.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
            }
        }
    }

    fun hideRetryOptions() {
        // Checking btnRetry alone covers the other two views, since initViews assigns all of them
        // together.
        if (::btnRetry.isInitialized) {
            btnRetry.visibility = View.GONE
            btnCancel.visibility = View.GONE
            progressIndicator.visibility = View.VISIBLE
        }
    }

    /**
     * Runs when the dialog is cancelled, for example by back press, which setCancelable(true)
     * allows, so the cancel callback also covers exits that bypass the Cancel button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke()
    }
}
