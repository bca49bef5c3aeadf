/*
 * Binds the activity_gestionar_usuarios layout to fourteen typed, non-null view fields plus its
 * CoordinatorLayout root. Inflation goes through the inflate methods into bind, and bind resolves
 * each id in turn before the private constructor stores them. A single missing id stops the
 * process with a NullPointerException carrying that id's resource name, so no partly filled
 * instance is ever returned. Fields never change after construction, and getRoot gives back the
 * top of the tree.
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
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import org.rennorex.R;

public final class ActivityGestionarUsuariosBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower CoordinatorLayout type
   * instead of View.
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
  public final Chip chipActivos;

  @NonNull
  public final ChipGroup chipGroupFiltro;

  @NonNull
  public final Chip chipInactivos;

  @NonNull
  public final Chip chipTodos;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final TextInputEditText etBuscar;

  @NonNull
  public final LinearLayout layoutPaginacion;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewUsuarios;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvInfoPagina;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no field can end up
   * null.
   */
  private ActivityGestionarUsuariosBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnClearSearch, @NonNull MaterialButton btnPaginaAnterior,
      @NonNull MaterialButton btnPaginaSiguiente, @NonNull Chip chipActivos,
      @NonNull ChipGroup chipGroupFiltro, @NonNull Chip chipInactivos, @NonNull Chip chipTodos,
      @NonNull LinearLayout emptyState, @NonNull TextInputEditText etBuscar,
      @NonNull LinearLayout layoutPaginacion, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerViewUsuarios, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvInfoPagina) {
    this.rootView = rootView;
    this.btnClearSearch = btnClearSearch;
    this.btnPaginaAnterior = btnPaginaAnterior;
    this.btnPaginaSiguiente = btnPaginaSiguiente;
    this.chipActivos = chipActivos;
    this.chipGroupFiltro = chipGroupFiltro;
    this.chipInactivos = chipInactivos;
    this.chipTodos = chipTodos;
    this.emptyState = emptyState;
    this.etBuscar = etBuscar;
    this.layoutPaginacion = layoutPaginacion;
    this.progressBar = progressBar;
    this.recyclerViewUsuarios = recyclerViewUsuarios;
    this.toolbar = toolbar;
    this.tvInfoPagina = tvInfoPagina;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching. Without a parent, the root's layout_
   * attributes are not turned into layout params until it is added somewhere.
   */
  @NonNull
  public static ActivityGestionarUsuariosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static ActivityGestionarUsuariosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root rather than the
    // parent. Bind depends on that for its CoordinatorLayout cast, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_gestionar_usuarios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in declaration order. If chipActivos and etBuscar are both missing, the block
   * is left at chipActivos and the message names only that one.
   */
  @NonNull
  public static ActivityGestionarUsuariosBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnClearSearch;
      // findChildViewById looks only below rootView and yields null when no descendant carries the
      // id.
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

      id = R.id.chipActivos;
      // The result type is inferred from the variable, so a view with this id that is not a Chip
      // fails with ClassCastException on this line rather than with the missing-view error.
      Chip chipActivos = ViewBindings.findChildViewById(rootView, id);
      if (chipActivos == null) {
        break missingId;
      }

      id = R.id.chipGroupFiltro;
      ChipGroup chipGroupFiltro = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupFiltro == null) {
        break missingId;
      }

      id = R.id.chipInactivos;
      Chip chipInactivos = ViewBindings.findChildViewById(rootView, id);
      if (chipInactivos == null) {
        break missingId;
      }

      id = R.id.chipTodos;
      Chip chipTodos = ViewBindings.findChildViewById(rootView, id);
      if (chipTodos == null) {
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

      id = R.id.recyclerViewUsuarios;
      RecyclerView recyclerViewUsuarios = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewUsuarios == null) {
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

      // Runs only after all fourteen views were found. The cast throws ClassCastException if the
      // given root is not a CoordinatorLayout.
      return new ActivityGestionarUsuariosBinding((CoordinatorLayout) rootView, btnClearSearch,
          btnPaginaAnterior, btnPaginaSiguiente, chipActivos, chipGroupFiltro, chipInactivos,
          chipTodos, emptyState, etBuscar, layoutPaginacion, progressBar, recyclerViewUsuarios,
          toolbar, tvInfoPagina);
    }
    // Looks up the resource name, in package:id/entry form, for whichever id was being checked
    // when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    // A caller therefore gets either a binding with every view present or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
