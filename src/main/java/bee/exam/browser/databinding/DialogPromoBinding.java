/*
 * Binds the dialog_promo layout: a LinearLayout root with two MaterialButton controls and an
 * image. The inflate overloads both end in bind, which finds the three children in order and
 * throws on the first one that is missing. A returned binding therefore carries all three views,
 * reachable beside the root from getRoot.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bee.exam.browser.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class DialogPromoBinding {
    private final LinearLayout rootView;
    public final MaterialButton btnPromoJoin;
    public final MaterialButton btnPromoLater;
    public final ImageView ivPromoImage;

    private DialogPromoBinding(LinearLayout rootView, MaterialButton btnPromoJoin, MaterialButton btnPromoLater, ImageView ivPromoImage) {
        this.rootView = rootView;
        this.btnPromoJoin = btnPromoJoin;
        this.btnPromoLater = btnPromoLater;
        this.ivPromoImage = ivPromoImage;
    }
    public LinearLayout getRoot() {
        return rootView;
    }
    public static DialogPromoBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }
    /**
     * The view is added to parent only when attachToParent is true, and only after inflation has
     * finished with attach set to false.
     */
    public static DialogPromoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.dialog_promo, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }
    public static DialogPromoBinding bind(View rootView) {
        // Stops at the first required child view that is missing and reports its id.

        int id;

        missingId:

        {

            // Checks run btnPromoJoin, btnPromoLater, ivPromoImage. A layout lacking both buttons
            // reports only btnPromoJoin.
            id = R.id.btnPromoJoin;

            // Both buttons are cast to MaterialButton, so a plain Button under these ids would
            // throw ClassCastException.
            MaterialButton btnPromoJoin = (MaterialButton) ViewBindings.findChildViewById(rootView, id);

            if (btnPromoJoin == null) {

                break missingId;

            }

            id = R.id.btnPromoLater;

            MaterialButton btnPromoLater = (MaterialButton) ViewBindings.findChildViewById(rootView, id);

            if (btnPromoLater == null) {

                break missingId;

            }

            id = R.id.ivPromoImage;

            ImageView ivPromoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);

            if (ivPromoImage == null) {

                break missingId;

            }

            // The root is cast to LinearLayout; a different root type throws ClassCastException.
            return new DialogPromoBinding((LinearLayout) rootView, btnPromoJoin, btnPromoLater, ivPromoImage);

        }

        // With ivPromoImage absent, the message ends in bee.exam.browser:id/ivPromoImage.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
