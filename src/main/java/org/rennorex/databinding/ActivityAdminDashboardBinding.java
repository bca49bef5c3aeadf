/*
 * Binds the activity_admin_dashboard layout, whose root must be a CoordinatorLayout, to thirteen
 * typed child views exposed as public final fields. Callers inflate the layout, optionally adding
 * it to a parent, or pass an already inflated root to bind. Both inflate overloads end in bind,
 * the only place instances are built. bind resolves each child id in a fixed order and stops at
 * the first absent one, so a binding either has every field filled or is not created at all.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import org.rennorex.R;

public final class ActivityAdminDashboardBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, unlike the children, which are public final fields read
   * directly.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * animatedCircle1, animatedCircle2 and waveBackground are typed as plain View, so only base View
   * methods are available on them without a cast.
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
  public final MaterialCardView cardConfigChiantla;

  @NonNull
  public final MaterialCardView cardCrearAdmin;

  @NonNull
  public final MaterialCardView cardEstadisticas;

  @NonNull
  public final MaterialCardView cardGestionarPMT;

  @NonNull
  public final MaterialCardView cardGestionarUsuarios;

  @NonNull
  public final TextView tvAdminName;

  @NonNull
  public final TextView tvWelcomeTitle;

  @NonNull
  public final View waveBackground;

  @NonNull
  public final LinearLayout welcomeLayout;

  private ActivityAdminDashboardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View animatedCircle1, @NonNull View animatedCircle2,
      @NonNull MaterialButton btnLogout, @NonNull MaterialButton btnSettings,
      @NonNull MaterialCardView cardConfigChiantla, @NonNull MaterialCardView cardCrearAdmin,
      @NonNull MaterialCardView cardEstadisticas, @NonNull MaterialCardView cardGestionarPMT,
      @NonNull MaterialCardView cardGestionarUsuarios, @NonNull TextView tvAdminName,
      @NonNull TextView tvWelcomeTitle, @NonNull View waveBackground,
      @NonNull LinearLayout welcomeLayout) {
    this.rootView = rootView;
    this.animatedCircle1 = animatedCircle1;
    this.animatedCircle2 = animatedCircle2;
    this.btnLogout = btnLogout;
    this.btnSettings = btnSettings;
    this.cardConfigChiantla = cardConfigChiantla;
    this.cardCrearAdmin = cardCrearAdmin;
    this.cardEstadisticas = cardEstadisticas;
    this.cardGestionarPMT = cardGestionarPMT;
    this.cardGestionarUsuarios = cardGestionarUsuarios;
    this.tvAdminName = tvAdminName;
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
  public static ActivityAdminDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the parent in with attach false lets the inflater derive layout params from it while
    // the adding happens below; attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_admin_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminDashboardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // id is written before each search so that after a break it names the view that failed;
    // lookups follow constructor order and only the first absent view is reported.
    missingId: {
      id = R.id.animatedCircle1;
      // findChildViewById searches beneath rootView and returns null instead of throwing when the
      // id is absent, which the checks below depend on.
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

      id = R.id.cardConfigChiantla;
      MaterialCardView cardConfigChiantla = ViewBindings.findChildViewById(rootView, id);
      if (cardConfigChiantla == null) {
        break missingId;
      }

      id = R.id.cardCrearAdmin;
      MaterialCardView cardCrearAdmin = ViewBindings.findChildViewById(rootView, id);
      if (cardCrearAdmin == null) {
        break missingId;
      }

      id = R.id.cardEstadisticas;
      MaterialCardView cardEstadisticas = ViewBindings.findChildViewById(rootView, id);
      if (cardEstadisticas == null) {
        break missingId;
      }

      id = R.id.cardGestionarPMT;
      MaterialCardView cardGestionarPMT = ViewBindings.findChildViewById(rootView, id);
      if (cardGestionarPMT == null) {
        break missingId;
      }

      id = R.id.cardGestionarUsuarios;
      MaterialCardView cardGestionarUsuarios = ViewBindings.findChildViewById(rootView, id);
      if (cardGestionarUsuarios == null) {
        break missingId;
      }

      id = R.id.tvAdminName;
      TextView tvAdminName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminName == null) {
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

      // Reached only when all thirteen lookups succeed; the root cast then throws
      // ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityAdminDashboardBinding((CoordinatorLayout) rootView, animatedCircle1,
          animatedCircle2, btnLogout, btnSettings, cardConfigChiantla, cardCrearAdmin,
          cardEstadisticas, cardGestionarPMT, cardGestionarUsuarios, tvAdminName, tvWelcomeTitle,
          waveBackground, welcomeLayout);
    }
    // Example: with btnLogout absent, the block breaks while id equals R.id.btnLogout, no later
    // lookup runs, and the message ends with the full resource name of btnLogout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
