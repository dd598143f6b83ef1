/*
 * Wraps the custom_barcode_scanner layout, whose root is a FrameLayout, and exposes its barcode
 * surface, status text and viewfinder as public fields. Callers either inflate the layout with one
 * of the two inflate overloads, which both end in bind, or pass an already inflated root to bind.
 * bind looks up the three children in turn and builds the object only when all of them are found,
 * so a constructed binding holds no null view.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import bee.exam.browser.R;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import androidx.viewbinding.ViewBindings;

public final class CustomBarcodeScannerBinding {
    private final FrameLayout rootView;
    public final BarcodeView zxingBarcodeSurface;
    public final TextView zxingStatusView;
    public final ViewfinderView zxingViewfinderView;

    private CustomBarcodeScannerBinding(FrameLayout rootView, BarcodeView zxingBarcodeSurface, TextView zxingStatusView, ViewfinderView zxingViewfinderView) {
        this.rootView = rootView;
        this.zxingBarcodeSurface = zxingBarcodeSurface;
        this.zxingStatusView = zxingStatusView;
        this.zxingViewfinderView = zxingViewfinderView;
    }
    public FrameLayout getRoot() {
        return rootView;
    }
    public static CustomBarcodeScannerBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }
    /**
     * The layout is inflated with attachToParent false, so the parent only supplies layout
     * parameters. The view is then added by hand when asked, which means a true flag needs a
     * non-null parent.
     */
    public static CustomBarcodeScannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.custom_barcode_scanner, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }
    public static CustomBarcodeScannerBinding bind(View rootView) {
        // Stops at the first required child view that is missing and reports its id.

        int id;

        // id is updated before each lookup, so after a break it still holds the id of the view
        // that was not found.
        missingId:

        {

            id = R.id.zxing_barcode_surface;

            BarcodeView zxingBarcodeSurface = (BarcodeView) ViewBindings.findChildViewById(rootView, id);

            if (zxingBarcodeSurface == null) {

                break missingId;

            }

            id = R.id.zxing_status_view;

            TextView zxingStatusView = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (zxingStatusView == null) {

                break missingId;

            }

            id = R.id.zxing_viewfinder_view;

            ViewfinderView zxingViewfinderView = (ViewfinderView) ViewBindings.findChildViewById(rootView, id);

            if (zxingViewfinderView == null) {

                break missingId;

            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new CustomBarcodeScannerBinding((FrameLayout) rootView, zxingBarcodeSurface, zxingStatusView, zxingViewfinderView);

        }

        // getResourceName returns the full name. For example, with the status view absent the
        // message ends in bee.exam.browser:id/zxing_status_view.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
