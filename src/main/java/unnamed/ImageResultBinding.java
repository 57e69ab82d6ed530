/*
 * Inflates R.layout.image_result and holds its FrameLayout root and the RecyclerView that lists
 * the saved pages.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for the result screen after a save, layout R.layout.image_result: the list of the
 * saved pages. Its buttons are bound by ImageResultActivity_ViewBinding.
 */
public final class ImageResultBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private ImageResultBinding(@NonNull FrameLayout rootLayout, @NonNull RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ImageResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes are ignored and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root itself, which the
        // constructor below needs.
        View rootView = inflater.inflate(R.layout.image_result, parent, false);
        // A true attachToParent with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Fails with ClassCastException if the layout root is not a FrameLayout; a missing R.id.om
        // gives a null list.
        return new ImageResultBinding((FrameLayout) rootView, rootView.findViewById(R.id.om));
    }
}
