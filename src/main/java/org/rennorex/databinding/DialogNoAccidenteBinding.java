/*
 * Binds the dialog_no_accidente layout, exposing a LinearLayout root with two buttons. Creation
 * flows from inflate to bind to the private constructor. bind checks both buttons in order, so a
 * missing one throws a NullPointerException naming it instead of leaving a null field.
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

public final class DialogNoAccidenteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEntendido;

  @NonNull
  public final MaterialButton btnTomarOtra;

  /**
   * Only bind calls this, after both lookups succeeded.
   */
  private DialogNoAccidenteBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEntendido, @NonNull MaterialButton btnTomarOtra) {
    this.rootView = rootView;
    this.btnEntendido = btnEntendido;
    this.btnTomarOtra = btnTomarOtra;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoAccidenteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoAccidenteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_no_accidente, parent, false);
    // Throws NullPointerException if attachToParent is true but parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoAccidenteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnEntendido;
      // First in the check order; if it is absent, btnTomarOtra is not searched for.
      MaterialButton btnEntendido = ViewBindings.findChildViewById(rootView, id);
      if (btnEntendido == null) {
        break missingId;
      }

      id = R.id.btnTomarOtra;
      MaterialButton btnTomarOtra = ViewBindings.findChildViewById(rootView, id);
      if (btnTomarOtra == null) {
        break missingId;
      }

      return new DialogNoAccidenteBinding((LinearLayout) rootView, btnEntendido, btnTomarOtra);
    }
    // For example, with btnTomarOtra missing, id was last set to R.id.btnTomarOtra, so the message
    // ends with id/btnTomarOtra.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
