/*
 * Binds the dialog_logout_pmt layout, holding its LinearLayout root and two buttons, cancel and
 * sign-out. The inflate overloads inflate that layout and delegate to bind. bind resolves each
 * button under the root, throws on the first missing one, and only then calls the private
 * constructor.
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

public final class DialogLogoutPmtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public and final, so callers read the view directly but cannot swap it after binding.
   */
  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnCerrarSesion;

  private DialogLogoutPmtBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancelar,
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
  public static DialogLogoutPmtBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutPmtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_logout_pmt, parent, false);
    // Adds the root itself. Either way, the parent is used for layout parameters during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutPmtBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCancelar;
      MaterialButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnCerrarSesion;
      // Reached only when btnCancelar was found. A break here leaves the labelled block with id
      // naming this view.
      MaterialButton btnCerrarSesion = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarSesion == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout; otherwise it throws ClassCastException.
      return new DialogLogoutPmtBinding((LinearLayout) rootView, btnCancelar, btnCerrarSesion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
