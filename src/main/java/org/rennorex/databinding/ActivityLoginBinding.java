/*
 * Gives typed, non-null access to the twelve required child views of the activity_login layout and
 * its ConstraintLayout root. The inflate methods create the tree and hand it to bind. Bind finds
 * each id in order and builds the instance through the private constructor only when none is
 * missing. The first missing id ends the process with a NullPointerException that names it.
 */
package org.rennorex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import org.rennorex.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private top of the tree, returned by getRoot as a ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, like the other animated circles and waveBackground, so any kind of view
   * with this id satisfies the lookup.
   */
  @NonNull
  public final View animatedCircle1;

  @NonNull
  public final View animatedCircle2;

  @NonNull
  public final View animatedCircle3;

  @NonNull
  public final View animatedCircle4;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final CardView logoCard;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final View waveBackground;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull View animatedCircle1,
      @NonNull View animatedCircle2, @NonNull View animatedCircle3, @NonNull View animatedCircle4,
      @NonNull MaterialButton btnLogin, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etUsername, @NonNull CardView logoCard,
      @NonNull TextView tvLoginTitle, @NonNull TextView tvRegister, @NonNull TextView tvSubtitle,
      @NonNull View waveBackground) {
    this.rootView = rootView;
    this.animatedCircle1 = animatedCircle1;
    this.animatedCircle2 = animatedCircle2;
    this.animatedCircle3 = animatedCircle3;
    this.animatedCircle4 = animatedCircle4;
    this.btnLogin = btnLogin;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.logoCard = logoCard;
    this.tvLoginTitle = tvLoginTitle;
    this.tvRegister = tvRegister;
    this.tvSubtitle = tvSubtitle;
    this.waveBackground = waveBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout params until it is
   * placed in a container.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes LayoutInflater return the layout root itself, which bind casts. The
    // parent, if any, is still used to build layout params from the XML.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are tried in a fixed order and the first miss wins. With etPassword and tvRegister both
   * absent, the error names etPassword.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.animatedCircle1;
      // findChildViewById searches only the descendants of rootView and returns null when the id
      // is not found among them.
      View animatedCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (animatedCircle1 == null) {
        break missingId;
      }

      id = R.id.animatedCircle2;
      View animatedCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (animatedCircle2 == null) {
        break missingId;
      }

      id = R.id.animatedCircle3;
      View animatedCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (animatedCircle3 == null) {
        break missingId;
      }

      id = R.id.animatedCircle4;
      View animatedCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (animatedCircle4 == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.logoCard;
      CardView logoCard = ViewBindings.findChildViewById(rootView, id);
      if (logoCard == null) {
        break missingId;
      }

      id = R.id.tvLoginTitle;
      TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tvRegister;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.waveBackground;
      View waveBackground = ViewBindings.findChildViewById(rootView, id);
      if (waveBackground == null) {
        break missingId;
      }

      // Reached only if all twelve views exist. The cast throws ClassCastException when the root
      // is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, animatedCircle1, animatedCircle2,
          animatedCircle3, animatedCircle4, btnLogin, etPassword, etUsername, logoCard,
          tvLoginTitle, tvRegister, tvSubtitle, waveBackground);
    }
    // Converts the id of the failed lookup into a package:id/entry name, for example one ending in
    // id/btnLogin, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
