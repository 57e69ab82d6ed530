/*
 * Inflates the store page layout and holds its root and three child views, which are found once
 * when the binding is built.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for the store page on home, layout R.layout.store_page: the list of packs and the
 * top bar with its title.
 */
public final class StoreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final FrameLayout layoutTop;
    @NonNull
    public final TextView storeText;

    /**
     * The lookups run here, under the given root, and each id must exist inside store_page for its
     * field to be filled.
     */
    private StoreBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        listView = rootView.findViewById(R.id.store_list);
        layoutTop = rootView.findViewById(R.id.store_top);
        storeText = rootView.findViewById(R.id.store_text);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // It is inflated unattached so that inflate returns the layout's root rather than parent;
        // adding it to parent happens here only when asked.
        View root = inflater.inflate(R.layout.store_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root element must be a FrameLayout, or this cast throws.
        return new StoreBinding((FrameLayout) root);
    }
}
