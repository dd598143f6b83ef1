/*
 * Gives typed access to the QR scanner screen built from R.layout.activity_qr_scanner: a
 * DecoratedBarcodeView, a back image, two LinearLayout controls and a top bar. inflate builds the
 * tree and passes its root to bind, and bind may also be called on an existing tree. A binding is
 * built only when all five children are found under a RelativeLayout root; otherwise bind throws.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bee.exam.browser.R;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import androidx.viewbinding.ViewBindings;

public final class ActivityQrScannerBinding {
    private final RelativeLayout rootView;

    /**
     * The type is the journeyapps library view, so the layout must use that class for this id or
     * the cast in bind fails with a ClassCastException.
     */
    public final DecoratedBarcodeView barcodeScannerView;

    public final ImageView btnBack;

    public final LinearLayout btnFlash;

    public final LinearLayout btnFlip;

    public final RelativeLayout topBar;

    private ActivityQrScannerBinding(RelativeLayout rootView,
            DecoratedBarcodeView barcodeScannerView, ImageView btnBack,
            LinearLayout btnFlash, LinearLayout btnFlip, RelativeLayout topBar) {
        this.rootView = rootView;
        this.barcodeScannerView = barcodeScannerView;
        this.btnBack = btnBack;
        this.btnFlash = btnFlash;
        this.btnFlip = btnFlip;
        this.topBar = topBar;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityQrScannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityQrScannerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that the returned view is the layout's own root,
        // which bind then searches; attaching, when asked for, happens separately through addView.
        View root = inflater.inflate(R.layout.activity_qr_scanner, parent, false);
        // A true flag with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityQrScannerBinding bind(View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // Each assignment to id comes before its lookup, so a break leaves the failing id in
            // place; barcodeScannerView is checked first and so is the one reported if several are
            // absent.
            id = R.id.barcodeScannerView;
            DecoratedBarcodeView barcodeScannerView = (DecoratedBarcodeView) ViewBindings.findChildViewById(rootView, id);
            if (barcodeScannerView == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnFlash;
            LinearLayout btnFlash = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (btnFlash == null) {
                break missingId;
            }

            id = R.id.btnFlip;
            LinearLayout btnFlip = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (btnFlip == null) {
                break missingId;
            }

            id = R.id.topBar;
            RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            return new ActivityQrScannerBinding((RelativeLayout) rootView, barcodeScannerView,
                    btnBack, btnFlash, btnFlip, topBar);
        }
        // getResourceName turns the numeric id into its package:type/entry name, which the thrown
        // NullPointerException carries.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
