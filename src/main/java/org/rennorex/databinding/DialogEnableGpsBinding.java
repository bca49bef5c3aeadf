/*
 * Binds the GPS-enable dialog layout, whose root is a ScrollView, and exposes its two buttons as
 * public fields. Callers inflate through either inflate overload or bind an existing root. Every
 * path runs bind, which resolves both buttons before building the instance.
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

public final class DialogEnableGpsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnActivarGPS;

  @NonNull
  public final MaterialButton btnMasTarde;

  private DialogEnableGpsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnActivarGPS, @NonNull MaterialButton btnMasTarde) {
    this.rootView = rootView;
    this.btnActivarGPS = btnActivarGPS;
    this.btnMasTarde = btnMasTarde;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnableGpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnableGpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root here is the ScrollView itself, not
    // the parent. Attaching happens only in the branch below.
    View root = inflater.inflate(R.layout.dialog_enable_gps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnableGpsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnActivarGPS;
      // findChildViewById searches the children of rootView, so a match on the root's own id does
      // not count.
      MaterialButton btnActivarGPS = ViewBindings.findChildViewById(rootView, id);
      if (btnActivarGPS == null) {
        break missingId;
      }

      id = R.id.btnMasTarde;
      MaterialButton btnMasTarde = ViewBindings.findChildViewById(rootView, id);
      if (btnMasTarde == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ScrollView. Binding a root of another
      // type throws ClassCastException here, after both lookups have succeeded.
      return new DialogEnableGpsBinding((ScrollView) rootView, btnActivarGPS, btnMasTarde);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
