/*
 * Exposes the fifteen required children of the dialog_edit_pmt_user layout, plus its LinearLayout
 * root, as typed final fields. The inflate overloads inflate that layout and pass the root to
 * bind, and bind may also be called on a view inflated elsewhere. bind searches for each child in
 * a fixed order, breaks at the first one missing and throws a NullPointerException naming it. A
 * binding is therefore built only when every lookup succeeded. The object keeps no state besides
 * these references.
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
import com.google.android.material.textfield.TextInputLayout;

import org.rennorex.R;

/**
 * Only bind reaches the private constructor, so none of the public fields can be null in an
 * instance.
 */
public final class DialogEditPmtUserBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast requires the layout root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelEdit;

  @NonNull
  public final MaterialButton btnConfirmEdit;

  /**
   * Each TextInputEditText has a TextInputLayout field with the same suffix, and bind requires
   * both; a layout with one but not the other still fails.
   */
  @NonNull
  public final TextInputEditText etApellido;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etNombre;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final ImageView ivEditIcon;

  @NonNull
  public final TextInputLayout tilApellido;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilNombre;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvUserEmail;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserPlaca;

  /**
   * Parameters follow bind's lookup order, which is alphabetical by field name.
   */
  private DialogEditPmtUserBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelEdit, @NonNull MaterialButton btnConfirmEdit,
      @NonNull TextInputEditText etApellido, @NonNull TextInputEditText etEmail,
      @NonNull TextInputEditText etNombre, @NonNull TextInputEditText etPassword,
      @NonNull ImageView ivEditIcon, @NonNull TextInputLayout tilApellido,
      @NonNull TextInputLayout tilEmail, @NonNull TextInputLayout tilNombre,
      @NonNull TextInputLayout tilPassword, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvUserEmail, @NonNull TextView tvUserName, @NonNull TextView tvUserPlaca) {
    this.rootView = rootView;
    this.btnCancelEdit = btnCancelEdit;
    this.btnConfirmEdit = btnConfirmEdit;
    this.etApellido = etApellido;
    this.etEmail = etEmail;
    this.etNombre = etNombre;
    this.etPassword = etPassword;
    this.ivEditIcon = ivEditIcon;
    this.tilApellido = tilApellido;
    this.tilEmail = tilEmail;
    this.tilNombre = tilNombre;
    this.tilPassword = tilPassword;
    this.tvDialogTitle = tvDialogTitle;
    this.tvUserEmail = tvUserEmail;
    this.tvUserName = tvUserName;
    this.tvUserPlaca = tvUserPlaca;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditPmtUserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is inflated detached and its layout_ attributes are not
    // turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditPmtUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false makes the inflater return the layout root, which bind expects, rather
    // than the parent.
    View root = inflater.inflate(R.layout.dialog_edit_pmt_user, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditPmtUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // Fifteen lookups run in sequence, and each failure leaves id at the view just tried. With
      // only etPassword and tvUserPlaca absent, five lookups succeed, the sixth breaks with id set
      // to R.id.etPassword, and tvUserPlaca is never checked.
      id = R.id.btnCancelEdit;
      MaterialButton btnCancelEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelEdit == null) {
        break missingId;
      }

      id = R.id.btnConfirmEdit;
      MaterialButton btnConfirmEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmEdit == null) {
        break missingId;
      }

      id = R.id.etApellido;
      TextInputEditText etApellido = ViewBindings.findChildViewById(rootView, id);
      if (etApellido == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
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

      id = R.id.ivEditIcon;
      ImageView ivEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEditIcon == null) {
        break missingId;
      }

      id = R.id.tilApellido;
      TextInputLayout tilApellido = ViewBindings.findChildViewById(rootView, id);
      if (tilApellido == null) {
        break missingId;
      }

      id = R.id.tilEmail;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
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

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvUserEmail;
      TextView tvUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmail == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvUserPlaca;
      TextView tvUserPlaca = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPlaca == null) {
        break missingId;
      }

      // All fifteen views were found; only the cast of the root can still fail at this point.
      return new DialogEditPmtUserBinding((LinearLayout) rootView, btnCancelEdit, btnConfirmEdit,
          etApellido, etEmail, etNombre, etPassword, ivEditIcon, tilApellido, tilEmail, tilNombre,
          tilPassword, tvDialogTitle, tvUserEmail, tvUserName, tvUserPlaca);
    }
    // The name is resolved only on failure, giving text such as one ending in id/etPassword rather
    // than the int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
