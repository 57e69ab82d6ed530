package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for layout R.layout.bin_fragment_sticker, the page of one sticker tab: a title
 * line, the sticker grid and the text shown while the grid is empty.
 */
public final class BinFragmentStickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyView;

    private BinFragmentStickerBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
            @NonNull RecyclerView recyclerView, @NonNull TextView emptyView) {
        this.rootView = rootView;
        this.title = title;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BinFragmentStickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bin_fragment_sticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.sticker_title;
        TextView title = root.findViewById(id);
        if (title != null) {
            id = R.id.sticker_list;
            RecyclerView recyclerView = root.findViewById(id);
            if (recyclerView != null) {
                id = R.id.sticker_empty;
                TextView emptyView = root.findViewById(id);
                if (emptyView != null) {
                    return new BinFragmentStickerBinding((LinearLayout) root, title, recyclerView,
                            emptyView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(root.getResources().getResourceName(id)));
    }
}
