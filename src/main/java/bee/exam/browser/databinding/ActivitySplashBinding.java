/*
 * Exposes the splash layout's logo image, Material progress indicator and three text views as
 * public final fields. inflate reads R.layout.activity_splash into an unattached root, adds it to
 * the parent only when asked, then hands it to bind. bind finds the five children under that
 * RelativeLayout root and fails with a NullPointerException naming the first one absent.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bee.exam.browser.R;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.viewbinding.ViewBindings;

public final class ActivitySplashBinding {
    private final RelativeLayout rootView;

    public final ImageView ivSplashLogo;

    /**
     * Typed as the Material LinearProgressIndicator, so the layout's view with this id must be
     * that class or a subclass, or bind's cast throws a ClassCastException.
     */
    public final LinearProgressIndicator progressSplash;

    public final TextView tvSplashSub;

    public final TextView tvSplashTitle;

    public final TextView tvSplashVersion;

    /**
     * Private; bind calls it once the five lookups all returned non-null views, so none of these
     * fields is null on a built instance.
     */
    private ActivitySplashBinding(RelativeLayout rootView, ImageView ivSplashLogo,
            LinearProgressIndicator progressSplash, TextView tvSplashSub,
            TextView tvSplashTitle, TextView tvSplashVersion) {
        this.rootView = rootView;
        this.ivSplashLogo = ivSplashLogo;
        this.progressSplash = progressSplash;
        this.tvSplashSub = tvSplashSub;
        this.tvSplashTitle = tvSplashTitle;
        this.tvSplashVersion = tvSplashVersion;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with a null parent and no attaching; the root then gets no
     * layout params from any parent.
     */
    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        // If attachToParent is true, parent must not be null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySplashBinding bind(View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.ivSplashLogo;
            ImageView ivSplashLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSplashLogo == null) {
                break missingId;
            }

            id = R.id.progressSplash;
            LinearProgressIndicator progressSplash = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressSplash == null) {
                break missingId;
            }

            id = R.id.tvSplashSub;
            TextView tvSplashSub = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSplashSub == null) {
                break missingId;
            }

            id = R.id.tvSplashTitle;
            TextView tvSplashTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSplashTitle == null) {
                break missingId;
            }

            // Last lookup; reaching the constructor below means all five ids resolved. Since the
            // checks run in this fixed order, a layout missing both tvSplashSub and
            // tvSplashVersion is reported as missing tvSplashSub.
            id = R.id.tvSplashVersion;
            TextView tvSplashVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSplashVersion == null) {
                break missingId;
            }

            return new ActivitySplashBinding((RelativeLayout) rootView, ivSplashLogo,
                    progressSplash, tvSplashSub, tvSplashTitle, tvSplashVersion);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
