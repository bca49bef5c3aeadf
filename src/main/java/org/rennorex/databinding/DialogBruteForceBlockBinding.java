/*
 * Holds typed references to the three required children of the dialog_brute_force_block layout and
 * its LinearLayout root. Both inflate methods finish in bind, which fails with a
 * NullPointerException naming the first absent view and otherwise returns a new binding.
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

/**
 * Because only bind calls the private constructor, btnEntendido, tvCountdown and tvMessage are
 * never null in a live instance.
 */
public final class DialogBruteForceBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEntendido;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvMessage;

  private DialogBruteForceBlockBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEntendido, @NonNull TextView tvCountdown,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnEntendido = btnEntendido;
    this.tvCountdown = tvCountdown;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBruteForceBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBruteForceBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root, not the parent, because attaching is left to the next
    // step.
    View root = inflater.inflate(R.layout.dialog_brute_force_block, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBruteForceBlockBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      // Lookups go button first, then tvCountdown, then tvMessage. If tvCountdown is the first
      // missing one, id is R.id.tvCountdown at the break and tvMessage is not searched.
      id = R.id.btnEntendido;
      MaterialButton btnEntendido = ViewBindings.findChildViewById(rootView, id);
      if (btnEntendido == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new DialogBruteForceBlockBinding((LinearLayout) rootView, btnEntendido, tvCountdown,
          tvMessage);
    }
    // Only the failure path pays for the resource name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
