/*
 * Wraps the dialog_cambiar_pmt_password layout, exposing its two buttons, two TextInputEditText
 * fields and two TextInputLayout views as typed fields. Callers inflate through one of the inflate
 * overloads or pass an existing root to bind. Either way, bind resolves all six ids and constructs
 * the binding only when none is missing. Nothing is cached between calls, so each inflate or bind
 * call yields a separate object.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.rennorex.R;

/**
 * Construction is private to bind, so the six public fields are always non-null once an instance
 * exists.
 */
public final class DialogCambiarPmtPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnGuardar;

  @NonNull
  public final TextInputEditText etConfirmarPassword;

  @NonNull
  public final TextInputEditText etNuevaPassword;

  @NonNull
  public final TextInputLayout tilConfirmarPassword;

  @NonNull
  public final TextInputLayout tilNuevaPassword;

  private DialogCambiarPmtPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelar, @NonNull MaterialButton btnGuardar,
      @NonNull TextInputEditText etConfirmarPassword, @NonNull TextInputEditText etNuevaPassword,
      @NonNull TextInputLayout tilConfirmarPassword, @NonNull TextInputLayout tilNuevaPassword) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnGuardar = btnGuardar;
    this.etConfirmarPassword = etConfirmarPassword;
    this.etNuevaPassword = etNuevaPassword;
    this.tilConfirmarPassword = tilConfirmarPassword;
    this.tilNuevaPassword = tilNuevaPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCambiarPmtPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes produce no LayoutParams and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCambiarPmtPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept false so the call returns the inflated root; the parent, when present,
    // only supplies LayoutParams here.
    View root = inflater.inflate(R.layout.dialog_cambiar_pmt_password, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCambiarPmtPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // The edit texts and the TextInputLayout views are found by separate ids, and each is
      // required. If only tilNuevaPassword is absent, the first five lookups succeed and id ends
      // as R.id.tilNuevaPassword.
      id = R.id.btnCancelar;
      MaterialButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      MaterialButton btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.etConfirmarPassword;
      TextInputEditText etConfirmarPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmarPassword == null) {
        break missingId;
      }

      id = R.id.etNuevaPassword;
      TextInputEditText etNuevaPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNuevaPassword == null) {
        break missingId;
      }

      id = R.id.tilConfirmarPassword;
      TextInputLayout tilConfirmarPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilConfirmarPassword == null) {
        break missingId;
      }

      id = R.id.tilNuevaPassword;
      TextInputLayout tilNuevaPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilNuevaPassword == null) {
        break missingId;
      }

      // Casting assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new DialogCambiarPmtPasswordBinding((LinearLayout) rootView, btnCancelar, btnGuardar,
          etConfirmarPassword, etNuevaPassword, tilConfirmarPassword, tilNuevaPassword);
    }
    // Converts the failing id into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
