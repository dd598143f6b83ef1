/*
 * Binds the overlay_network_lost layout, a LinearLayout root with a retry button. bind looks up
 * only the button and takes the overlay view from the root itself, so the binding fails only when
 * the button is absent. Both inflate overloads end in bind.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class OverlayNetworkLostBinding {
    private final LinearLayout rootView;
    public final Button btnNetworkRetry;
    public final LinearLayout networkLostOverlay;

    private OverlayNetworkLostBinding(LinearLayout rootView, Button btnNetworkRetry, LinearLayout networkLostOverlay) {
        this.rootView = rootView;
        this.btnNetworkRetry = btnNetworkRetry;
        this.networkLostOverlay = networkLostOverlay;
    }
    public LinearLayout getRoot() {
        return rootView;
    }
    public static OverlayNetworkLostBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }
    /**
     * The view is added to parent only when attachToParent is true, which then needs a non-null
     * parent.
     */
    public static OverlayNetworkLostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.overlay_network_lost, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }
    public static OverlayNetworkLostBinding bind(View rootView) {
        // Stops at the first required child view that is missing and reports its id.

        int id;

        missingId:

        {

            // btnNetworkRetry is the only child looked up, so it is the only id this method can
            // report as missing.
            id = R.id.btnNetworkRetry;

            Button btnNetworkRetry = (Button) ViewBindings.findChildViewById(rootView, id);

            if (btnNetworkRetry == null) {

                break missingId;

            }

            // The root layout itself is the overlay.
            LinearLayout networkLostOverlay = (LinearLayout) rootView;

            // The same LinearLayout fills both rootView and networkLostOverlay, so getRoot() and
            // the field return one object. A root of another type throws ClassCastException on the
            // cast above.
            return new OverlayNetworkLostBinding(networkLostOverlay, btnNetworkRetry, networkLostOverlay);

        }

        // Reached only when the retry button is absent, giving bee.exam.browser:id/btnNetworkRetry
        // in the message.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
