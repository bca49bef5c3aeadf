/*
 * Binds the admin logout dialog layout, whose LinearLayout root holds cancel and sign-out buttons.
 * Instances come only from bind, reached directly or through either inflate overload. bind
 * requires both buttons under the root before it constructs one.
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

import org.rennorex.R;

public final class DialogLogoutAdminBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnCerrarSesion;

  /**
   * Private, and bind is the only caller, so both buttons are known to be non-null.
   */
  private DialogLogoutAdminBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelar, @NonNull MaterialButton btnCerrarSesion) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnCerrarSesion = btnCerrarSesion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_logout_admin, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutAdminBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCancelar;
      // Resolved only within this root, so a view with the same id elsewhere on screen does not
      // count.
      MaterialButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnCerrarSesion;
      MaterialButton btnCerrarSesion = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarSesion == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new DialogLogoutAdminBinding((LinearLayout) rootView, btnCancelar, btnCerrarSesion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
