/*
 * Displays a list of PMTAdmin entries in a RecyclerView with a status badge, an activate or
 * deactivate button and an edit button for each row. Rows come from the list given to submitList;
 * PMTDiffCallback matches entries by id and rebinds a row only when equals reports a change. bind
 * fills the row and wires both buttons to the callbacks passed to the constructor, and editing is
 * blocked for inactive entries. The adapter never changes an entry itself, so a row shows a new
 * state only after a new list is submitted.
 */
package org.rennorex

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.rennorex.data.model.PMTAdmin

/**
 * Both callbacks are supplied by the owner and called from the row buttons with the entry that was
 * bound to that row.
 */
class PMTAdapter(
    private val onActivarPMT: (PMTAdmin) -> Unit,
    private val onEditarPMT: (PMTAdmin) -> Unit
) : ListAdapter<PMTAdmin, PMTAdapter.PMTViewHolder>(PMTDiffCallback()) {

    /**
     * The parent supplies layout params, while false leaves attaching the view to the
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PMTViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pmt, parent, false)
        return PMTViewHolder(view)
    }

    override fun onBindViewHolder(holder: PMTViewHolder, position: Int) {
        val pmt = getItem(position)
        holder.bind(pmt, onActivarPMT, onEditarPMT)
    }

    /**
     * The child views are looked up once per holder and reused each time it is rebound to another
     * entry.
     */
    class PMTViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvNombre: TextView = itemView.findViewById(R.id.tvNombre)
        private val tvPlaca: TextView = itemView.findViewById(R.id.tvPlaca)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        private val statusCard: View = itemView.findViewById(R.id.statusCard)
        private val btnActivarPMT: View = itemView.findViewById(R.id.btnActivarPMT)
        private val btnEditar: View = itemView.findViewById(R.id.btnEditar)
        private val tvActivateText: TextView = itemView.findViewById(R.id.tvActivateText)

        /**
         * Null nombre or apellido becomes empty, and trim removes the leftover space, so "Ana" and
         * null give "Ana". The listeners are replaced on every bind, so a recycled holder acts on
         * its current entry.
         */
        fun bind(
            pmt: PMTAdmin,
            onActivarPMT: (PMTAdmin) -> Unit,
            onEditarPMT: (PMTAdmin) -> Unit
        ) {
            // Mostrar nombre completo
            tvNombre.text = "${pmt.nombre ?: ""} ${pmt.apellido ?: ""}".trim()

            // Placa (solo el código, sin "Placa:")
            tvPlaca.text = pmt.placaAgente

            // Estado activo/inactivo
            if (pmt.estado) {
                // An active entry shows green text on a light green card, and its button offers
                // deactivation.
                tvStatus.text = "ACTIVO"
                tvStatus.setTextColor(Color.parseColor("#16A34A"))
                statusCard.setBackgroundColor(Color.parseColor("#DCFCE7"))
                tvActivateText.text = "Desactivar PMT"
            } else {
                // An inactive entry shows red text on a light red card, and its button offers
                // activation.
                tvStatus.text = "INACTIVO"
                tvStatus.setTextColor(Color.parseColor("#EF4444"))
                statusCard.setBackgroundColor(Color.parseColor("#FEE2E2"))
                tvActivateText.text = "Activar PMT"
            }

            // Botón Activar/Desactivar PMT
            btnActivarPMT.setOnClickListener {
                try {
                    // An exception from the callback is logged and swallowed, so the click cannot
                    // crash the screen.
                    onActivarPMT(pmt)
                } catch (e: Exception) {
                    Log.e("PMTAdapter", "Error al activar/desactivar PMT", e)
                }
            }

            // Botón Editar PMT
            btnEditar.setOnClickListener {
                try {
                    // Uses estado as captured at bind time, which matches the faded look set at
                    // the end of bind.
                    if (pmt.estado) {
                        onEditarPMT(pmt)
                    } else {
                        // PMT desactivado - no se puede editar
                        Toast.makeText(
                            itemView.context,
                            "No se puede editar un PMT desactivado",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    Log.e("PMTAdapter", "Error al editar PMT", e)
                }
            }

            // Deshabilitar visual del botón editar si PMT está desactivado
            btnEditar.alpha = if (pmt.estado) 1.0f else 0.5f
        }
    }

    /**
     * The list diff uses id to decide whether a row is the same entry, and equals to decide
     * whether it needs rebinding.
     */
    class PMTDiffCallback : DiffUtil.ItemCallback<PMTAdmin>() {
        override fun areItemsTheSame(oldItem: PMTAdmin, newItem: PMTAdmin): Boolean {
            // Equal ids mean the row is updated or moved instead of being removed and inserted
            // again.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: PMTAdmin, newItem: PMTAdmin): Boolean {
            return oldItem == newItem
        }
    }
}
