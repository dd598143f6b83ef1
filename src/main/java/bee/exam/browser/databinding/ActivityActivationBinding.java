/*
 * Wraps the activation screen, a ScrollView tree built from R.layout.activity_activation, and
 * holds typed references to twelve of its descendant views so callers can read them as fields
 * instead of looking up ids again. inflate builds the tree, and bind then finds every required
 * child by id. bind fails fast on the first view it cannot find. Callers keep the returned object
 * and pass getRoot to whatever displays the screen.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bee.exam.browser.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBindings;

public final class ActivityActivationBinding {
  /**
   * Private, so the root is reached only through getRoot; it is a ScrollView because bind casts
   * the root to that type before storing it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is final and non-null: it is set once in the constructor from a
   * successful lookup in bind, and it keeps pointing at that view for the binding's whole life.
   */
  @NonNull
  public final MaterialButton btnDownloadQr;

  @NonNull
  public final MaterialButton btnSubmitName;

  @NonNull
  public final MaterialCardView cardName;

  @NonNull
  public final MaterialCardView cardQr;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * argument was found.
   */
  private ActivityActivationBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnDownloadQr,
      @NonNull MaterialButton btnSubmitName, @NonNull MaterialCardView cardName,
      @NonNull MaterialCardView cardQr, @NonNull EditText etName, @NonNull ImageView ivLogo,
      @NonNull ImageView ivQrCode, @NonNull ProgressBar progressBar, @NonNull TextView tvDeviceId,
      @NonNull TextView tvHeaderTitle, @NonNull TextView tvStatus, @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.btnDownloadQr = btnDownloadQr;
    this.btnSubmitName = btnSubmitName;
    this.cardName = cardName;
    this.cardQr = cardQr;
    this.etName = etName;
    this.ivLogo = ivLogo;
    this.ivQrCode = ivQrCode;
    this.progressBar = progressBar;
    this.tvDeviceId = tvDeviceId;
    this.tvHeaderTitle = tvHeaderTitle;
    this.tvStatus = tvStatus;
    this.tvSubtitle = tvSubtitle;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater create layout params that suit that parent
    // without adding the view, so the view is attached at most once, below, and only when asked.
    View root = inflater.inflate(R.layout.activity_activation, parent, false);
    if (attachToParent) {
      // Appends the root as the parent's last child; the binding is then built from the same root
      // whether or not it was attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labelled block gives every failed lookup one shared exit: break skips the return and
    // lands on the throw, and id still holds the id that was not found.
    missingId: {
      id = R.id.btnDownloadQr;
      // If a view with this id exists but is another widget type, the cast throws
      // ClassCastException instead of the missing-view error.
      MaterialButton btnDownloadQr = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadQr == null) {
        break missingId;
      }

      id = R.id.btnSubmitName;
      MaterialButton btnSubmitName = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitName == null) {
        break missingId;
      }

      id = R.id.cardName;
      MaterialCardView cardName = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.cardQr;
      MaterialCardView cardQr = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardQr == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvDeviceId;
      TextView tvDeviceId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView tvHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null; the root cast throws
      // ClassCastException if the layout's top view is not a ScrollView.
      return new ActivityActivationBinding((ScrollView) rootView, btnDownloadQr, btnSubmitName,
          cardName, cardQr, etName, ivLogo, ivQrCode, progressBar, tvDeviceId, tvHeaderTitle,
          tvStatus, tvSubtitle);
    }
    // Turns the numeric id into its package-qualified resource name. For example, a missing etName
    // leaves id at R.id.etName, so the message ends in ":id/etName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
