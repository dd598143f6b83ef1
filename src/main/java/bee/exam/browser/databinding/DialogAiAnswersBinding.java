/*
 * Binds the dialog_ai_answers layout: a LinearLayout root holding a container LinearLayout, a
 * close button and two text views. Both inflate overloads route through bind, which may also be
 * called on a root inflated elsewhere. bind looks up the four children in field order and creates
 * the binding only after each one is found, so the public fields are non-null on any returned
 * instance.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class DialogAiAnswersBinding {
    private final LinearLayout rootView;
    public final LinearLayout aiItems;
    public final Button btnAiClose;
    public final TextView tvAiMeta;
    public final TextView tvAiTitle;

    private DialogAiAnswersBinding(LinearLayout rootView, LinearLayout aiItems, Button btnAiClose, TextView tvAiMeta, TextView tvAiTitle) {
        this.rootView = rootView;
        this.aiItems = aiItems;
        this.btnAiClose = btnAiClose;
        this.tvAiMeta = tvAiMeta;
        this.tvAiTitle = tvAiTitle;
    }
    public LinearLayout getRoot() {
        return rootView;
    }
    /**
     * Passes a null parent, so the root gets no layout parameters from a parent and is left
     * detached.
     */
    public static DialogAiAnswersBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }
    public static DialogAiAnswersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // The false flag here is fixed; attaching happens through addView below, which needs
        // parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_ai_answers, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }
    public static DialogAiAnswersBinding bind(View rootView) {
        // Stops at the first required child view that is missing and reports its id.

        int id;

        missingId:

        {

            // Lookups run aiItems, btnAiClose, tvAiMeta, then tvAiTitle. If several are missing,
            // only the first in this order is reported.
            id = R.id.aiItems;

            LinearLayout aiItems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

            if (aiItems == null) {

                break missingId;

            }

            id = R.id.btnAiClose;

            Button btnAiClose = (Button) ViewBindings.findChildViewById(rootView, id);

            if (btnAiClose == null) {

                break missingId;

            }

            id = R.id.tvAiMeta;

            TextView tvAiMeta = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvAiMeta == null) {

                break missingId;

            }

            id = R.id.tvAiTitle;

            TextView tvAiTitle = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvAiTitle == null) {

                break missingId;

            }

            // The root must be a LinearLayout; any other type throws ClassCastException here
            // rather than a missing-view error.
            return new DialogAiAnswersBinding((LinearLayout) rootView, aiItems, btnAiClose, tvAiMeta, tvAiTitle);

        }

        // With tvAiMeta absent, this yields bee.exam.browser:id/tvAiMeta, and the exception
        // message ends in that name.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
