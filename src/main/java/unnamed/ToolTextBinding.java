/*
 * View binding for a frame layout with a title and a subtitle text view. inflate looks up both
 * views and fails fast with the name of the resource that is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

public final class ToolTextBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;

    private ToolTextBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText, @NonNull TextView subitleText) {
        this.root = rootView;
        this.titleView = titleText;
        this.subtitleView = subitleText;
    }

    @NonNull
    public static ToolTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }

    @NonNull
    public static ToolTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and added below only when asked. A true
        // attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.bf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // i holds the ID of the lookup in progress, so the error below names whichever view was
        // missing.
        int i = R.id.dh;
        TextView titleText = (TextView) root.findViewById(R.id.dh);
        if (titleText != null) {
            i = R.id.dl;
            TextView subitleText = (TextView) root.findViewById(R.id.dl);
            if (subitleText != null) {
                // The root is cast to FrameLayout; a layout with another root type throws
                // ClassCastException here.
                return new ToolTextBinding((FrameLayout) root, titleText, subitleText);
            }
        }
        String missingId = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
