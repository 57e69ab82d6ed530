/*
 * Inflates or wraps the Pro subscription page and gathers ten child views, one of them the nested
 * terms panel wrapped in its own binding. inflate only inflates; bind does every lookup in a fixed
 * order and is the one place that can fail.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.widget.SubscribeRecyclerView;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for layout R.layout.subscribe_pro, the Pro subscription page. Every field is
 * filled by inflate, or inflate throws, so none is null.
 */
public final class SubscribeProBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout btnBuy;

    @NonNull
    public final AppCompatImageView ivClose;

    /**
     * This field holds a binding, not a view: its root is the included panel, and its own children
     * were checked when it was built.
     */
    @NonNull
    public final SubscribeProDetailsBinding layoutProDetails;

    @NonNull
    public final SubscribeRecyclerView rvProItems;

    @NonNull
    public final Space space;

    @NonNull
    public final TextView tvBuy;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvPro;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvTitle;

    private SubscribeProBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout btnBuy,
            @NonNull AppCompatImageView ivClose, @NonNull SubscribeProDetailsBinding layoutProDetails,
            @NonNull SubscribeRecyclerView rvProItems, @NonNull Space space, @NonNull TextView tvBuy,
            @NonNull TextView tvPrice, @NonNull TextView tvPro, @NonNull TextView tvTip,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBuy = btnBuy;
        this.ivClose = ivClose;
        this.layoutProDetails = layoutProDetails;
        this.rvProItems = rvProItems;
        this.space = space;
        this.tvBuy = tvBuy;
        this.tvPrice = tvPrice;
        this.tvPro = tvPro;
        this.tvTip = tvTip;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscribeProBinding inflate(@NonNull LayoutInflater inflater) {
        // The parentless form returns the page's root unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubscribeProBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // It is not attached during inflation, so root is the page's own root view, which bind
        // expects; attaching to parent is done by the addView just below.
        View root = inflater.inflate(R.layout.subscribe_pro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind can also be called directly on a view inflated elsewhere, with the same checks.
        return bind(root);
    }

    @NonNull
    public static SubscribeProBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, and it is declared outside the labelled block so
        // the code after the block can read it.
        int id;
        // id is set before each lookup, so the exception names the first view that is missing.
        missingId:
        {
            id = R.id.de;
            ConstraintLayout btnBuy = rootView.findViewById(id);
            if (btnBuy == null) {
                // break leaves the whole labelled block, skipping every later lookup and the
                // return, and lands on the throw.
                break missingId;
            }

            id = R.id.db;
            AppCompatImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.k8;
            // Kept as a plain View, since the nested binding casts and checks it itself.
            View layoutProDetails = rootView.findViewById(id);
            if (layoutProDetails == null) {
                break missingId;
            }
            // This nested bind runs its own lookups and throws its own exception, which names the
            // panel's missing child rather than an id of this page.
            SubscribeProDetailsBinding bindingLayoutProDetails =
                    SubscribeProDetailsBinding.bind(layoutProDetails);

            id = R.id.o2;
            SubscribeRecyclerView rvProItems = rootView.findViewById(id);
            if (rvProItems == null) {
                break missingId;
            }

            id = R.id.px;
            Space space = rootView.findViewById(id);
            if (space == null) {
                break missingId;
            }

            id = R.id.sc;
            TextView tvBuy = rootView.findViewById(id);
            if (tvBuy == null) {
                break missingId;
            }

            id = R.id.sr;
            TextView tvPrice = rootView.findViewById(id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.ss;
            TextView tvPro = rootView.findViewById(id);
            if (tvPro == null) {
                break missingId;
            }

            id = R.id.t3;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.t4;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The layout's root element must be a ConstraintLayout, or this cast throws.
            return new SubscribeProBinding((ConstraintLayout) rootView, btnBuy, ivClose,
                    bindingLayoutProDetails, rvProItems, space, tvBuy, tvPrice, tvPro, tvTip, tvTitle);
        }
        // getResourceName gives the full name in package:type/entry form, so the message tells
        // which layout id was absent.
        String missingId = rootView.getResources().getResourceName(id);
        // This line is reached only through a break, and at that point id holds the failed
        // lookup's id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
