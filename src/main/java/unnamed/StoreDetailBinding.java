/*
 * Inflates a pack's detail page and holds its root and eight child views, all looked up once from
 * the inflated root when the binding is built. Callers go through inflate, because the constructor
 * is private.
 */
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
 * View binding for a store pack's detail page, layout R.layout.store_detail: back, title, preview,
 * the grid of the pack's templates, the Pro row with its divider, and the buy button.
 */
public final class StoreDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView btnBack;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView btnPreview;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout proLayout;
    @NonNull
    public final TextView btnFreeTrial;
    @NonNull
    public final View proDivider;
    @NonNull
    public final TextView btnBuy;

    /**
     * Receives the same view twice: typed as a LinearLayout for getRoot and as a plain View for
     * the lookups.
     */
    private StoreDetailBinding(@NonNull LinearLayout rootView, @NonNull View root) {
        this.rootView = rootView;
        btnBack = root.findViewById(R.id.detail_back);
        title = root.findViewById(R.id.detail_title);
        btnPreview = root.findViewById(R.id.detail_preview);
        recyclerView = root.findViewById(R.id.detail_list);
        proLayout = root.findViewById(R.id.detail_pro);
        btnFreeTrial = root.findViewById(R.id.detail_free_trial);
        proDivider = root.findViewById(R.id.detail_pro_divider);
        btnBuy = root.findViewById(R.id.detail_buy);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoreDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the page comes back unattached, and its root gets no layout params from
        // a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoreDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not passed on, so inflate returns the page's own root even when a
        // parent is given; the addView below does the attaching.
        View root = inflater.inflate(R.layout.store_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws ClassCastException if the layout's root element is not a LinearLayout.
        return new StoreDetailBinding((LinearLayout) root, root);
    }
}
