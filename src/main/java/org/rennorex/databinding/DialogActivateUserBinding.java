/*
 * Gives typed access to the views of the dialog_activate_user layout. Both inflate overloads end
 * in bind, which can also take a view inflated elsewhere. bind looks up eight required children,
 * throws if any is absent, and otherwise passes them all to the private constructor. The object
 * keeps only these final references and the root returned by getRoot, so it holds no other state.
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

import org.rennorex.R;

/**
 * Only bind creates instances, so each public field always refers to a view that was found under
 * the root.
 */
public final class DialogActivateUserBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so a root of another type fails with a
   * ClassCastException before anything is built.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelAction;

  @NonNull
  public final MaterialButton btnConfirmAction;

  @NonNull
  public final ImageView ivActivationIcon;

  @NonNull
  public final TextView tvConfirmationMessage;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvUserEmail;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserPlaca;

  private DialogActivateUserBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelAction, @NonNull MaterialButton btnConfirmAction,
      @NonNull ImageView ivActivationIcon, @NonNull TextView tvConfirmationMessage,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvUserEmail,
      @NonNull TextView tvUserName, @NonNull TextView tvUserPlaca) {
    this.rootView = rootView;
    this.btnCancelAction = btnCancelAction;
    this.btnConfirmAction = btnConfirmAction;
    this.ivActivationIcon = ivActivationIcon;
    this.tvConfirmationMessage = tvConfirmationMessage;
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
  public static DialogActivateUserBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no LayoutParams are built from the root's layout_ attributes, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivateUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the root itself instead of the parent, while the parent
    // still shapes the root's LayoutParams; attaching is then done by hand.
    View root = inflater.inflate(R.layout.dialog_activate_user, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivateUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent view. With tvUserEmail and
      // tvUserName both absent, id still holds R.id.tvUserEmail at the break, so only that one is
      // reported.
      id = R.id.btnCancelAction;
      MaterialButton btnCancelAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelAction == null) {
        break missingId;
      }

      id = R.id.btnConfirmAction;
      MaterialButton btnConfirmAction = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmAction == null) {
        break missingId;
      }

      id = R.id.ivActivationIcon;
      ImageView ivActivationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivActivationIcon == null) {
        break missingId;
      }

      id = R.id.tvConfirmationMessage;
      TextView tvConfirmationMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmationMessage == null) {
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

      return new DialogActivateUserBinding((LinearLayout) rootView, btnCancelAction,
          btnConfirmAction, ivActivationIcon, tvConfirmationMessage, tvDialogTitle, tvUserEmail,
          tvUserName, tvUserPlaca);
    }
    // Turns the int id into its full package:type/entry name, such as one ending in
    // id/tvUserPlaca, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
