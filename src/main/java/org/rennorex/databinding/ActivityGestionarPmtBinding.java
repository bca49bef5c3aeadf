/*
 * Wraps the activity_gestionar_pmt layout as a set of typed, non-null references to its eleven
 * required child views. Either inflate method builds the view tree and passes it to bind. Bind
 * looks up every id in a fixed order and calls the private constructor only when all of them are
 * found. The first id that is missing ends the lookup with a NullPointerException that names it.
 * Every reference is final and set once, and getRoot returns the CoordinatorLayout at the top of
 * the tree.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import org.rennorex.R;

public final class ActivityGestionarPmtBinding implements ViewBinding {
  /**
   * Top of the inflated tree. It stays private and is handed out by getRoot with its concrete
   * CoordinatorLayout type rather than the plain View that the ViewBinding interface declares.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnClearSearch;

  @NonNull
  public final MaterialButton btnPaginaAnterior;

  @NonNull
  public final MaterialButton btnPaginaSiguiente;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final TextInputEditText etBuscar;

  @NonNull
  public final LinearLayout layoutGestionarContrasena;

  @NonNull
  public final LinearLayout layoutPaginacion;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewPMT;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvInfoPagina;

  private ActivityGestionarPmtBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnClearSearch, @NonNull MaterialButton btnPaginaAnterior,
      @NonNull MaterialButton btnPaginaSiguiente, @NonNull LinearLayout emptyState,
      @NonNull TextInputEditText etBuscar, @NonNull LinearLayout layoutGestionarContrasena,
      @NonNull LinearLayout layoutPaginacion, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerViewPMT, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvInfoPagina) {
    this.rootView = rootView;
    this.btnClearSearch = btnClearSearch;
    this.btnPaginaAnterior = btnPaginaAnterior;
    this.btnPaginaSiguiente = btnPaginaSiguiente;
    this.emptyState = emptyState;
    this.etBuscar = etBuscar;
    this.layoutGestionarContrasena = layoutGestionarContrasena;
    this.layoutPaginacion = layoutPaginacion;
    this.progressBar = progressBar;
    this.recyclerViewPMT = recyclerViewPMT;
    this.toolbar = toolbar;
    this.tvInfoPagina = tvInfoPagina;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGestionarPmtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true needs a non-null parent, because the root is added to it with
   * addView.
   */
  @NonNull
  public static ActivityGestionarPmtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the layout's own root instead of the parent,
    // and that root is what bind must receive. Passing the parent still lets the root's layout
    // params be built from the XML. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_gestionar_pmt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in a fixed order, so when several are missing the error names the first one.
   * For example, with etBuscar and toolbar both absent, id still holds R.id.etBuscar when the
   * block is left.
   */
  @NonNull
  public static ActivityGestionarPmtBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnClearSearch;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // returns null when nothing there has the id.
      ImageView btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btnPaginaAnterior;
      MaterialButton btnPaginaAnterior = ViewBindings.findChildViewById(rootView, id);
      if (btnPaginaAnterior == null) {
        break missingId;
      }

      id = R.id.btnPaginaSiguiente;
      MaterialButton btnPaginaSiguiente = ViewBindings.findChildViewById(rootView, id);
      if (btnPaginaSiguiente == null) {
        break missingId;
      }

      id = R.id.emptyState;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.etBuscar;
      TextInputEditText etBuscar = ViewBindings.findChildViewById(rootView, id);
      if (etBuscar == null) {
        break missingId;
      }

      id = R.id.layoutGestionarContrasena;
      LinearLayout layoutGestionarContrasena = ViewBindings.findChildViewById(rootView, id);
      if (layoutGestionarContrasena == null) {
        break missingId;
      }

      id = R.id.layoutPaginacion;
      LinearLayout layoutPaginacion = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaginacion == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewPMT;
      RecyclerView recyclerViewPMT = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPMT == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvInfoPagina;
      TextView tvInfoPagina = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoPagina == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast assumes the layout root is a
      // CoordinatorLayout and throws ClassCastException if bind is given another kind of view.
      return new ActivityGestionarPmtBinding((CoordinatorLayout) rootView, btnClearSearch,
          btnPaginaAnterior, btnPaginaSiguiente, emptyState, etBuscar, layoutGestionarContrasena,
          layoutPaginacion, progressBar, recyclerViewPMT, toolbar, tvInfoPagina);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, so the message
    // can say which view is missing, for example a name ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
