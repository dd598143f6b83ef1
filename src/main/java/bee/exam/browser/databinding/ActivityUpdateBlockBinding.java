/*
 * Holds typed references to the update screen's nine views: two buttons, a LinearLayout container,
 * a ProgressBar and five text views, all under a LinearLayout root from
 * R.layout.activity_update_block. inflate creates the tree, optionally adds it to a parent, and
 * binds it; bind can also take a tree made elsewhere. bind resolves the views one by one in a
 * fixed order and returns a binding only if all nine exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityUpdateBlockBinding {
    /**
     * Returned as-is by getRoot; its LinearLayout type comes from the cast in bind, which throws
     * ClassCastException for any other root class.
     */
    private final LinearLayout rootView;

    public final Button btnDownloadUpdate;

    public final Button btnRedownloadUpdate;

    public final LinearLayout layoutProgress;

    public final ProgressBar progressDownload;

    public final TextView tvCurrentVersion;

    public final TextView tvDownloadStatus;

    public final TextView tvLatestVersion;

    public final TextView tvUpdateMsg;

    public final TextView tvUpdateTitle;

    /**
     * Private, so bind is its one caller, after nine successful lookups; the fields are therefore
     * never null once set.
     */
    private ActivityUpdateBlockBinding(LinearLayout rootView, Button btnDownloadUpdate,
            Button btnRedownloadUpdate, LinearLayout layoutProgress,
            ProgressBar progressDownload, TextView tvCurrentVersion,
            TextView tvDownloadStatus, TextView tvLatestVersion, TextView tvUpdateMsg,
            TextView tvUpdateTitle) {
        this.rootView = rootView;
        this.btnDownloadUpdate = btnDownloadUpdate;
        this.btnRedownloadUpdate = btnRedownloadUpdate;
        this.layoutProgress = layoutProgress;
        this.progressDownload = progressDownload;
        this.tvCurrentVersion = tvCurrentVersion;
        this.tvDownloadStatus = tvDownloadStatus;
        this.tvLatestVersion = tvLatestVersion;
        this.tvUpdateMsg = tvUpdateMsg;
        this.tvUpdateTitle = tvUpdateTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false, giving a root with no parent.
     */
    public static ActivityUpdateBlockBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityUpdateBlockBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false here: passing true would make inflate return parent rather than
        // the new root, and bind would search the wrong view. The parent argument still shapes the
        // root's layout params.
        View root = inflater.inflate(R.layout.activity_update_block, parent, false);
        // A true flag with a null parent throws a NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityUpdateBlockBinding bind(View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // id is reassigned before each of the nine lookups so that a break leaves it pointing
            // at the view not found. With both btnRedownloadUpdate and tvUpdateTitle missing, the
            // check on btnRedownloadUpdate breaks first and that id is reported.
            id = R.id.btnDownloadUpdate;
            Button btnDownloadUpdate = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnDownloadUpdate == null) {
                break missingId;
            }

            id = R.id.btnRedownloadUpdate;
            Button btnRedownloadUpdate = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnRedownloadUpdate == null) {
                break missingId;
            }

            id = R.id.layoutProgress;
            LinearLayout layoutProgress = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutProgress == null) {
                break missingId;
            }

            id = R.id.progressDownload;
            ProgressBar progressDownload = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressDownload == null) {
                break missingId;
            }

            id = R.id.tvCurrentVersion;
            TextView tvCurrentVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentVersion == null) {
                break missingId;
            }

            id = R.id.tvDownloadStatus;
            TextView tvDownloadStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDownloadStatus == null) {
                break missingId;
            }

            id = R.id.tvLatestVersion;
            TextView tvLatestVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvLatestVersion == null) {
                break missingId;
            }

            id = R.id.tvUpdateMsg;
            TextView tvUpdateMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateMsg == null) {
                break missingId;
            }

            id = R.id.tvUpdateTitle;
            TextView tvUpdateTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateTitle == null) {
                break missingId;
            }

            return new ActivityUpdateBlockBinding((LinearLayout) rootView, btnDownloadUpdate,
                    btnRedownloadUpdate, layoutProgress, progressDownload, tvCurrentVersion,
                    tvDownloadStatus, tvLatestVersion, tvUpdateMsg, tvUpdateTitle);
        }
        // Reached only through a break.
        String missingId = rootView.getResources().getResourceName(id);
        // The message joins the fixed text with the package:type/entry resource name, so the
        // failing view is named rather than shown as a number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
