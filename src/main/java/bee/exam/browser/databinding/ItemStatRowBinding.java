/*
 * Binds the item_stat_row layout: a LinearLayout root with an icon and two text views. inflate
 * creates a new row, optionally appended to a parent, and bind finds the three children, returning
 * a binding only when all are present. Repeated inflate calls produce separate rows with separate
 * bindings.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class ItemStatRowBinding {
    private final LinearLayout rootView;
    public final ImageView ivStatIcon;
    public final TextView tvStatLabel;
    public final TextView tvStatValue;

    private ItemStatRowBinding(LinearLayout rootView, ImageView ivStatIcon, TextView tvStatLabel, TextView tvStatValue) {
        this.rootView = rootView;
        this.ivStatIcon = ivStatIcon;
        this.tvStatLabel = tvStatLabel;
        this.tvStatValue = tvStatValue;
    }
    public LinearLayout getRoot() {
        return rootView;
    }
    public static ItemStatRowBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }
    /**
     * Inflation never attaches on its own. With attachToParent true, the row is added at the end
     * of parent's children, so parent must be non-null.
     */
    public static ItemStatRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.item_stat_row, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }
    public static ItemStatRowBinding bind(View rootView) {
        // Stops at the first required child view that is missing and reports its id.

        int id;

        missingId:

        {

            // Order is ivStatIcon, tvStatLabel, tvStatValue; the first one missing ends the
            // search.
            id = R.id.ivStatIcon;

            // A view under this id that is not an ImageView throws ClassCastException here rather
            // than being reported as missing.
            ImageView ivStatIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);

            if (ivStatIcon == null) {

                break missingId;

            }

            id = R.id.tvStatLabel;

            TextView tvStatLabel = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvStatLabel == null) {

                break missingId;

            }

            id = R.id.tvStatValue;

            TextView tvStatValue = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvStatValue == null) {

                break missingId;

            }

            // The root cast requires a LinearLayout.
            return new ItemStatRowBinding((LinearLayout) rootView, ivStatIcon, tvStatLabel, tvStatValue);

        }

        // If only tvStatValue is missing, the first two lookups pass and the message ends in
        // bee.exam.browser:id/tvStatValue.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
