/*
 * Wraps a card layout whose root is a CardView and exposes three of its TextViews. bind looks up
 * each child by id in a fixed order and stops at the first one not found, throwing a
 * NullPointerException that names that id. inflate inflates the layout detached, adds it to the
 * parent when asked, then hands the root to bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    private final CardView root;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView captionView;

    private CardItemBinding(@NonNull CardView rootView, @NonNull TextView titleView,
            @NonNull TextView subtitle, @NonNull CardView cardView, @NonNull TextView caption,
            @NonNull TextView title) {
        this.root = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitle;
        this.captionView = caption;
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        // id always holds the id of the last lookup, so the failure message names the view that
        // was missing.
        int id;
        id = R.id.d7;
        TextView titleView = (TextView) rootView.findViewById(id);
        if (titleView != null) {
            id = R.id.ny;
            TextView subtitle = (TextView) rootView.findViewById(id);
            if (subtitle != null) {
                // The root itself is the card; a root of another view type fails here with
                // ClassCastException.
                CardView cardView = (CardView) rootView;
                id = R.id.o0;
                TextView caption = (TextView) rootView.findViewById(id);
                if (caption != null) {
                    // This lookup must also succeed, even though its view is not kept in a field.
                    id = androidx.work.R.id.title;
                    TextView title = (TextView) rootView.findViewById(id);
                    if (title != null) {
                        return new CardItemBinding(cardView, titleView, subtitle, cardView,
                                caption, title);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater creates no layout parameters for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public CardView getCardView() {
        return root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false lets the parent supply layout parameters while the
        // add is done explicitly; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.cp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
