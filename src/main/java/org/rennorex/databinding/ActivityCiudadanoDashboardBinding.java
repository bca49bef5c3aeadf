/*
 * Connects the activity_ciudadano_dashboard layout to typed, final references for its views, so
 * callers can reach them without repeating lookups. Both inflate overloads inflate the layout and
 * hand the root to bind. bind finds each required child by ID and builds the object only when all
 * thirteen are present; otherwise it throws. An instance keeps no other state: the root and the
 * thirteen child references are fixed at construction.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import org.rennorex.R;

public final class ActivityCiudadanoDashboardBinding implements ViewBinding {
  /**
   * Top view of the inflated hierarchy; it is kept private and handed out only through getRoot().
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The public child fields are all final, and bind fills each with the view found under the
   * matching R.id, so none of them is null once construction succeeds.
   */
  @NonNull
  public final View animatedCircle1;

  @NonNull
  public final View animatedCircle2;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final ExtendedFloatingActionButton fabRealizarReporte;

  @NonNull
  public final RecyclerView recyclerViewReportes;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvSectionTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvWelcomeTitle;

  @NonNull
  public final View waveBackground;

  @NonNull
  public final LinearLayout welcomeLayout;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which checks
   * every argument before calling it.
   */
  private ActivityCiudadanoDashboardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View animatedCircle1, @NonNull View animatedCircle2, @NonNull MaterialButton btnLogout,
      @NonNull MaterialButton btnSettings, @NonNull LinearLayout emptyStateLayout,
      @NonNull ExtendedFloatingActionButton fabRealizarReporte,
      @NonNull RecyclerView recyclerViewReportes,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvSectionTitle,
      @NonNull TextView tvSubtitle, @NonNull TextView tvWelcomeTitle, @NonNull View waveBackground,
      @NonNull LinearLayout welcomeLayout) {
    this.rootView = rootView;
    this.animatedCircle1 = animatedCircle1;
    this.animatedCircle2 = animatedCircle2;
    this.btnLogout = btnLogout;
    this.btnSettings = btnSettings;
    this.emptyStateLayout = emptyStateLayout;
    this.fabRealizarReporte = fabRealizarReporte;
    this.recyclerViewReportes = recyclerViewReportes;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvSectionTitle = tvSectionTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvWelcomeTitle = tvWelcomeTitle;
    this.waveBackground = waveBackground;
    this.welcomeLayout = welcomeLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCiudadanoDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCiudadanoDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is always false here and is done separately below, so root stays the layout's own
    // top view and never becomes the parent.
    View root = inflater.inflate(R.layout.activity_ciudadano_dashboard, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCiudadanoDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID before the lookup. When a lookup returns null and breaks out of this
    // block, id still names the missing view. Lookups run in this fixed order, so only the first
    // absent view is reported.
    missingId: {
      id = R.id.animatedCircle1;
      View animatedCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (animatedCircle1 == null) {
        break missingId;
      }

      id = R.id.animatedCircle2;
      View animatedCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (animatedCircle2 == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      MaterialButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.fabRealizarReporte;
      ExtendedFloatingActionButton fabRealizarReporte = ViewBindings.findChildViewById(rootView, id);
      if (fabRealizarReporte == null) {
        break missingId;
      }

      id = R.id.recyclerViewReportes;
      RecyclerView recyclerViewReportes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewReportes == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvWelcomeTitle;
      TextView tvWelcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeTitle == null) {
        break missingId;
      }

      id = R.id.waveBackground;
      View waveBackground = ViewBindings.findChildViewById(rootView, id);
      if (waveBackground == null) {
        break missingId;
      }

      id = R.id.welcomeLayout;
      LinearLayout welcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLayout == null) {
        break missingId;
      }

      // This line is reached only after all thirteen lookups succeed. The cast requires the
      // layout's top view to be a CoordinatorLayout; any other type throws ClassCastException.
      return new ActivityCiudadanoDashboardBinding((CoordinatorLayout) rootView, animatedCircle1,
          animatedCircle2, btnLogout, btnSettings, emptyStateLayout, fabRealizarReporte,
          recyclerViewReportes, swipeRefreshLayout, tvSectionTitle, tvSubtitle, tvWelcomeTitle,
          waveBackground, welcomeLayout);
    }
    // Turns the numeric ID into its resource name for the message. For example, a layout without
    // btnSettings but with both animatedCircle views gives a message ending in id/btnSettings.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
