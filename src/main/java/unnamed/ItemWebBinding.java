/*
 * Inflates a web-item layout with a RelativeLayout root and binds five children: an image, an
 * inner RelativeLayout, a progress bar, a title TextView and a WebView. inflate does the lookups
 * itself in a fixed order and returns only when all five are found. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

public final class ItemWebBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final WebView webView;

    private ItemWebBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView imageView,
            @NonNull RelativeLayout container, @NonNull ProgressBar progressBar,
            @NonNull TextView titleView, @NonNull WebView webView) {
        this.root = rootView;
        this.imageView = imageView;
        this.container = container;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemWebBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach: the result is a detached view whose root has no generated
        // layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only for layout parameters; attaching happens below, so the inflated
        // view, not the parent, is what gets bound.
        View root = inflater.inflate(R.layout.a_, parent, false);
        // The root is added before any lookup, so a missing child throws after the view is already
        // inside parent; parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        // id carries the id of the most recent lookup, which is the one reported if that lookup
        // returned null.
        int id;
        id = R.id.dj;
        AppCompatImageView imageView = (AppCompatImageView) root.findViewById(id);
        if (imageView != null) {
            id = R.id.sy;
            RelativeLayout container = (RelativeLayout) root.findViewById(id);
            if (container != null) {
                id = R.id.ui;
                ProgressBar progressBar = (ProgressBar) root.findViewById(id);
                if (progressBar != null) {
                    id = R.id.uj;
                    TextView titleView = (TextView) root.findViewById(id);
                    if (titleView != null) {
                        id = R.id.uk;
                        WebView webView = (WebView) root.findViewById(id);
                        if (webView != null) {
                            // The root is cast to RelativeLayout; a different root type throws
                            // ClassCastException here.
                            return new ItemWebBinding((RelativeLayout) root, imageView, container,
                                    progressBar, titleView, webView);
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
