/*
 * Connects the activity_crear_admin layout to final references for its form: five edit texts,
 * their five input layouts, a create button, a progress bar and a toolbar. Either inflate overload
 * inflates the layout and delegates to bind. bind looks up all thirteen children by ID and builds
 * the object only when every one exists, otherwise it throws a NullPointerException naming the
 * first missing ID.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.rennorex.R;

public final class ActivityCrearAdminBinding implements ViewBinding {
  /**
   * Returned by getRoot(); every child field below sits somewhere beneath this view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnCrear;

  /**
   * The et fields and the til fields are looked up independently by their own IDs. The binding
   * does not check that an edit text actually sits inside the input layout with the matching
   * suffix.
   */
  @NonNull
  public final TextInputEditText etApellido;

  @NonNull
  public final TextInputEditText etConfirmPassword;

  @NonNull
  public final TextInputEditText etCorreo;

  @NonNull
  public final TextInputEditText etNombre;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tilApellido;

  @NonNull
  public final TextInputLayout tilConfirmPassword;

  @NonNull
  public final TextInputLayout tilCorreo;

  @NonNull
  public final TextInputLayout tilNombre;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The constructor is private and only stores references. All validation happens in bind before
   * this is called.
   */
  private ActivityCrearAdminBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnCrear, @NonNull TextInputEditText etApellido,
      @NonNull TextInputEditText etConfirmPassword, @NonNull TextInputEditText etCorreo,
      @NonNull TextInputEditText etNombre, @NonNull TextInputEditText etPassword,
      @NonNull ProgressBar progressBar, @NonNull TextInputLayout tilApellido,
      @NonNull TextInputLayout tilConfirmPassword, @NonNull TextInputLayout tilCorreo,
      @NonNull TextInputLayout tilNombre, @NonNull TextInputLayout tilPassword,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnCrear = btnCrear;
    this.etApellido = etApellido;
    this.etConfirmPassword = etConfirmPassword;
    this.etCorreo = etCorreo;
    this.etNombre = etNombre;
    this.etPassword = etPassword;
    this.progressBar = progressBar;
    this.tilApellido = tilApellido;
    this.tilConfirmPassword = tilConfirmPassword;
    this.tilCorreo = tilCorreo;
    this.tilNombre = tilNombre;
    this.tilPassword = tilPassword;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrearAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root has no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrearAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the returned view is always the layout root. The parent only
    // supplies layout parameters, and attaching happens below when requested.
    View root = inflater.inflate(R.layout.activity_crear_admin, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrearAdminBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, its ID is written to id. The first lookup that returns null leaves the
    // block with id still holding that view's ID. Later views are not checked, so a layout missing
    // both etCorreo and toolbar reports only etCorreo.
    missingId: {
      id = R.id.btnCrear;
      MaterialButton btnCrear = ViewBindings.findChildViewById(rootView, id);
      if (btnCrear == null) {
        break missingId;
      }

      id = R.id.etApellido;
      TextInputEditText etApellido = ViewBindings.findChildViewById(rootView, id);
      if (etApellido == null) {
        break missingId;
      }

      id = R.id.etConfirmPassword;
      TextInputEditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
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

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilApellido;
      TextInputLayout tilApellido = ViewBindings.findChildViewById(rootView, id);
      if (tilApellido == null) {
        break missingId;
      }

      id = R.id.tilConfirmPassword;
      TextInputLayout tilConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilConfirmPassword == null) {
        break missingId;
      }

      id = R.id.tilCorreo;
      TextInputLayout tilCorreo = ViewBindings.findChildViewById(rootView, id);
      if (tilCorreo == null) {
        break missingId;
      }

      id = R.id.tilNombre;
      TextInputLayout tilNombre = ViewBindings.findChildViewById(rootView, id);
      if (tilNombre == null) {
        break missingId;
      }

      id = R.id.tilPassword;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This line runs only when every lookup has succeeded. The layout's top view must be a
      // CoordinatorLayout, or the cast throws ClassCastException.
      return new ActivityCrearAdminBinding((CoordinatorLayout) rootView, btnCrear, etApellido,
          etConfirmPassword, etCorreo, etNombre, etPassword, progressBar, tilApellido,
          tilConfirmPassword, tilCorreo, tilNombre, tilPassword, toolbar);
    }
    // Converts the failing ID into its resource name, such as one ending in id/etCorreo, so the
    // exception message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
