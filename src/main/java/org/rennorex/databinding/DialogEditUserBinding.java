/*
 * Wraps the view tree of the user-edit dialog layout and exposes its LinearLayout root plus eight
 * child views as non-null public fields. Callers get an instance by inflating through either
 * inflate overload or by passing an already inflated root to bind. Both inflate paths end in bind,
 * so every instance has passed the same lookups, which run in a fixed order and throw on the first
 * view that is absent.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import org.rennorex.R;

public final class DialogEditUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnGuardarCambios;

  @NonNull
  public final TextInputEditText etApellido;

  @NonNull
  public final TextInputEditText etCorreo;

  @NonNull
  public final TextInputEditText etNombre;

  @NonNull
  public final TextInputEditText etNuevaContrasena;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Private, so instances come only from bind, which has already checked that none of these views
   * is null.
   */
  private DialogEditUserBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancelar,
      @NonNull MaterialButton btnGuardarCambios, @NonNull TextInputEditText etApellido,
      @NonNull TextInputEditText etCorreo, @NonNull TextInputEditText etNombre,
      @NonNull TextInputEditText etNuevaContrasena, @NonNull ImageView ivUserAvatar,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnGuardarCambios = btnGuardarCambios;
    this.etApellido = etApellido;
    this.etCorreo = etCorreo;
    this.etNombre = etNombre;
    this.etNuevaContrasena = etNuevaContrasena;
    this.ivUserAvatar = ivUserAvatar;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root. With
    // false, inflate returns the layout root rather than the parent, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_edit_user, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditUserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCancelar;
      // A missing view leaves the labelled block via break, skipping the constructor and reaching
      // the error path with id still set to the view that failed.
      MaterialButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnGuardarCambios;
      MaterialButton btnGuardarCambios = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarCambios == null) {
        break missingId;
      }

      id = R.id.etApellido;
      TextInputEditText etApellido = ViewBindings.findChildViewById(rootView, id);
      if (etApellido == null) {
        break missingId;
      }

      id = R.id.etCorreo;
      TextInputEditText etCorreo = ViewBindings.findChildViewById(rootView, id);
      if (etCorreo == null) {
        break missingId;
      }

      id = R.id.etNombre;
      TextInputEditText etNombre = ViewBindings.findChildViewById(rootView, id);
      if (etNombre == null) {
        break missingId;
      }

      id = R.id.etNuevaContrasena;
      TextInputEditText etNuevaContrasena = ViewBindings.findChildViewById(rootView, id);
      if (etNuevaContrasena == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogEditUserBinding((LinearLayout) rootView, btnCancelar, btnGuardarCambios,
          etApellido, etCorreo, etNombre, etNuevaContrasena, ivUserAvatar, tvDialogTitle);
    }
    // Turns the last id tried into a resource name. For example, if etCorreo is absent, id holds
    // R.id.etCorreo and the message ends with id/etCorreo. Views checked earlier were found, and
    // later ones were never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
