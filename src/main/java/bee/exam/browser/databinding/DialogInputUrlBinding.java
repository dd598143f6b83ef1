/*
 * Binds the dialog_input_url layout: a LinearLayout root with a cancel control, a submit button, a
 * text field and an icon. A caller either inflates the layout or hands an existing root to bind,
 * which returns a binding only after all four children are found. The cancel control is held as a
 * TextView while the submit control is a Button. Each cast must match the class of the view under
 * that id, or bind throws ClassCastException instead of returning.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class DialogInputUrlBinding {
    private final LinearLayout rootView;
    public final TextView btnCancelUrl;
    public final Button btnSubmitUrl;
    public final EditText etInputUrl;
    public final ImageView iconLinkInput;

    private DialogInputUrlBinding(LinearLayout rootView, TextView btnCancelUrl, Button btnSubmitUrl, EditText etInputUrl, ImageView iconLinkInput) {
        this.rootView = rootView;
        this.btnCancelUrl = btnCancelUrl;
        this.btnSubmitUrl = btnSubmitUrl;
        this.etInputUrl = etInputUrl;
        this.iconLinkInput = iconLinkInput;
    }
    public LinearLayout getRoot() {
        return rootView;
    }
    public static DialogInputUrlBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }
    /**
     * Inflates without attaching, then calls addView itself when attachToParent is true. A null
     * parent with a true flag therefore fails at addView.
     */
    public static DialogInputUrlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.dialog_input_url, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }
    public static DialogInputUrlBinding bind(View rootView) {
        // Stops at the first required child view that is missing and reports its id.

        int id;

        missingId:

        {

            id = R.id.btnCancelUrl;

            // The cast runs before the null check; casting null succeeds in Java, so a missing
            // view reaches the check below instead of failing here.
            TextView btnCancelUrl = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnCancelUrl == null) {

                break missingId;

            }

            // Order matters for error reporting: if both buttons are missing, the message names
            // btnCancelUrl, because it is checked first.
            id = R.id.btnSubmitUrl;

            Button btnSubmitUrl = (Button) ViewBindings.findChildViewById(rootView, id);

            if (btnSubmitUrl == null) {

                break missingId;

            }

            id = R.id.etInputUrl;

            EditText etInputUrl = (EditText) ViewBindings.findChildViewById(rootView, id);

            if (etInputUrl == null) {

                break missingId;

            }

            id = R.id.iconLinkInput;

            ImageView iconLinkInput = (ImageView) ViewBindings.findChildViewById(rootView, id);

            if (iconLinkInput == null) {

                break missingId;

            }

            // Constructed only once all four lookups succeed; the root cast requires a
            // LinearLayout.
            return new DialogInputUrlBinding((LinearLayout) rootView, btnCancelUrl, btnSubmitUrl, etInputUrl, iconLinkInput);

        }

        // For a missing etInputUrl, id still equals R.id.etInputUrl, giving
        // bee.exam.browser:id/etInputUrl in the message.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
