/*
 * Binds the location-disclosure dialog layout, a ScrollView root with accept and reject buttons.
 * An instance comes from either inflate overload or a direct bind call. All of these go through
 * bind, which requires both buttons under the root before constructing the binding.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.rennorex.R;

public final class DialogLocationDisclosureBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnAceptarUbicacion;

  @NonNull
  public final MaterialButton btnRechazarUbicacion;

  /**
   * Stores the views as given. Non-null is guaranteed by bind, not checked here.
   */
  private DialogLocationDisclosureBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnAceptarUbicacion, @NonNull MaterialButton btnRechazarUbicacion) {
    this.rootView = rootView;
    this.btnAceptarUbicacion = btnAceptarUbicacion;
    this.btnRechazarUbicacion = btnRechazarUbicacion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationDisclosureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the ScrollView is returned without layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_location_disclosure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws while the root is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static DialogLocationDisclosureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnAceptarUbicacion;
      // If this button is absent, the reject button is never searched for.
      MaterialButton btnAceptarUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptarUbicacion == null) {
        break missingId;
      }

      id = R.id.btnRechazarUbicacion;
      MaterialButton btnRechazarUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (btnRechazarUbicacion == null) {
        break missingId;
      }

      // Fails with ClassCastException if the inflated root is not a ScrollView.
      return new DialogLocationDisclosureBinding((ScrollView) rootView, btnAceptarUbicacion,
          btnRechazarUbicacion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
