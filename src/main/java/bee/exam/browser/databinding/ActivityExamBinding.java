/*
 * Binds the views of the activity_exam layout, including a WebView, a token entry field and
 * several overlays and header bars, to typed fields for a caller to use directly. The two inflate
 * methods create the layout and pass its root to bind, and a caller may also call bind on a root
 * it already has. bind checks the required children by ID one after another and throws on the
 * first one not found, naming its resource. A binding is built only after all lookups succeed, so
 * each public field of a returned instance refers to a view and is never null.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityExamBinding {

    /**
     * Private and read through getRoot; typed as LinearLayout because bind casts the supplied root
     * to that class before building the instance.
     */
    private final LinearLayout rootView;

    /**
     * This and the other public view fields are final and assigned once by the private
     * constructor; since only bind calls it, after checking every view, none of them is null on a
     * binding that bind returns.
     */
    public final LinearLayout bottomWebNav;

    public final ImageView btnExamHome;

    public final Button btnFinishExam;

    public final Button btnSubmitToken;

    public final ImageView btnWebBack;

    public final ImageView btnWebForward;

    public final ImageView btnWebMenu;

    public final ImageView btnWebRefresh;

    public final EditText etToken;

    public final ImageView ivHeaderLogo;

    public final LinearLayout loadingOverlay;

    public final ProgressBar progressWeb;

    public final RelativeLayout subHeaderBar;

    public final LinearLayout tokenOverlay;

    public final RelativeLayout topStatusHeader;

    public final TextView tvExamHeaderVersion;

    public final TextView tvExamName;

    public final TextView tvSchoolName;

    public final TextView tvTimer;

    public final TextView tvTokenTitle;

    public final TextView tvTopStatus;

    public final TextView tvWelcomeNotice;

    public final WebView webView;

    /**
     * Assigns the given references and nothing else; it is private, so bind is the only way to get
     * an instance and it supplies only non-null views.
     */
    private ActivityExamBinding(LinearLayout rootView, LinearLayout bottomWebNav,
            ImageView btnExamHome, Button btnFinishExam, Button btnSubmitToken,
            ImageView btnWebBack, ImageView btnWebForward, ImageView btnWebMenu,
            ImageView btnWebRefresh, EditText etToken, ImageView ivHeaderLogo,
            LinearLayout loadingOverlay, ProgressBar progressWeb,
            RelativeLayout subHeaderBar, LinearLayout tokenOverlay,
            RelativeLayout topStatusHeader, TextView tvExamHeaderVersion,
            TextView tvExamName, TextView tvSchoolName, TextView tvTimer,
            TextView tvTokenTitle, TextView tvTopStatus,
            TextView tvWelcomeNotice, WebView webView) {
        this.rootView = rootView;
        this.bottomWebNav = bottomWebNav;
        this.btnExamHome = btnExamHome;
        this.btnFinishExam = btnFinishExam;
        this.btnSubmitToken = btnSubmitToken;
        this.btnWebBack = btnWebBack;
        this.btnWebForward = btnWebForward;
        this.btnWebMenu = btnWebMenu;
        this.btnWebRefresh = btnWebRefresh;
        this.etToken = etToken;
        this.ivHeaderLogo = ivHeaderLogo;
        this.loadingOverlay = loadingOverlay;
        this.progressWeb = progressWeb;
        this.subHeaderBar = subHeaderBar;
        this.tokenOverlay = tokenOverlay;
        this.topStatusHeader = topStatusHeader;
        this.tvExamHeaderVersion = tvExamHeaderVersion;
        this.tvExamName = tvExamName;
        this.tvSchoolName = tvSchoolName;
        this.tvTimer = tvTimer;
        this.tvTokenTitle = tvTokenTitle;
        this.tvTopStatus = tvTopStatus;
        this.tvWelcomeNotice = tvWelcomeNotice;
        this.webView = webView;
    }

    /**
     * Hands back the root that was inflated or passed to bind; no view is created here.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent and no attach, so the root is inflated without layout parameters from any
     * container.
     */
    public static ActivityExamBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityExamBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The last argument is always false, whatever the caller passed, so inflation never
        // attaches the root by itself; parent only serves to build the root's layout parameters,
        // and attaching happens in the next step.
        View root = inflater.inflate(R.layout.activity_exam, parent, false);
        // Requires a non-null parent when attachToParent is true, because addView on a null parent
        // throws a NullPointerException before any binding is done.
        if (attachToParent) {
            parent.addView(root);
        }
        // Since the root is attached before binding, a failure in bind leaves it added to the
        // parent while the caller gets an exception instead of a binding.
        return bind(root);
    }

    /**
     * Looks up the required views in a fixed order, from bottomWebNav through webView, and that
     * order decides which ID is reported when more than one is missing.
     */
    public static ActivityExamBinding bind(View rootView) {
        // On the first missing child, id holds the ID that is reported.
        int id;
        // A break from this labeled block jumps past the return to the error path, so the
        // statements after the block run only when a lookup came back null.
        missingId: {
            id = R.id.bottomWebNav;
            // The search runs through the views below rootView, not rootView itself; if the view
            // with this ID has another type in the layout, the cast throws ClassCastException
            // rather than reaching the null check.
            LinearLayout bottomWebNav = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomWebNav == null) {
                break missingId;
            }

            id = R.id.btnExamHome;
            ImageView btnExamHome = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnExamHome == null) {
                break missingId;
            }

            id = R.id.btnFinishExam;
            Button btnFinishExam = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnFinishExam == null) {
                break missingId;
            }

            id = R.id.btnSubmitToken;
            Button btnSubmitToken = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnSubmitToken == null) {
                break missingId;
            }

            id = R.id.btnWebBack;
            ImageView btnWebBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnWebBack == null) {
                break missingId;
            }

            id = R.id.btnWebForward;
            ImageView btnWebForward = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnWebForward == null) {
                break missingId;
            }

            id = R.id.btnWebMenu;
            ImageView btnWebMenu = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnWebMenu == null) {
                break missingId;
            }

            id = R.id.btnWebRefresh;
            ImageView btnWebRefresh = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnWebRefresh == null) {
                break missingId;
            }

            id = R.id.etToken;
            EditText etToken = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etToken == null) {
                break missingId;
            }

            id = R.id.ivHeaderLogo;
            ImageView ivHeaderLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivHeaderLogo == null) {
                break missingId;
            }

            id = R.id.loadingOverlay;
            LinearLayout loadingOverlay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingOverlay == null) {
                break missingId;
            }

            id = R.id.progressWeb;
            ProgressBar progressWeb = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressWeb == null) {
                break missingId;
            }

            id = R.id.subHeaderBar;
            RelativeLayout subHeaderBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (subHeaderBar == null) {
                break missingId;
            }

            id = R.id.tokenOverlay;
            LinearLayout tokenOverlay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (tokenOverlay == null) {
                break missingId;
            }

            id = R.id.topStatusHeader;
            RelativeLayout topStatusHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (topStatusHeader == null) {
                break missingId;
            }

            id = R.id.tvExamHeaderVersion;
            TextView tvExamHeaderVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvExamHeaderVersion == null) {
                break missingId;
            }

            id = R.id.tvExamName;
            TextView tvExamName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvExamName == null) {
                break missingId;
            }

            id = R.id.tvSchoolName;
            TextView tvSchoolName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSchoolName == null) {
                break missingId;
            }

            id = R.id.tvTimer;
            TextView tvTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTimer == null) {
                break missingId;
            }

            id = R.id.tvTokenTitle;
            TextView tvTokenTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTokenTitle == null) {
                break missingId;
            }

            id = R.id.tvTopStatus;
            TextView tvTopStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTopStatus == null) {
                break missingId;
            }

            id = R.id.tvWelcomeNotice;
            TextView tvWelcomeNotice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvWelcomeNotice == null) {
                break missingId;
            }

            id = R.id.webView;
            // The WebView is checked last, so it is reported only when every other required view
            // was found.
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast of rootView throws ClassCastException if bind is called with a root that is
            // not a LinearLayout, even after all children were found.
            return new ActivityExamBinding((LinearLayout) rootView, bottomWebNav, btnExamHome, btnFinishExam,
                    btnSubmitToken, btnWebBack, btnWebForward, btnWebMenu, btnWebRefresh, etToken, ivHeaderLogo,
                    loadingOverlay, progressWeb, subHeaderBar, tokenOverlay, topStatusHeader, tvExamHeaderVersion,
                    tvExamName, tvSchoolName, tvTimer, tvTokenTitle, tvTopStatus, tvWelcomeNotice, webView);
        }
        // getResourceName returns the name as package:type/entry; for example, if etToken and
        // tvTimer are both absent, the message names only etToken, ending in :id/etToken, because
        // it is checked earlier.
        String missingId = rootView.getResources().getResourceName(id);
        // The absent view is signalled with a NullPointerException carrying the ID's name, so the
        // caller never receives a binding with a missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
