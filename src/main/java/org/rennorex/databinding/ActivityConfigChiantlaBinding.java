/*
 * Connects the activity_config_chiantla layout to final references for its progress bar, switch,
 * toolbar and status text. The inflate overloads inflate the layout and pass the root to bind,
 * which builds the object only if all four children are found and throws otherwise.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.rennorex.R;

public final class ActivityConfigChiantlaBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Like the other three child fields, this one is assigned once in the constructor and is
   * non-null after bind returns.
   */
  @NonNull
  public final SwitchMaterial switchChiantlaRestriction;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEstadoActual;

  private ActivityConfigChiantlaBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull SwitchMaterial switchChiantlaRestriction,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEstadoActual) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.switchChiantlaRestriction = switchChiantlaRestriction;
    this.toolbar = toolbar;
    this.tvEstadoActual = tvEstadoActual;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigChiantlaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigChiantlaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root. When attachToParent is
    // set, the root is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.activity_config_chiantla, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigChiantlaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so a null result breaks out with id naming the first
    // missing view in this order: progressBar, switchChiantlaRestriction, toolbar, tvEstadoActual.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.switchChiantlaRestriction;
      SwitchMaterial switchChiantlaRestriction = ViewBindings.findChildViewById(rootView, id);
      if (switchChiantlaRestriction == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEstadoActual;
      TextView tvEstadoActual = ViewBindings.findChildViewById(rootView, id);
      if (tvEstadoActual == null) {
        break missingId;
      }

      return new ActivityConfigChiantlaBinding((CoordinatorLayout) rootView, progressBar,
          switchChiantlaRestriction, toolbar, tvEstadoActual);
    }
    // Reports the missing view by resource name, not by raw integer. The top view must also be a
    // CoordinatorLayout for the cast above to succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
