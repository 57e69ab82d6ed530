/*
 * Inflates R.layout.image_sort and exposes its LinearLayout root with the page list, the apply
 * button and a spacer, each found by id once at inflate time.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for the page sort screen, layout R.layout.image_sort.
 */
public final class ImageSortBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView btnApply;

    @NonNull
    public final Space space;

    private ImageSortBinding(@NonNull LinearLayout rootLayout, @NonNull RecyclerView recyclerView,
            @NonNull TextView btnApply, @NonNull Space space) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.btnApply = btnApply;
        this.space = space;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ImageSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps inflate returning the layout root instead of parent, so the cast and
        // lookups below act on the layout itself.
        View rootView = inflater.inflate(R.layout.image_sort, parent, false);
        // parent may be null only when attachToParent is false; otherwise addView throws.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // The root must be a LinearLayout for this cast to succeed; any of the three ids missing
        // from the layout leaves that field null.
        return new ImageSortBinding((LinearLayout) rootView, rootView.findViewById(R.id.sort_pages),
                rootView.findViewById(R.id.sort_apply), rootView.findViewById(R.id.sort_space));
    }
}
