/*
 * Binds the views of the activity_config_preview layout to typed fields so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate methods
 * or hands an existing root view to bind, and both paths end in bind. bind looks up each required
 * child by ID in a fixed order, stops at the first one not found, and throws with that ID's
 * resource name. Only when every child is present does it call the private constructor, so any
 * instance it returns holds a non-null reference in every field.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityConfigPreviewBinding {

    /**
     * Kept private and exposed through getRoot; its type is RelativeLayout because bind casts the
     * root it is given to that class.
     */
    private final RelativeLayout rootView;

    /**
     * Like every public view field below, this is final and set only by the private constructor,
     * which bind calls after every lookup has succeeded, so it is never null on a returned
     * binding.
     */
    public final LinearLayout bottomContainer;

    public final ImageView btnBack;

    public final Button btnCopyEncrypted;

    public final Button btnCopyPlain;

    public final Button btnExportBeeFile;

    public final Button btnUseConfig;

    public final RelativeLayout topBar;

    public final TextView tvCacheValue;

    public final TextView tvCopyValue;

    public final TextView tvEncValue;

    public final TextView tvEncrypted;

    public final TextView tvExamTitle;

    public final TextView tvFileNameValue;

    public final TextView tvMsgValue;

    public final TextView tvPlain;

    public final TextView tvSchoolTitle;

    public final TextView tvScreenshotValue;

    public final TextView tvTimerValue;

    public final TextView tvUaValue;

    public final TextView tvUrlValue;

    /**
     * Only stores the references it is given and does no lookup of its own; callers outside this
     * class cannot reach it, so every instance comes from bind with all arguments already
     * null-checked.
     */
    private ActivityConfigPreviewBinding(RelativeLayout rootView, LinearLayout bottomContainer,
            ImageView btnBack, Button btnCopyEncrypted, Button btnCopyPlain,
            Button btnExportBeeFile, Button btnUseConfig, RelativeLayout topBar,
            TextView tvCacheValue, TextView tvCopyValue, TextView tvEncValue,
            TextView tvEncrypted, TextView tvExamTitle,
            TextView tvFileNameValue, TextView tvMsgValue, TextView tvPlain,
            TextView tvSchoolTitle, TextView tvScreenshotValue,
            TextView tvTimerValue, TextView tvUaValue, TextView tvUrlValue) {
        this.rootView = rootView;
        this.bottomContainer = bottomContainer;
        this.btnBack = btnBack;
        this.btnCopyEncrypted = btnCopyEncrypted;
        this.btnCopyPlain = btnCopyPlain;
        this.btnExportBeeFile = btnExportBeeFile;
        this.btnUseConfig = btnUseConfig;
        this.topBar = topBar;
        this.tvCacheValue = tvCacheValue;
        this.tvCopyValue = tvCopyValue;
        this.tvEncValue = tvEncValue;
        this.tvEncrypted = tvEncrypted;
        this.tvExamTitle = tvExamTitle;
        this.tvFileNameValue = tvFileNameValue;
        this.tvMsgValue = tvMsgValue;
        this.tvPlain = tvPlain;
        this.tvSchoolTitle = tvSchoolTitle;
        this.tvScreenshotValue = tvScreenshotValue;
        this.tvTimerValue = tvTimerValue;
        this.tvUaValue = tvUaValue;
        this.tvUrlValue = tvUrlValue;
    }

    /**
     * Returns the same view that was inflated or passed to bind, not a copy or a new wrapper.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attach, so the inflated root has no parent to take layout
     * parameters from.
     */
    public static ActivityConfigPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityConfigPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false even when the caller asked to attach, so parent is
        // used here only to build the root's layout parameters; attaching is done explicitly on
        // the next lines.
        View root = inflater.inflate(R.layout.activity_config_preview, parent, false);
        // If attachToParent is true the parent must not be null, since parent.addView would then
        // throw a NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so a layout missing a required view is already added
        // to the parent when bind throws.
        return bind(root);
    }

    public static ActivityConfigPreviewBinding bind(View rootView) {
        // On the first missing child, id holds the ID that is reported.
        int id;
        // Each failed lookup breaks out of this labeled block to the error path below; the success
        // path returns from inside the block, so the code after it runs only when some view is
        // missing.
        missingId: {
            id = R.id.bottomContainer;
            // findChildViewById searches below rootView rather than matching rootView itself; the
            // cast throws ClassCastException if the view with this ID has a different type in the
            // layout.
            LinearLayout bottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnCopyEncrypted;
            Button btnCopyEncrypted = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnCopyEncrypted == null) {
                break missingId;
            }

            id = R.id.btnCopyPlain;
            Button btnCopyPlain = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnCopyPlain == null) {
                break missingId;
            }

            id = R.id.btnExportBeeFile;
            Button btnExportBeeFile = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnExportBeeFile == null) {
                break missingId;
            }

            id = R.id.btnUseConfig;
            Button btnUseConfig = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnUseConfig == null) {
                break missingId;
            }

            id = R.id.topBar;
            RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tvCacheValue;
            TextView tvCacheValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCacheValue == null) {
                break missingId;
            }

            id = R.id.tvCopyValue;
            TextView tvCopyValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCopyValue == null) {
                break missingId;
            }

            id = R.id.tvEncValue;
            TextView tvEncValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEncValue == null) {
                break missingId;
            }

            id = R.id.tvEncrypted;
            TextView tvEncrypted = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEncrypted == null) {
                break missingId;
            }

            id = R.id.tvExamTitle;
            TextView tvExamTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvExamTitle == null) {
                break missingId;
            }

            id = R.id.tvFileNameValue;
            TextView tvFileNameValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvFileNameValue == null) {
                break missingId;
            }

            id = R.id.tvMsgValue;
            TextView tvMsgValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvMsgValue == null) {
                break missingId;
            }

            id = R.id.tvPlain;
            TextView tvPlain = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPlain == null) {
                break missingId;
            }

            id = R.id.tvSchoolTitle;
            TextView tvSchoolTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSchoolTitle == null) {
                break missingId;
            }

            id = R.id.tvScreenshotValue;
            TextView tvScreenshotValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvScreenshotValue == null) {
                break missingId;
            }

            id = R.id.tvTimerValue;
            TextView tvTimerValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTimerValue == null) {
                break missingId;
            }

            id = R.id.tvUaValue;
            TextView tvUaValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUaValue == null) {
                break missingId;
            }

            id = R.id.tvUrlValue;
            TextView tvUrlValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUrlValue == null) {
                break missingId;
            }

            // Throws ClassCastException if bind is given a root that is not a RelativeLayout, even
            // when every child was found.
            return new ActivityConfigPreviewBinding((RelativeLayout) rootView, bottomContainer, btnBack,
                    btnCopyEncrypted, btnCopyPlain, btnExportBeeFile, btnUseConfig, topBar, tvCacheValue,
                    tvCopyValue, tvEncValue, tvEncrypted, tvExamTitle, tvFileNameValue, tvMsgValue, tvPlain,
                    tvSchoolTitle, tvScreenshotValue, tvTimerValue, tvUaValue, tvUrlValue);
        }
        // getResourceName gives the full form package:type/entry, so if both btnBack and
        // tvUrlValue are absent, only btnBack is reported, as something ending in :id/btnBack,
        // because it is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view ends in an exception, never a null or partly filled binding, so callers
        // need no null checks on the fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
