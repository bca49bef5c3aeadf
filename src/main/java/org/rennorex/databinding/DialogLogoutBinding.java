/*
 * Binds the logout dialog layout: a LinearLayout root with cancel and sign-out buttons as public
 * fields. Both inflate overloads end in bind, which finds the two buttons in order. bind throws
 * naming the first one missing and otherwise builds the binding.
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

public final class DialogLogoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnCerrarSesion;

  /**
   * Takes views already resolved by bind; nothing here checks them.
   */
  private DialogLogoutBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancelar,
      @NonNull MaterialButton btnCerrarSesion) {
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
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching even when attachToParent is true, so bind receives the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCancelar;
      MaterialButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnCerrarSesion;
      // Searched only after btnCancelar was found, so if both are absent the message names
      // btnCancelar.
      MaterialButton btnCerrarSesion = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarSesion == null) {
        break missingId;
      }

      return new DialogLogoutBinding((LinearLayout) rootView, btnCancelar, btnCerrarSesion);
    }
    // Converts the failing id to its package:type/entry resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
