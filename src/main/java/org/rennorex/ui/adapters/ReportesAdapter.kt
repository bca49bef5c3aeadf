/*
 * Shows a list of accident reports as cards in a RecyclerView. onCreateViewHolder inflates one
 * card layout, and the holder looks up its views once. onBindViewHolder fills those views for a
 * position. The status name picks both a display label and a badge color and background. The
 * importance name picks the badge color plus the card fill and stroke. Tapping a card passes its
 * report to the callback given at construction, which by default does nothing.
 */
package org.rennorex.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import org.rennorex.R
import org.rennorex.data.models.ReporteAccidente

/**
 * The list is held as passed and read by index in onBindViewHolder; its size alone sets the row
 * count in getItemCount.
 */
class ReportesAdapter(
    private val reportes: List<ReporteAccidente>,
    private val onReporteClick: (ReporteAccidente) -> Unit = {}
) : RecyclerView.Adapter<ReportesAdapter.ReporteViewHolder>() {

    // Looks up the five views once per inflated card, so rebinding a recycled holder needs no
    // further findViewById calls.
    class ReporteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: MaterialCardView = itemView.findViewById(R.id.cardViewReporte)
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTitulo)
        val tvDescripcion: TextView = itemView.findViewById(R.id.tvDescripcion)
        val tvImportancia: TextView = itemView.findViewById(R.id.tvImportancia)
        val tvEstatus: TextView = itemView.findViewById(R.id.tvEstatus)
    }

    // attachToRoot is false because RecyclerView attaches the item itself; the parent is still
    // passed so the card gets layout params from the list.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReporteViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reporte_card, parent, false)
        return ReporteViewHolder(view)
    }

    // Every when branch below sets each color and background it touches, so a recycled card never
    // keeps the look of the report it showed before.
    override fun onBindViewHolder(holder: ReporteViewHolder, position: Int) {
        val reporte = reportes[position]

        holder.tvTitulo.text = reporte.TITULO
        holder.tvDescripcion.text = reporte.DESCRIPCION
        holder.tvImportancia.text = reporte.IMPORTANCIA_NOMBRE

        // Mapear estatus a texto amigable de forma segura
        val estatusTexto = when (reporte.ESTATUS_NOMBRE.uppercase()) {
            "PENDIENTE" -> "Recibido"
            "EN_CURSO" -> "En Atención"
            "ATENDIDO" -> "Resuelto"
            "CERRADO" -> "Finalizado"
            else -> "Procesando"
        }
        // Names are compared after uppercase(), so "en_curso" also gives "En Atención"; any name
        // outside the four known ones shows "Procesando".
        holder.tvEstatus.text = estatusTexto

        // Colores dinámicos
        val context = holder.itemView.context

        // Color y stroke según importancia
        when (reporte.IMPORTANCIA_NOMBRE.uppercase()) {
            "ALTA" -> {
                // Importance is matched the same way, so "alta" also lands here; an unknown
                // importance falls to gray text on a white card.
                holder.tvImportancia.setTextColor(ContextCompat.getColor(context, R.color.red_500))
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red_50))
                holder.cardView.strokeColor = ContextCompat.getColor(context, R.color.red_200)
            }
            "MEDIA" -> {
                holder.tvImportancia.setTextColor(ContextCompat.getColor(context, R.color.orange_500))
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.orange_50))
                holder.cardView.strokeColor = ContextCompat.getColor(context, R.color.orange_200)
            }
            "BAJA" -> {
                holder.tvImportancia.setTextColor(ContextCompat.getColor(context, R.color.green_500))
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green_50))
                holder.cardView.strokeColor = ContextCompat.getColor(context, R.color.green_200)
            }
            else -> {
                holder.tvImportancia.setTextColor(ContextCompat.getColor(context, R.color.gray_500))
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
                holder.cardView.strokeColor = ContextCompat.getColor(context, R.color.gray_200)
            }
        }

        // Color y fondo según estatus de forma segura
        when (reporte.ESTATUS_NOMBRE.uppercase()) {
            "PENDIENTE" -> {
                // These keys repeat those of the label mapping above, so adding a status means
                // editing both when blocks to keep label and color in step.
                holder.tvEstatus.setTextColor(ContextCompat.getColor(context, R.color.cyan_dark))
                holder.tvEstatus.setBackgroundResource(R.drawable.bg_status_pending)
            }
            "EN_CURSO" -> {
                holder.tvEstatus.setTextColor(ContextCompat.getColor(context, R.color.priority_media))
                holder.tvEstatus.setBackgroundResource(R.drawable.bg_status_processing)
            }
            "ATENDIDO" -> {
                holder.tvEstatus.setTextColor(ContextCompat.getColor(context, R.color.green_600))
                holder.tvEstatus.setBackgroundResource(R.drawable.bg_status_completed)
            }
            "CERRADO" -> {
                // ATENDIDO and CERRADO share the completed background and differ only in text
                // color.
                holder.tvEstatus.setTextColor(ContextCompat.getColor(context, R.color.gray_600))
                holder.tvEstatus.setBackgroundResource(R.drawable.bg_status_completed)
            }
            else -> {
                holder.tvEstatus.setTextColor(ContextCompat.getColor(context, R.color.gray_600))
                holder.tvEstatus.setBackgroundResource(R.drawable.bg_status_default)
            }
        }
        // Click listener
        holder.cardView.setOnClickListener {
            // The listener is replaced on every bind, so it captures the report at the current
            // position and not one from an earlier use of this holder.
            onReporteClick(reporte)
        }
    }

    override fun getItemCount() = reportes.size
}
