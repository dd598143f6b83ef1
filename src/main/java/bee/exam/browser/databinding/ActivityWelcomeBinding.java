/*
 * Gives typed access to the welcome screen's twelve views under a RelativeLayout root: two layout
 * containers, two image views, one button and seven text views. inflate creates the tree from
 * R.layout.activity_welcome, adds it to the parent if requested, then binds it; bind may also be
 * called directly on an existing root. bind walks the twelve ids in a fixed order and builds the
 * instance through the private constructor only when each is found. Otherwise it throws a
 * NullPointerException naming the first missing one.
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

public final class ActivityWelcomeBinding {
    /**
     * Typed RelativeLayout, so bind's cast rejects other root classes with a ClassCastException.
     */
    private final RelativeLayout rootView;

    public final LinearLayout bottomContainer;

    /**
     * btnBackMain is an ImageView, not a Button, so the layout must declare an ImageView or a
     * subclass for this id or bind's cast fails.
     */
    public final ImageView btnBackMain;

    public final Button btnStartExam;

    public final ImageView ivLogo;

    /**
     * R.id.topBar is one shared constant that ActivityQrScannerBinding also uses; each bind
     * searches under its own root, so the two layouts do not interfere.
     */
    public final RelativeLayout topBar;

    public final TextView tvCopy;

    public final TextView tvExam;

    public final TextView tvMsg;

    public final TextView tvSchool;

    public final TextView tvScreenshot;

    public final TextView tvTimeNotice;

    public final TextView tvUa;

    /**
     * Private; bind calls it after twelve non-null lookups, so none of the public fields is null.
     */
    private ActivityWelcomeBinding(RelativeLayout rootView, LinearLayout bottomContainer,
            ImageView btnBackMain, Button btnStartExam, ImageView ivLogo,
            RelativeLayout topBar, TextView tvCopy, TextView tvExam, TextView tvMsg,
            TextView tvSchool, TextView tvScreenshot, TextView tvTimeNotice,
            TextView tvUa) {
        this.rootView = rootView;
        this.bottomContainer = bottomContainer;
        this.btnBackMain = btnBackMain;
        this.btnStartExam = btnStartExam;
        this.ivLogo = ivLogo;
        this.topBar = topBar;
        this.tvCopy = tvCopy;
        this.tvExam = tvExam;
        this.tvMsg = tvMsg;
        this.tvSchool = tvSchool;
        this.tvScreenshot = tvScreenshot;
        this.tvTimeNotice = tvTimeNotice;
        this.tvUa = tvUa;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and false, leaving the root unattached and without parent-derived layout
     * params.
     */
    public static ActivityWelcomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWelcomeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false because true would make inflate return parent, and bind would then
        // search the parent instead of this layout's root.
        View root = inflater.inflate(R.layout.activity_welcome, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWelcomeBinding bind(View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // id is updated ahead of each lookup so that, after a break, the code below reports
            // the right view. The order is fixed: if tvExam and tvUa were both absent, tvExam
            // breaks first and is named in the exception.
            id = R.id.bottomContainer;
            LinearLayout bottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = R.id.btnBackMain;
            ImageView btnBackMain = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnBackMain == null) {
                break missingId;
            }

            id = R.id.btnStartExam;
            Button btnStartExam = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnStartExam == null) {
                break missingId;
            }

            id = R.id.ivLogo;
            ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.topBar;
            RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tvCopy;
            TextView tvCopy = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tvExam;
            TextView tvExam = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvExam == null) {
                break missingId;
            }

            id = R.id.tvMsg;
            TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            id = R.id.tvSchool;
            TextView tvSchool = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSchool == null) {
                break missingId;
            }

            id = R.id.tvScreenshot;
            TextView tvScreenshot = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvScreenshot == null) {
                break missingId;
            }

            id = R.id.tvTimeNotice;
            TextView tvTimeNotice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTimeNotice == null) {
                break missingId;
            }

            id = R.id.tvUa;
            TextView tvUa = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUa == null) {
                break missingId;
            }

            return new ActivityWelcomeBinding((RelativeLayout) rootView, bottomContainer,
                    btnBackMain, btnStartExam, ivLogo, topBar, tvCopy, tvExam, tvMsg, tvSchool,
                    tvScreenshot, tvTimeNotice, tvUa);
        }
        // Reached only by a break.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException message adds the package:type/entry resource name, for example
        // one ending in id/tvUa, so the missing view can be found in the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
