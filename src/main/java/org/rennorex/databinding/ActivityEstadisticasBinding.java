/*
 * Connects the activity_estadisticas layout to final references for a progress bar, a toolbar and
 * nine count text views. The inflate overloads inflate the layout and pass the root to bind. bind
 * checks each of the eleven children by ID and either builds the object or throws naming the first
 * one absent. Apart from these fixed references and the root, an instance holds no state.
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

import org.rennorex.R;

public final class ActivityEstadisticasBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(); it is the view to put on screen.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * This and the other nine child fields are final and non-null once the object exists, because
   * bind constructs it only after finding every one.
   */
  @NonNull
  public final TextView tvReportesAtendidos;

  @NonNull
  public final TextView tvReportesCerrados;

  @NonNull
  public final TextView tvReportesEnCurso;

  @NonNull
  public final TextView tvReportesPendientes;

  @NonNull
  public final TextView tvTotalAdmins;

  @NonNull
  public final TextView tvTotalCiudadanos;

  @NonNull
  public final TextView tvTotalPMT;

  @NonNull
  public final TextView tvTotalReportes;

  @NonNull
  public final TextView tvTotalUsuarios;

  /**
   * The constructor is private, so instances come only from bind, and its arguments are already
   * known to be non-null.
   */
  private ActivityEstadisticasBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvReportesAtendidos, @NonNull TextView tvReportesCerrados,
      @NonNull TextView tvReportesEnCurso, @NonNull TextView tvReportesPendientes,
      @NonNull TextView tvTotalAdmins, @NonNull TextView tvTotalCiudadanos,
      @NonNull TextView tvTotalPMT, @NonNull TextView tvTotalReportes,
      @NonNull TextView tvTotalUsuarios) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvReportesAtendidos = tvReportesAtendidos;
    this.tvReportesCerrados = tvReportesCerrados;
    this.tvReportesEnCurso = tvReportesEnCurso;
    this.tvReportesPendientes = tvReportesPendientes;
    this.tvTotalAdmins = tvTotalAdmins;
    this.tvTotalCiudadanos = tvTotalCiudadanos;
    this.tvTotalPMT = tvTotalPMT;
    this.tvTotalReportes = tvTotalReportes;
    this.tvTotalUsuarios = tvTotalUsuarios;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEstadisticasBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root carries no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEstadisticasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's own top view. The parent, if any,
    // only shapes layout parameters, and is used for attaching only when requested below.
    View root = inflater.inflate(R.layout.activity_estadisticas, parent, false);
    // Setting attachToParent to true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEstadisticasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go in this order with id set first each time. If, say, tvTotalPMT is absent while
    // the earlier eight exist, the break leaves id equal to R.id.tvTotalPMT for the message below.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvReportesAtendidos;
      TextView tvReportesAtendidos = ViewBindings.findChildViewById(rootView, id);
      if (tvReportesAtendidos == null) {
        break missingId;
      }

      id = R.id.tvReportesCerrados;
      TextView tvReportesCerrados = ViewBindings.findChildViewById(rootView, id);
      if (tvReportesCerrados == null) {
        break missingId;
      }

      id = R.id.tvReportesEnCurso;
      TextView tvReportesEnCurso = ViewBindings.findChildViewById(rootView, id);
      if (tvReportesEnCurso == null) {
        break missingId;
      }

      id = R.id.tvReportesPendientes;
      TextView tvReportesPendientes = ViewBindings.findChildViewById(rootView, id);
      if (tvReportesPendientes == null) {
        break missingId;
      }

      id = R.id.tvTotalAdmins;
      TextView tvTotalAdmins = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAdmins == null) {
        break missingId;
      }

      id = R.id.tvTotalCiudadanos;
      TextView tvTotalCiudadanos = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCiudadanos == null) {
        break missingId;
      }

      id = R.id.tvTotalPMT;
      TextView tvTotalPMT = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPMT == null) {
        break missingId;
      }

      id = R.id.tvTotalReportes;
      TextView tvTotalReportes = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReportes == null) {
        break missingId;
      }

      id = R.id.tvTotalUsuarios;
      TextView tvTotalUsuarios = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalUsuarios == null) {
        break missingId;
      }

      // Reached only when all eleven lookups return views. The cast requires the top view to be a
      // CoordinatorLayout.
      return new ActivityEstadisticasBinding((CoordinatorLayout) rootView, progressBar, toolbar,
          tvReportesAtendidos, tvReportesCerrados, tvReportesEnCurso, tvReportesPendientes,
          tvTotalAdmins, tvTotalCiudadanos, tvTotalPMT, tvTotalReportes, tvTotalUsuarios);
    }
    // Maps the failing ID to its resource name, so the exception tells which view the layout is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
