/*
 * Binds the empty-fields dialog layout, holding its LinearLayout root, one button and one message
 * text view. Both inflate overloads inflate the layout and hand the root to bind. bind finds the
 * two children in order and throws if either is absent, so the constructor only ever receives
 * non-null views.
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

public final class DialogEmptyFieldsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEntendido;

  @NonNull
  public final TextView tvMessage;

  private DialogEmptyFieldsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEntendido, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnEntendido = btnEntendido;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmptyFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment. The returned root is detached and
    // has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmptyFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. When it is true, the root is added to
    // parent afterward, so parent must not be null.
    View root = inflater.inflate(R.layout.dialog_empty_fields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmptyFieldsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnEntendido;
      // Looked up first, so if both children are missing the error names btnEntendido.
      MaterialButton btnEntendido = ViewBindings.findChildViewById(rootView, id);
      if (btnEntendido == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new DialogEmptyFieldsBinding((LinearLayout) rootView, btnEntendido, tvMessage);
    }
    // getResourceName yields a package:type/entry string for the id that failed. If the id is
    // unknown to the resources, this call throws Resources.NotFoundException instead of the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
