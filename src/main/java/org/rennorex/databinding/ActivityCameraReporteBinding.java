/*
 * Binds the activity_camera_reporte layout, rooted in a ScrollView, to fourteen typed child views:
 * buttons, cards, two text input fields, an image preview, a placeholder layout, a circular
 * progress indicator and status text views. The two inflate overloads lead into bind, which alone
 * constructs the binding after finding every child by id. The first child whose id is not found
 * aborts bind with a NullPointerException naming that id, so no partially filled binding ever
 * exists.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import org.rennorex.R;

public final class ActivityCameraReporteBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it as ScrollView, a narrower type than the View that the
   * ViewBinding interface declares.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnEnviarReporte;

  @NonNull
  public final MaterialButton btnRetakePhoto;

  @NonNull
  public final MaterialButton btnTakePhoto;

  @NonNull
  public final MaterialCardView cardForm;

  @NonNull
  public final MaterialCardView cardGPS;

  /**
   * Typed as the androidx CardView base, unlike cardForm and cardGPS, so MaterialCardView-only
   * methods need a cast here.
   */
  @NonNull
  public final CardView cardPreview;

  @NonNull
  public final TextInputEditText etDescripcion;

  @NonNull
  public final TextInputEditText etTitulo;

  @NonNull
  public final ImageView imageViewPreview;

  @NonNull
  public final LinearLayout layoutPlaceholder;

  @NonNull
  public final CircularProgressIndicator progressGPS;

  @NonNull
  public final TextView tvFormStatus;

  @NonNull
  public final TextView tvGPSCoords;

  @NonNull
  public final TextView tvGPSStatus;

  /**
   * Private so that instances come only from bind, which passes each reference after its null
   * check.
   */
  private ActivityCameraReporteBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnEnviarReporte, @NonNull MaterialButton btnRetakePhoto,
      @NonNull MaterialButton btnTakePhoto, @NonNull MaterialCardView cardForm,
      @NonNull MaterialCardView cardGPS, @NonNull CardView cardPreview,
      @NonNull TextInputEditText etDescripcion, @NonNull TextInputEditText etTitulo,
      @NonNull ImageView imageViewPreview, @NonNull LinearLayout layoutPlaceholder,
      @NonNull CircularProgressIndicator progressGPS, @NonNull TextView tvFormStatus,
      @NonNull TextView tvGPSCoords, @NonNull TextView tvGPSStatus) {
    this.rootView = rootView;
    this.btnEnviarReporte = btnEnviarReporte;
    this.btnRetakePhoto = btnRetakePhoto;
    this.btnTakePhoto = btnTakePhoto;
    this.cardForm = cardForm;
    this.cardGPS = cardGPS;
    this.cardPreview = cardPreview;
    this.etDescripcion = etDescripcion;
    this.etTitulo = etTitulo;
    this.imageViewPreview = imageViewPreview;
    this.layoutPlaceholder = layoutPlaceholder;
    this.progressGPS = progressGPS;
    this.tvFormStatus = tvFormStatus;
    this.tvGPSCoords = tvGPSCoords;
    this.tvGPSStatus = tvGPSStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraReporteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false; passing true here would fail, since attaching needs
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraReporteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false even when the caller wants attaching keeps the inflater's return
    // value equal to the layout root, which bind expects; addView below then does the attaching.
    View root = inflater.inflate(R.layout.activity_camera_reporte, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, where a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraReporteBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Lookups run in constructor argument order; each writes id first, so a break leaves id on the
    // failed view and later views are never searched.
    missingId: {
      id = R.id.btnEnviarReporte;
      // findChildViewById is generic, so the assignment casts the result: a view with this id but
      // an unrelated class throws ClassCastException instead of breaking out.
      MaterialButton btnEnviarReporte = ViewBindings.findChildViewById(rootView, id);
      if (btnEnviarReporte == null) {
        break missingId;
      }

      id = R.id.btnRetakePhoto;
      MaterialButton btnRetakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnRetakePhoto == null) {
        break missingId;
      }

      id = R.id.btnTakePhoto;
      MaterialButton btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.cardForm;
      MaterialCardView cardForm = ViewBindings.findChildViewById(rootView, id);
      if (cardForm == null) {
        break missingId;
      }

      id = R.id.cardGPS;
      MaterialCardView cardGPS = ViewBindings.findChildViewById(rootView, id);
      if (cardGPS == null) {
        break missingId;
      }

      id = R.id.cardPreview;
      // A MaterialCardView in the layout would also pass here, as it is a CardView subclass.
      CardView cardPreview = ViewBindings.findChildViewById(rootView, id);
      if (cardPreview == null) {
        break missingId;
      }

      id = R.id.etDescripcion;
      TextInputEditText etDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (etDescripcion == null) {
        break missingId;
      }

      id = R.id.etTitulo;
      TextInputEditText etTitulo = ViewBindings.findChildViewById(rootView, id);
      if (etTitulo == null) {
        break missingId;
      }

      id = R.id.imageViewPreview;
      ImageView imageViewPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPreview == null) {
        break missingId;
      }

      id = R.id.layoutPlaceholder;
      LinearLayout layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholder == null) {
        break missingId;
      }

      id = R.id.progressGPS;
      CircularProgressIndicator progressGPS = ViewBindings.findChildViewById(rootView, id);
      if (progressGPS == null) {
        break missingId;
      }

      id = R.id.tvFormStatus;
      TextView tvFormStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFormStatus == null) {
        break missingId;
      }

      id = R.id.tvGPSCoords;
      TextView tvGPSCoords = ViewBindings.findChildViewById(rootView, id);
      if (tvGPSCoords == null) {
        break missingId;
      }

      id = R.id.tvGPSStatus;
      TextView tvGPSStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGPSStatus == null) {
        break missingId;
      }

      // All fourteen children were found; only now is the root cast to ScrollView, so a wrong root
      // type surfaces after every child lookup.
      return new ActivityCameraReporteBinding((ScrollView) rootView, btnEnviarReporte,
          btnRetakePhoto, btnTakePhoto, cardForm, cardGPS, cardPreview, etDescripcion, etTitulo,
          imageViewPreview, layoutPlaceholder, progressGPS, tvFormStatus, tvGPSCoords, tvGPSStatus);
    }
    // Example: if etTitulo is absent, the breaks before it never fire, the one at etTitulo leaves
    // id equal to R.id.etTitulo, and the resource name of that id completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
