/*
 * Holds typed, non-null references to the eleven required child views of the
 * activity_pmt_dashboard layout, including an osmdroid MapView, with a CoordinatorLayout root. The
 * inflate methods produce the tree and pass it to bind. Bind checks each id in a fixed order and
 * creates the instance through the private constructor only when all are present. A missing id
 * stops with a NullPointerException naming it, so no instance ever has a null field.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.osmdroid.views.MapView;
import org.rennorex.R;

public final class ActivityPmtDashboardBinding implements ViewBinding {
  /**
   * Private root, exposed by getRoot with its concrete CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final FloatingActionButton fabRefresh;

  /**
   * An osmdroid MapView. The lookup for it fails with ClassCastException, not the missing-view
   * error, if the view with this id is of another class.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Typed as the appcompat Toolbar, so a view of that class or a subclass fits here.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvContadorAtendido;

  @NonNull
  public final TextView tvContadorMisCasos;

  @NonNull
  public final TextView tvContadorOtros;

  @NonNull
  public final TextView tvContadorPendiente;

  @NonNull
  public final TextView tvContadorReportes;

  /**
   * Only bind creates instances, and only after every lookup has succeeded.
   */
  private ActivityPmtDashboardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnLogout, @NonNull MaterialButton btnSettings,
      @NonNull FloatingActionButton fabRefresh, @NonNull MapView map,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbar,
      @NonNull TextView tvContadorAtendido, @NonNull TextView tvContadorMisCasos,
      @NonNull TextView tvContadorOtros, @NonNull TextView tvContadorPendiente,
      @NonNull TextView tvContadorReportes) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnSettings = btnSettings;
    this.fabRefresh = fabRefresh;
    this.map = map;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.tvContadorAtendido = tvContadorAtendido;
    this.tvContadorMisCasos = tvContadorMisCasos;
    this.tvContadorOtros = tvContadorOtros;
    this.tvContadorPendiente = tvContadorPendiente;
    this.tvContadorReportes = tvContadorReportes;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPmtDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent because the root is added to it with addView.
   */
  @NonNull
  public static ActivityPmtDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the layout root rather than the parent,
    // which is what bind casts. The parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_pmt_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in declaration order, and the first miss decides the message. If map and
   * tvContadorOtros are both absent, id holds R.id.map when the block is left.
   */
  @NonNull
  public static ActivityPmtDashboardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnLogout;
      // findChildViewById looks through the views below rootView, not rootView itself, and returns
      // null when the id is absent.
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      MaterialButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.fabRefresh;
      FloatingActionButton fabRefresh = ViewBindings.findChildViewById(rootView, id);
      if (fabRefresh == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvContadorAtendido;
      TextView tvContadorAtendido = ViewBindings.findChildViewById(rootView, id);
      if (tvContadorAtendido == null) {
        break missingId;
      }

      id = R.id.tvContadorMisCasos;
      TextView tvContadorMisCasos = ViewBindings.findChildViewById(rootView, id);
      if (tvContadorMisCasos == null) {
        break missingId;
      }

      id = R.id.tvContadorOtros;
      TextView tvContadorOtros = ViewBindings.findChildViewById(rootView, id);
      if (tvContadorOtros == null) {
        break missingId;
      }

      id = R.id.tvContadorPendiente;
      TextView tvContadorPendiente = ViewBindings.findChildViewById(rootView, id);
      if (tvContadorPendiente == null) {
        break missingId;
      }

      id = R.id.tvContadorReportes;
      TextView tvContadorReportes = ViewBindings.findChildViewById(rootView, id);
      if (tvContadorReportes == null) {
        break missingId;
      }

      // Reached after all eleven lookups succeed. The cast throws ClassCastException if the root
      // is not a CoordinatorLayout.
      return new ActivityPmtDashboardBinding((CoordinatorLayout) rootView, btnLogout, btnSettings,
          fabRefresh, map, swipeRefreshLayout, toolbar, tvContadorAtendido, tvContadorMisCasos,
          tvContadorOtros, tvContadorPendiente, tvContadorReportes);
    }
    // Maps the failing id to its package:id/entry resource name, for example one ending in id/map,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller receives either a complete binding or this exception, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
