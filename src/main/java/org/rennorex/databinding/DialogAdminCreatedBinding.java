/*
 * Gives typed access to the seven child views of the dialog_admin_created layout and its
 * LinearLayout root. Inflating through either inflate method leads to bind, which fetches each
 * required child in turn. It builds the binding only if all are present and otherwise throws with
 * the missing view's resource name. Fields are final and set once, so the object carries no
 * mutable state.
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
 * The constructor is private, so a binding exists only after bind has found every view it holds.
 */
public final class DialogAdminCreatedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEntendido;

  @NonNull
  public final ImageView ivSuccessIcon;

  @NonNull
  public final TextView tvAdminEmail;

  @NonNull
  public final TextView tvAdminName;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvInfoMessage;

  @NonNull
  public final TextView tvSuccessMessage;

  private DialogAdminCreatedBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEntendido, @NonNull ImageView ivSuccessIcon,
      @NonNull TextView tvAdminEmail, @NonNull TextView tvAdminName,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvInfoMessage,
      @NonNull TextView tvSuccessMessage) {
    this.rootView = rootView;
    this.btnEntendido = btnEntendido;
    this.ivSuccessIcon = ivSuccessIcon;
    this.tvAdminEmail = tvAdminEmail;
    this.tvAdminName = tvAdminName;
    this.tvDialogTitle = tvDialogTitle;
    this.tvInfoMessage = tvInfoMessage;
    this.tvSuccessMessage = tvSuccessMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdminCreatedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no LayoutParams from the inflater and stays
    // unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdminCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view the layout root even when a parent is given;
    // attaching is decided separately below.
    View root = inflater.inflate(R.layout.dialog_admin_created, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdminCreatedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // The first lookup that returns null ends the block, so the view order here decides which
      // single id appears in the error. If only btnEntendido is absent, the search stops here and
      // the remaining six lookups never run.
      id = R.id.btnEntendido;
      MaterialButton btnEntendido = ViewBindings.findChildViewById(rootView, id);
      if (btnEntendido == null) {
        break missingId;
      }

      id = R.id.ivSuccessIcon;
      ImageView ivSuccessIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccessIcon == null) {
        break missingId;
      }

      id = R.id.tvAdminEmail;
      TextView tvAdminEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminEmail == null) {
        break missingId;
      }

      id = R.id.tvAdminName;
      TextView tvAdminName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminName == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvInfoMessage;
      TextView tvInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoMessage == null) {
        break missingId;
      }

      id = R.id.tvSuccessMessage;
      TextView tvSuccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessMessage == null) {
        break missingId;
      }

      // None of the lookups above checks the root's type; a root that is not a LinearLayout throws
      // ClassCastException.
      return new DialogAdminCreatedBinding((LinearLayout) rootView, btnEntendido, ivSuccessIcon,
          tvAdminEmail, tvAdminName, tvDialogTitle, tvInfoMessage, tvSuccessMessage);
    }
    // Resolved only on failure, to give a readable name such as one ending in id/tvInfoMessage
    // instead of the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
