/*
 * Binds the suspend overlay layout, which has no child references here: the binding holds just the
 * FrameLayout root. inflate creates it from R.layout.activity_suspend_overlay, and bind wraps a
 * root given to it.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bee.exam.browser.R;


public final class ActivitySuspendOverlayBinding {
    private final FrameLayout rootView;

    private ActivitySuspendOverlayBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivitySuspendOverlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySuspendOverlayBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_suspend_overlay, parent, false);
        // addView on a null parent throws a NullPointerException when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySuspendOverlayBinding bind(View rootView) {
        // A null root throws with the parameter name, and no binding is built.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookups occur; a root that is not a FrameLayout fails this cast with a
        // ClassCastException.
        return new ActivitySuspendOverlayBinding((FrameLayout) rootView);
    }
}
