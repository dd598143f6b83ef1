/*
 * Binds the dialog_session_stats layout, a ScrollView root holding nineteen named children: text
 * rows for session figures, several text-based buttons, one image button, a progress bar and a
 * frame wrapper. Callers get an instance from inflate or bind; both inflate overloads end in bind.
 * bind checks each child in the order the fields are declared and builds the binding only when all
 * nineteen are found. Code using the binding can read every field without null checks, but any
 * layout edit that drops or renames one of these ids makes bind throw for the whole dialog.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

public final class DialogSessionStatsBinding {
    private final ScrollView rootView;
    public final FrameLayout aiStatsWrap;
    public final TextView btnFreshAi;
    public final TextView btnMoodleFinishAttempt;
    public final TextView btnMoodleSubmitAll;
    public final ImageButton btnOpenAiAnswers;
    public final TextView btnSessionCancel;
    public final TextView btnSessionFinish;
    public final TextView btnStatsAi;
    public final TextView btnStatsClearCache;
    public final TextView btnStatsClearMarks;
    public final TextView btnStatsSelection;
    public final ProgressBar ringStatsAi;
    public final TextView tvStatsBattery;
    public final TextView tvStatsDuration;
    public final TextView tvStatsNetwork;
    public final TextView tvStatsPenalty;
    public final TextView tvStatsTemp;
    public final TextView tvStatsTime;
    public final TextView tvStatsViolations;

    /**
     * Private, so instances come only from bind, after every argument has been checked. Most
     * arguments are TextView, so swapping two of them in the call inside bind would still compile
     * and silently wire the wrong views.
     */
    private DialogSessionStatsBinding(ScrollView rootView, FrameLayout aiStatsWrap, TextView btnFreshAi, TextView btnMoodleFinishAttempt, TextView btnMoodleSubmitAll, ImageButton btnOpenAiAnswers, TextView btnSessionCancel, TextView btnSessionFinish, TextView btnStatsAi, TextView btnStatsClearCache, TextView btnStatsClearMarks, TextView btnStatsSelection, ProgressBar ringStatsAi, TextView tvStatsBattery, TextView tvStatsDuration, TextView tvStatsNetwork, TextView tvStatsPenalty, TextView tvStatsTemp, TextView tvStatsTime, TextView tvStatsViolations) {
        this.rootView = rootView;
        this.aiStatsWrap = aiStatsWrap;
        this.btnFreshAi = btnFreshAi;
        this.btnMoodleFinishAttempt = btnMoodleFinishAttempt;
        this.btnMoodleSubmitAll = btnMoodleSubmitAll;
        this.btnOpenAiAnswers = btnOpenAiAnswers;
        this.btnSessionCancel = btnSessionCancel;
        this.btnSessionFinish = btnSessionFinish;
        this.btnStatsAi = btnStatsAi;
        this.btnStatsClearCache = btnStatsClearCache;
        this.btnStatsClearMarks = btnStatsClearMarks;
        this.btnStatsSelection = btnStatsSelection;
        this.ringStatsAi = ringStatsAi;
        this.tvStatsBattery = tvStatsBattery;
        this.tvStatsDuration = tvStatsDuration;
        this.tvStatsNetwork = tvStatsNetwork;
        this.tvStatsPenalty = tvStatsPenalty;
        this.tvStatsTemp = tvStatsTemp;
        this.tvStatsTime = tvStatsTime;
        this.tvStatsViolations = tvStatsViolations;
    }
    /**
     * Returns the ScrollView root, the view to place in a dialog or parent; the field views are
     * looked up beneath it.
     */
    public ScrollView getRoot() {
        return rootView;
    }
    /**
     * Uses a null parent and no attachment, leaving the caller to add getRoot() wherever it is
     * shown.
     */
    public static DialogSessionStatsBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }
    /**
     * The inflate call always passes false and attaches with addView afterwards. A true
     * attachToParent with a null parent fails at addView.
     */
    public static DialogSessionStatsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.dialog_session_stats, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }
    public static DialogSessionStatsBinding bind(View rootView) {
        // Stops at the first required child view that is missing and reports its id.

        int id;

        // id is reassigned before each of the nineteen lookups, so after any break it names the
        // view that was not found.
        missingId:

        {

            // Lookups run in field declaration order. If btnStatsAi and tvStatsTime are both
            // missing, the first seven lookups pass, the eighth, btnStatsAi, breaks out, and
            // tvStatsTime is never checked.
            id = R.id.aiStatsWrap;

            FrameLayout aiStatsWrap = (FrameLayout) ViewBindings.findChildViewById(rootView, id);

            if (aiStatsWrap == null) {

                break missingId;

            }

            id = R.id.btnFreshAi;

            TextView btnFreshAi = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnFreshAi == null) {

                break missingId;

            }

            id = R.id.btnMoodleFinishAttempt;

            TextView btnMoodleFinishAttempt = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnMoodleFinishAttempt == null) {

                break missingId;

            }

            id = R.id.btnMoodleSubmitAll;

            TextView btnMoodleSubmitAll = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnMoodleSubmitAll == null) {

                break missingId;

            }

            // This is the only ImageButton among the children; a plain TextView under this id
            // would throw ClassCastException.
            id = R.id.btnOpenAiAnswers;

            ImageButton btnOpenAiAnswers = (ImageButton) ViewBindings.findChildViewById(rootView, id);

            if (btnOpenAiAnswers == null) {

                break missingId;

            }

            id = R.id.btnSessionCancel;

            TextView btnSessionCancel = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnSessionCancel == null) {

                break missingId;

            }

            id = R.id.btnSessionFinish;

            TextView btnSessionFinish = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnSessionFinish == null) {

                break missingId;

            }

            id = R.id.btnStatsAi;

            TextView btnStatsAi = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnStatsAi == null) {

                break missingId;

            }

            id = R.id.btnStatsClearCache;

            TextView btnStatsClearCache = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnStatsClearCache == null) {

                break missingId;

            }

            id = R.id.btnStatsClearMarks;

            TextView btnStatsClearMarks = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnStatsClearMarks == null) {

                break missingId;

            }

            id = R.id.btnStatsSelection;

            TextView btnStatsSelection = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (btnStatsSelection == null) {

                break missingId;

            }

            // Cast to ProgressBar, the only progress view in this binding.
            id = R.id.ringStatsAi;

            ProgressBar ringStatsAi = (ProgressBar) ViewBindings.findChildViewById(rootView, id);

            if (ringStatsAi == null) {

                break missingId;

            }

            id = R.id.tvStatsBattery;

            TextView tvStatsBattery = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvStatsBattery == null) {

                break missingId;

            }

            id = R.id.tvStatsDuration;

            TextView tvStatsDuration = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvStatsDuration == null) {

                break missingId;

            }

            id = R.id.tvStatsNetwork;

            TextView tvStatsNetwork = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvStatsNetwork == null) {

                break missingId;

            }

            id = R.id.tvStatsPenalty;

            TextView tvStatsPenalty = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvStatsPenalty == null) {

                break missingId;

            }

            id = R.id.tvStatsTemp;

            TextView tvStatsTemp = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvStatsTemp == null) {

                break missingId;

            }

            id = R.id.tvStatsTime;

            TextView tvStatsTime = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvStatsTime == null) {

                break missingId;

            }

            id = R.id.tvStatsViolations;

            TextView tvStatsViolations = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (tvStatsViolations == null) {

                break missingId;

            }

            // The ScrollView cast throws ClassCastException if the layout root is changed to
            // another type.
            return new DialogSessionStatsBinding((ScrollView) rootView, aiStatsWrap, btnFreshAi, btnMoodleFinishAttempt, btnMoodleSubmitAll, btnOpenAiAnswers, btnSessionCancel, btnSessionFinish, btnStatsAi, btnStatsClearCache, btnStatsClearMarks, btnStatsSelection, ringStatsAi, tvStatsBattery, tvStatsDuration, tvStatsNetwork, tvStatsPenalty, tvStatsTemp, tvStatsTime, tvStatsViolations);

        }

        // For example, a missing tvStatsPenalty gives bee.exam.browser:id/tvStatsPenalty, and the
        // exception message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
