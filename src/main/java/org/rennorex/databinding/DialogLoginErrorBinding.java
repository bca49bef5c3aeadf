/*
 * Binds the login-error dialog layout, exposing its LinearLayout root, a confirm button and an
 * error message text view. The inflate overloads inflate the layout and pass the root to bind.
 * bind looks up both children in order and throws a NullPointerException naming the first one
 * absent.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import org.rennorex.R;

public final class DialogLoginErrorBinding implements ViewBinding {
  /**
   * The only non-public field; callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEntendido;

  @NonNull
  public final TextView tvErrorMessage;

  private DialogLoginErrorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEntendido, @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.btnEntendido = btnEntendido;
    this.tvErrorMessage = tvErrorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below instead of by the inflater, so the returned root is
    // always the layout's own top view.
    View root = inflater.inflate(R.layout.dialog_login_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginErrorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnEntendido;
      MaterialButton btnEntendido = ViewBindings.findChildViewById(rootView, id);
      if (btnEntendido == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      // Checked second, so this lookup runs only once btnEntendido was found.
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      return new DialogLoginErrorBinding((LinearLayout) rootView, btnEntendido, tvErrorMessage);
    }
    // For example, with tvErrorMessage missing, id still holds R.id.tvErrorMessage when the block
    // is left, so that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
