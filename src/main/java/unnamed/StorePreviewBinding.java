/*
 * View binding for a store preview layout. inflate builds the tree from R.layout.c0, looks up ten
 * child views by id in a fixed order, and wraps them with the root cast to ConstraintLayout. The
 * lookup stops at the first absent view and throws a NullPointerException naming that id's
 * resource. A binding therefore exists only when every view was found. The second Space is checked
 * but not kept.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.widget.PreviewRecyclerView;
import com.jalralin.collagemaker.widget.StoreProgressBar;

import instagramstory.instastory.storymaker.R;

/**
 * Child views are public fields for direct access; the root is reachable only through getRoot.
 */
public final class StorePreviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView firstTextView;
    @NonNull
    public final TextView secondTextView;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ViewStub viewStub;
    @NonNull
    public final CardView firstCardView;
    @NonNull
    public final CardView secondCardView;
    @NonNull
    public final StoreProgressBar progressBar;
    @NonNull
    public final PreviewRecyclerView recyclerView;
    @NonNull
    public final Space space;

    /**
     * otherSpace is accepted so its presence is checked, but it is not stored.
     */
    private StorePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstTextView,
            @NonNull TextView secondTextView, @NonNull FrameLayout frameLayout, @NonNull ViewStub viewStub,
            @NonNull CardView firstCardView, @NonNull CardView secondCardView, @NonNull StoreProgressBar progressBar,
            @NonNull PreviewRecyclerView recyclerView, @NonNull Space space, @NonNull Space otherSpace) {
        this.rootView = rootView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.frameLayout = frameLayout;
        this.viewStub = viewStub;
        this.firstCardView = firstCardView;
        this.secondCardView = secondCardView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.space = space;
    }

    /**
     * Inflates with no parent and without attaching, so the view must be added to a container by
     * the caller.
     */
    @NonNull
    public static StorePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static StorePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added by hand afterwards, so root is always the layout's own
        // root rather than parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.c0, parent, false);
        if (attachToParent) {
            // Attachment happens before the lookups, so when a view is missing the root stays
            // attached as the exception is thrown.
            parent.addView(root);
        }

        // Tracks the id being looked up so the error can name the missing view
        int id = R.id.dg;
        // Each found view advances id to the next lookup; e.g. if R.id.fh is absent, id still
        // holds R.id.fh when the nesting falls through.
        TextView firstTextView = (TextView) root.findViewById(R.id.dg);
        if (firstTextView != null) {
            id = R.id.dz;
            TextView secondTextView = (TextView) root.findViewById(R.id.dz);
            if (secondTextView != null) {
                id = R.id.fh;
                FrameLayout frameLayout = (FrameLayout) root.findViewById(R.id.fh);
                if (frameLayout != null) {
                    id = R.id.j4;
                    ViewStub viewStub = (ViewStub) root.findViewById(R.id.j4);
                    if (viewStub != null) {
                        id = R.id.ke;
                        CardView firstCardView = (CardView) root.findViewById(R.id.ke);
                        if (firstCardView != null) {
                            id = R.id.kj;
                            CardView secondCardView = (CardView) root.findViewById(R.id.kj);
                            if (secondCardView != null) {
                                id = R.id.o1;
                                StoreProgressBar progressBar = (StoreProgressBar) root.findViewById(R.id.o1);
                                if (progressBar != null) {
                                    id = R.id.om;
                                    PreviewRecyclerView recyclerView = (PreviewRecyclerView) root.findViewById(R.id.om);
                                    if (recyclerView != null) {
                                        id = R.id.qo;
                                        Space space = (Space) root.findViewById(R.id.qo);
                                        if (space != null) {
                                            id = R.id.qp;
                                            Space otherSpace = (Space) root.findViewById(R.id.qp);
                                            if (otherSpace != null) {
                                                // The cast is unchecked; a layout whose root is not
                                                // a ConstraintLayout fails here with
                                                // ClassCastException.
                                                return new StorePreviewBinding((ConstraintLayout) root, firstTextView,
                                                        secondTextView, frameLayout, viewStub, firstCardView,
                                                        secondCardView, progressBar, recyclerView, space, otherSpace);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a null lookup; getResourceName turns the tracked id into its
        // package:type/name form for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
