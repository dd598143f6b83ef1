/*
 * Wraps the permission screen layout and gives typed references to its two buttons, one row and
 * four status text views. inflate builds the tree from R.layout.activity_permission and hands its
 * root to bind; callers can also call bind on a tree they already have. bind resolves each child
 * by id and builds the object through the private constructor, so a returned binding never holds a
 * null child. A missing child ends in a NullPointerException instead.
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

public final class ActivityPermissionBinding {
    /**
     * Typed as LinearLayout because bind casts the root it receives; a root of any other view
     * class fails there with a ClassCastException before any field is set.
     */
    private final LinearLayout rootView;

    public final Button btnPermGrant;

    public final Button btnPermSettings;

    public final LinearLayout rowPermBgLocation;

    public final TextView tvPermBgLocationStatus;

    public final TextView tvPermLocationStatus;

    public final TextView tvPermNotificationStatus;

    public final TextView tvPermServicesStatus;

    /**
     * Private, so bind is the one way to build an instance, and it calls this only after all seven
     * lookups succeeded.
     */
    private ActivityPermissionBinding(LinearLayout rootView, Button btnPermGrant,
            Button btnPermSettings, LinearLayout rowPermBgLocation,
            TextView tvPermBgLocationStatus, TextView tvPermLocationStatus,
            TextView tvPermNotificationStatus, TextView tvPermServicesStatus) {
        this.rootView = rootView;
        this.btnPermGrant = btnPermGrant;
        this.btnPermSettings = btnPermSettings;
        this.rowPermBgLocation = rowPermBgLocation;
        this.tvPermBgLocationStatus = tvPermBgLocationStatus;
        this.tvPermLocationStatus = tvPermLocationStatus;
        this.tvPermNotificationStatus = tvPermNotificationStatus;
        this.tvPermServicesStatus = tvPermServicesStatus;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the inflated root gets no layout params from a parent and
     * stays unattached.
     */
    public static ActivityPermissionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPermissionBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is hard-coded false even when attaching is wanted: with true,
        // LayoutInflater would return the parent instead of the inflated root, and bind would
        // search the wrong view. The parent is still passed so the root's layout params are made
        // for it.
        View root = inflater.inflate(R.layout.activity_permission, parent, false);
        if (attachToParent) {
            // With attachToParent true and a null parent, this call throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPermissionBinding bind(View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // id is written before each lookup so that after a break it still holds the id that
            // failed. Lookups run in field order, so if btnPermSettings and rowPermBgLocation were
            // both missing, the message would name btnPermSettings.
            id = R.id.btnPermGrant;
            Button btnPermGrant = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnPermGrant == null) {
                break missingId;
            }

            id = R.id.btnPermSettings;
            Button btnPermSettings = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnPermSettings == null) {
                break missingId;
            }

            id = R.id.rowPermBgLocation;
            LinearLayout rowPermBgLocation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rowPermBgLocation == null) {
                break missingId;
            }

            id = R.id.tvPermBgLocationStatus;
            TextView tvPermBgLocationStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPermBgLocationStatus == null) {
                break missingId;
            }

            id = R.id.tvPermLocationStatus;
            TextView tvPermLocationStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPermLocationStatus == null) {
                break missingId;
            }

            id = R.id.tvPermNotificationStatus;
            TextView tvPermNotificationStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPermNotificationStatus == null) {
                break missingId;
            }

            id = R.id.tvPermServicesStatus;
            TextView tvPermServicesStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPermServicesStatus == null) {
                break missingId;
            }

            return new ActivityPermissionBinding((LinearLayout) rootView, btnPermGrant,
                    btnPermSettings, rowPermBgLocation, tvPermBgLocationStatus,
                    tvPermLocationStatus, tvPermNotificationStatus, tvPermServicesStatus);
        }
        // Reached only by a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
