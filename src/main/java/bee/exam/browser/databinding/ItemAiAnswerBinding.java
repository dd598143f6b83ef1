/*
 * Binds the item_ai_answer layout, a LinearLayout root with three text views, as used for one
 * answer entry. Either inflate overload leads to bind, which looks up each text view and returns a
 * binding only when all three exist. Since each inflation creates a fresh view tree, a caller
 * building several entries gets one independent binding per call.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class ItemAiAnswerBinding {
    private final LinearLayout rootView;
    public final TextView tvItemAns;
    public final TextView tvItemExp;
    public final TextView tvItemQ;

    private ItemAiAnswerBinding(LinearLayout rootView, TextView tvItemAns, TextView tvItemExp, TextView tvItemQ) {
        this.rootView = rootView;
        this.tvItemAns = tvItemAns;
        this.tvItemExp = tvItemExp;
        this.tvItemQ = tvItemQ;
    }
    public LinearLayout getRoot() {
        return rootView;
    }
    public static ItemAiAnswerBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }
    /**
     * When attachToParent is true, the row is appended with addView after inflation. Each call
     * therefore adds one more child to parent rather than replacing any.
     */
    public static ItemAiAnswerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.item_ai_answer, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }
    public static ItemAiAnswerBinding bind(View rootView) {
        // Stops at the first required child view that is missing and reports its id.

        int id;

        missingId:

        {

            // Lookups run tvItemAns, tvItemExp, then tvItemQ. With tvItemExp and tvItemQ both
            // absent, only tvItemExp is reported.
            id = R.id.tvItemAns;

            TextView tvItemAns = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvItemAns == null) {

                break missingId;

            }

            id = R.id.tvItemExp;

            TextView tvItemExp = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvItemExp == null) {

                break missingId;

            }

            id = R.id.tvItemQ;

            TextView tvItemQ = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvItemQ == null) {

                break missingId;

            }

            // All three views are present here; the cast requires a LinearLayout root.
            return new ItemAiAnswerBinding((LinearLayout) rootView, tvItemAns, tvItemExp, tvItemQ);

        }

        // A missing tvItemQ yields bee.exam.browser:id/tvItemQ in the message.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
