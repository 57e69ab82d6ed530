/*
 * Inflates the story preview layout and holds its root with the pages list, the progress bar and a
 * spacer, each found by id right after inflation.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.widget.PreviewRecyclerView;
import com.jalralin.collagemaker.widget.StoreProgressBar;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for the story preview, layout R.layout.story_preview.
 */
public final class StoryPreviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final PreviewRecyclerView recyclerView;

    @NonNull
    public final StoreProgressBar progressBar;

    @NonNull
    public final Space space;

    /**
     * Private: inflate does the lookups and passes the views in.
     */
    private StoryPreviewBinding(@NonNull FrameLayout rootLayout, @NonNull PreviewRecyclerView recyclerView,
            @NonNull StoreProgressBar progressBar, @NonNull Space space) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.space = space;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static StoryPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // It is inflated without attaching, so the returned view is the preview's root; the
        // addView below attaches it only when asked.
        View rootView = inflater.inflate(R.layout.story_preview, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // findViewById takes each view's type from the constructor parameter, so a view of another
        // class under one of these ids throws ClassCastException here, and the root must be a
        // FrameLayout.
        return new StoryPreviewBinding((FrameLayout) rootView, rootView.findViewById(R.id.preview_pages),
                rootView.findViewById(R.id.preview_progress), rootView.findViewById(R.id.preview_space));
    }
}
