/*
 * Binds the violation report layout, giving typed access to four buttons, a ListView and a text
 * view under a LinearLayout root. inflate builds R.layout.activity_violation_report, attaches it
 * by addView only if asked, and passes the root to bind. bind finds the six children in
 * declaration order and builds the binding through the private constructor. If any child is not
 * found it throws a NullPointerException naming the first one.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityViolationReportBinding {
    /**
     * A root of another class fails the cast in bind with a ClassCastException.
     */
    private final LinearLayout rootView;

    public final Button btnBackFromLog;

    public final Button btnClearLog;

    public final Button btnExportLog;

    public final Button btnRefreshLog;

    public final ListView listViolations;

    public final TextView tvEmptyLog;

    private ActivityViolationReportBinding(LinearLayout rootView, Button btnBackFromLog,
            Button btnClearLog, Button btnExportLog, Button btnRefreshLog,
            ListView listViolations, TextView tvEmptyLog) {
        this.rootView = rootView;
        this.btnBackFromLog = btnBackFromLog;
        this.btnClearLog = btnClearLog;
        this.btnExportLog = btnExportLog;
        this.btnRefreshLog = btnRefreshLog;
        this.listViolations = listViolations;
        this.tvEmptyLog = tvEmptyLog;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflate(inflater, null, false): no parent for layout params and no attaching.
     */
    public static ActivityViolationReportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityViolationReportBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the call returns the layout's own root for bind; with true
        // it would return parent.
        View root = inflater.inflate(R.layout.activity_violation_report, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityViolationReportBinding bind(View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // Setting id before each lookup keeps the failing id available after the break.
            // btnBackFromLog is looked up first, so if it and tvEmptyLog are both absent the error
            // names btnBackFromLog.
            id = R.id.btnBackFromLog;
            Button btnBackFromLog = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnBackFromLog == null) {
                break missingId;
            }

            id = R.id.btnClearLog;
            Button btnClearLog = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnClearLog == null) {
                break missingId;
            }

            id = R.id.btnExportLog;
            Button btnExportLog = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnExportLog == null) {
                break missingId;
            }

            id = R.id.btnRefreshLog;
            Button btnRefreshLog = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnRefreshLog == null) {
                break missingId;
            }

            id = R.id.listViolations;
            ListView listViolations = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (listViolations == null) {
                break missingId;
            }

            id = R.id.tvEmptyLog;
            TextView tvEmptyLog = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyLog == null) {
                break missingId;
            }

            return new ActivityViolationReportBinding((LinearLayout) rootView, btnBackFromLog,
                    btnClearLog, btnExportLog, btnRefreshLog, listViolations, tvEmptyLog);
        }
        // The local String reuses the block label's name; labels live in their own namespace in
        // Java, so the two do not clash. getResourceName yields the package:type/entry form for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
