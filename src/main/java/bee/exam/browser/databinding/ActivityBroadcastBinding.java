/*
 * Binds the broadcast screen, a FrameLayout tree from R.layout.activity_broadcast, and exposes its
 * close button, title text and WebView as typed fields. inflate builds the tree, and bind checks
 * that the three children exist before it creates the binding.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bee.exam.browser.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class ActivityBroadcastBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not a separate child: bind fills this field with the root itself, so broadcastScrim and
   * getRoot return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout broadcastScrim;

  @NonNull
  public final MaterialButton btnCloseBroadcast;

  @NonNull
  public final TextView tvBroadcastTitle;

  @NonNull
  public final WebView webBroadcast;

  private ActivityBroadcastBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout broadcastScrim, @NonNull MaterialButton btnCloseBroadcast,
      @NonNull TextView tvBroadcastTitle, @NonNull WebView webBroadcast) {
    this.rootView = rootView;
    this.broadcastScrim = broadcastScrim;
    this.btnCloseBroadcast = btnCloseBroadcast;
    this.tvBroadcastTitle = tvBroadcastTitle;
    this.webBroadcast = webBroadcast;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBroadcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBroadcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params for that parent;
    // addView attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_broadcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBroadcastBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // The scrim is the root, so no lookup happens here and this step never takes the
      // missing-view exit; id is first set by the next lookup.
      FrameLayout broadcastScrim = (FrameLayout) rootView;

      id = R.id.btnCloseBroadcast;
      MaterialButton btnCloseBroadcast = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCloseBroadcast == null) {
        break missingId;
      }

      id = R.id.tvBroadcastTitle;
      TextView tvBroadcastTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBroadcastTitle == null) {
        break missingId;
      }

      // Last lookup; if it fails, id still names webBroadcast when control reaches the throw.
      id = R.id.webBroadcast;
      WebView webBroadcast = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webBroadcast == null) {
        break missingId;
      }

      return new ActivityBroadcastBinding((FrameLayout) rootView, broadcastScrim,
          btnCloseBroadcast, tvBroadcastTitle, webBroadcast);
    }
    // The id left by the failed lookup becomes its resource name, so the message names the first
    // absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
