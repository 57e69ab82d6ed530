/*
 * Holds typed references to the views of layout R.layout.c2, so callers don't have to look them up
 * again. inflate builds the view tree and optionally adds it to a parent. It then looks up each
 * required child by id in a fixed order. If all are found it builds the binding; otherwise it
 * throws with the first missing id. Fields never change after construction, and getRoot returns
 * the layout's outermost view, which must be a ConstraintLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.widget.CircularProgressView;

import instagramstory.instastory.storymaker.R;

public final class ProgressListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Found under id R.id.ds.
     */
    @NonNull
    public final AppCompatImageView leftImage;

    /**
     * Found under id R.id.es.
     */
    @NonNull
    public final AppCompatImageView rightImage;

    /**
     * Found under id R.id.l1.
     */
    @NonNull
    public final ConstraintLayout panel;

    /**
     * Found under id R.id.lg.
     */
    @NonNull
    public final CircularProgressView progressView;

    /**
     * Found under id R.id.om.
     */
    @NonNull
    public final RecyclerView listView;

    /**
     * Found under id R.id.tl.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Found under id R.id.u0.
     */
    @NonNull
    public final TextView subtitleText;

    /**
     * Called only from inflate, after every lookup has been checked non-null.
     */
    private ProgressListBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatImageView leftImage,
            @NonNull AppCompatImageView rightImage,
            @NonNull ConstraintLayout panel,
            @NonNull CircularProgressView progressView,
            @NonNull RecyclerView listView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText
    ) {
        this.rootLayout = rootLayout;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.panel = panel;
        this.progressView = progressView;
        this.listView = listView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ProgressListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false even when attaching, so inflate returns the layout root itself,
        // while passing parent still lets the root's layout params be built for that parent.
        View rootView = inflater.inflate(R.layout.c2, parent, false);
        // A true flag with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(rootView);
        }
        int id;
        // Leaves the block with the id of the first required view that is missing.
        missingId:
        {
            // Each step records its id before the lookup, so a break leaves id naming the view
            // just searched; for example, if R.id.l1 is absent, id is l1 and the ds and es views
            // were found.
            id = R.id.ds;
            AppCompatImageView leftImage = rootView.findViewById(R.id.ds);
            if (leftImage == null) {
                break missingId;
            }

            id = R.id.es;
            AppCompatImageView rightImage = rootView.findViewById(R.id.es);
            if (rightImage == null) {
                break missingId;
            }

            id = R.id.l1;
            ConstraintLayout panel = rootView.findViewById(R.id.l1);
            if (panel == null) {
                break missingId;
            }

            id = R.id.lg;
            CircularProgressView progressView = rootView.findViewById(R.id.lg);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.om;
            RecyclerView listView = rootView.findViewById(R.id.om);
            if (listView == null) {
                break missingId;
            }

            id = R.id.tl;
            TextView titleText = rootView.findViewById(R.id.tl);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.u0;
            TextView subtitleText = rootView.findViewById(R.id.u0);
            if (subtitleText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new ProgressListBinding((ConstraintLayout) rootView, leftImage, rightImage, panel,
                    progressView, listView, titleText, subtitleText);
        }
        // getResourceName gives a package:type/entry string for the message; if attachToParent was
        // true, rootView stays inside parent even though this call throws.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
