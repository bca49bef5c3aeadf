/*
 * Shows a list of UsuarioAdmin rows. ListAdapter compares each submitted list with
 * UsuarioDiffCallback, onCreateViewHolder inflates item_usuario, and onBindViewHolder passes the
 * item and the three callbacks to the holder's bind. Each bind rewrites every view and sets the
 * three click listeners again. That way a reused holder never keeps the previous user's text,
 * colours or captured usuario. A click passes the bound user to the caller's lambda; this class
 * never changes a user itself.
 */
package org.rennorex

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.rennorex.data.model.UsuarioAdmin

/**
 * The three callbacks are held by the adapter and handed to each holder on every bind.
 */
class UsuariosAdapter(
    private val onResetearIntentos: (UsuarioAdmin) -> Unit,
    private val onEditarUsuario: (UsuarioAdmin) -> Unit,
    private val onEliminarUsuario: (UsuarioAdmin) -> Unit
) : ListAdapter<UsuarioAdmin, UsuariosAdapter.UsuarioViewHolder>(UsuarioDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsuarioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_usuario, parent, false)
        return UsuarioViewHolder(view)
    }

    override fun onBindViewHolder(holder: UsuarioViewHolder, position: Int) {
        val usuario = getItem(position)
        holder.bind(usuario, onResetearIntentos, onEditarUsuario, onEliminarUsuario)
    }

    class UsuarioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvNombre: TextView = itemView.findViewById(R.id.tvNombre)
        private val tvCorreo: TextView = itemView.findViewById(R.id.tvCorreo)
        private val tvEstado: TextView = itemView.findViewById(R.id.tvEstado)
        private val statusCard: View = itemView.findViewById(R.id.statusCard)
        private val tvIntentos: TextView = itemView.findViewById(R.id.tvIntentos)
        private val btnResetearIntentos: View = itemView.findViewById(R.id.btnResetearIntentos)
        private val btnEditar: View = itemView.findViewById(R.id.btnEditar)
        private val btnEliminar: View = itemView.findViewById(R.id.btnEliminar)

        fun bind(
            usuario: UsuarioAdmin,
            onResetearIntentos: (UsuarioAdmin) -> Unit,
            onEditarUsuario: (UsuarioAdmin) -> Unit,
            onEliminarUsuario: (UsuarioAdmin) -> Unit
        ) {
            // Mostrar nombre completo; sin nombre ni apellido se muestra "Usuario <id>"
            val nombreCompleto = "${usuario.nombre ?: ""} ${usuario.apellido ?: ""}".trim()
            // Example: nombre null and apellido "Pérez" give " Pérez", trimmed to "Pérez"; both
            // null give " ", trimmed to "", so the row shows "Usuario 7" for id 7.
            tvNombre.text = if (nombreCompleto.isEmpty()) "Usuario ${usuario.id}" else nombreCompleto

            // The email is shown as stored, with no fallback text.
            tvCorreo.text = usuario.correo

            // Estado activo/inactivo, con los mismos colores que PMTAdapter
            if (usuario.estado) {
                // Both branches set the text, the text colour and the card background, so a reused
                // row that changes state never keeps a colour from its previous user.
                tvEstado.text = "ACTIVO"
                tvEstado.setTextColor(Color.parseColor("#16A34A"))
                statusCard.setBackgroundColor(Color.parseColor("#DCFCE7"))
            } else {
                tvEstado.text = "INACTIVO"
                tvEstado.setTextColor(Color.parseColor("#EF4444"))
                statusCard.setBackgroundColor(Color.parseColor("#FEE2E2"))
            }

            // Shows the raw count, for example "Intentos: 3". This row never resets the count
            // itself; it only calls onResetearIntentos.
            tvIntentos.text = "Intentos: ${usuario.intentos}"

            // Exceptions from the callbacks are logged and dropped, so a click never crashes the
            // list.
            btnResetearIntentos.setOnClickListener {
                try {
                    onResetearIntentos(usuario)
                } catch (e: Exception) {
                    Log.e("UsuariosAdapter", "Error al resetear intentos", e)
                }
            }

            btnEditar.setOnClickListener {
                try {
                    onEditarUsuario(usuario)
                } catch (e: Exception) {
                    Log.e("UsuariosAdapter", "Error al editar usuario", e)
                }
            }

            btnEliminar.setOnClickListener {
                try {
                    onEliminarUsuario(usuario)
                } catch (e: Exception) {
                    Log.e("UsuariosAdapter", "Error al eliminar usuario", e)
                }
            }
        }
    }

    class UsuarioDiffCallback : DiffUtil.ItemCallback<UsuarioAdmin>() {
        override fun areItemsTheSame(oldItem: UsuarioAdmin, newItem: UsuarioAdmin): Boolean {
            // Rows are matched by id, so an edited user is updated in place instead of being
            // removed and inserted again.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: UsuarioAdmin, newItem: UsuarioAdmin): Boolean {
            // Compares with ==, which is UsuarioAdmin's equals; when this returns false for the
            // same id, the row is bound again with the new values.
            return oldItem == newItem
        }
    }
}
