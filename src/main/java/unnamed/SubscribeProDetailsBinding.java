/*
 * Wraps the subscription terms panel and checks that its three children (a spacer, a hide icon and
 * the conditions text) are present before a binding is returned. Callers either inflate the panel
 * alone or pass an already inflated panel to bind, as the Pro page binding does.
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

import instagramstory.instastory.storymaker.R;

/**
 * View binding for layout R.layout.subscribe_pro_details, the subscription terms panel that
 * SubscribeProBinding includes. Every field is filled by bind, or bind throws, so none is null.
 */
public final class SubscribeProDetailsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Space detailsSpace;

    @NonNull
    public final AppCompatImageView ivHideDetails;

    @NonNull
    public final TextView tvConditions;

    private SubscribeProDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull Space detailsSpace,
            @NonNull AppCompatImageView ivHideDetails, @NonNull TextView tvConditions) {
        this.rootView = rootView;
        this.detailsSpace = detailsSpace;
        this.ivHideDetails = ivHideDetails;
        this.tvConditions = tvConditions;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscribeProDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the panel comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubscribeProDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // It is inflated detached so that root is the panel itself, which bind needs; the optional
        // attach follows.
        View root = inflater.inflate(R.layout.subscribe_pro_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubscribeProDetailsBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so the message below can name the one that was missing.
        int id;
        // In this labelled block, a failed lookup breaks out past the return and reaches the
        // throw.
        missingId:
        {
            // The lookups run in field order, so when several views are absent, the first of them
            // is the one reported.
            id = R.id.gf;
            Space detailsSpace = rootView.findViewById(id);
            if (detailsSpace == null) {
                break missingId;
            }

            id = R.id.gg;
            AppCompatImageView ivHideDetails = rootView.findViewById(id);
            if (ivHideDetails == null) {
                break missingId;
            }

            id = R.id.sj;
            TextView tvConditions = rootView.findViewById(id);
            if (tvConditions == null) {
                break missingId;
            }

            // This is reached only when all three were found, and the panel's root element must be
            // a ConstraintLayout or the cast throws.
            return new SubscribeProDetailsBinding((ConstraintLayout) rootView, detailsSpace,
                    ivHideDetails, tvConditions);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, as in SubscribeProBinding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
