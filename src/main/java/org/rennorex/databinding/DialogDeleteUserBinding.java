/*
 * Maps the dialog_delete_user layout onto typed fields: two buttons, an ImageView, four TextViews
 * and the LinearLayout root. The inflate overloads inflate that layout and hand the root to bind.
 * bind resolves each child in declaration order, stops at the first one absent and throws with its
 * resource name. A returned binding therefore always has all seven children.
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
 * Fields are final and filled once by the private constructor, which only bind reaches.
 */
public final class DialogDeleteUserBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelDelete;

  @NonNull
  public final MaterialButton btnConfirmDelete;

  @NonNull
  public final ImageView ivDeleteIcon;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvUserEmail;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWarningMessage;

  private DialogDeleteUserBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelDelete, @NonNull MaterialButton btnConfirmDelete,
      @NonNull ImageView ivDeleteIcon, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvUserEmail, @NonNull TextView tvUserName,
      @NonNull TextView tvWarningMessage) {
    this.rootView = rootView;
    this.btnCancelDelete = btnCancelDelete;
    this.btnConfirmDelete = btnConfirmDelete;
    this.ivDeleteIcon = ivDeleteIcon;
    this.tvDialogTitle = tvDialogTitle;
    this.tvUserEmail = tvUserEmail;
    this.tvUserName = tvUserName;
    this.tvWarningMessage = tvWarningMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller must add getRoot to a
    // view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns this layout's root rather than the parent, which bind
    // needs as its input.
    View root = inflater.inflate(R.layout.dialog_delete_user, parent, false);
    if (attachToParent) {
      // Setting attachToParent true with a null parent ends in a NullPointerException on this
      // call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // Search order matters only for error reporting. If btnConfirmDelete and tvWarningMessage
      // are both absent, the break happens at btnConfirmDelete and that is the id named.
      id = R.id.btnCancelDelete;
      MaterialButton btnCancelDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelDelete == null) {
        break missingId;
      }

      id = R.id.btnConfirmDelete;
      MaterialButton btnConfirmDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmDelete == null) {
        break missingId;
      }

      id = R.id.ivDeleteIcon;
      ImageView ivDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteIcon == null) {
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

      id = R.id.tvWarningMessage;
      TextView tvWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningMessage == null) {
        break missingId;
      }

      return new DialogDeleteUserBinding((LinearLayout) rootView, btnCancelDelete,
          btnConfirmDelete, ivDeleteIcon, tvDialogTitle, tvUserEmail, tvUserName,
          tvWarningMessage);
    }
    // getResourceName yields a full name such as one ending in id/tvWarningMessage, which is
    // appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
