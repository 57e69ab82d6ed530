/*
 * Inflates R.layout.home and keeps typed references to its root FrameLayout, the page container
 * and the loading view, so callers reach them without their own id lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.widget.LoadingView;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for the home screen, layout R.layout.home: the page container and the loading mask.
 */
public final class HomeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout pageContainer;

    @NonNull
    public final LoadingView loadingView;

    private HomeBinding(@NonNull FrameLayout rootLayout, @NonNull FrameLayout pageContainer,
            @NonNull LoadingView loadingView) {
        this.rootLayout = rootLayout;
        this.pageContainer = pageContainer;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from the XML are not applied to any
        // parent's layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the call returns the layout's own root rather than
        // parent; attaching, when asked, is done by hand just below.
        View rootView = inflater.inflate(R.layout.home, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // The cast needs the layout's root to be a FrameLayout; findViewById yields null for an id
        // the layout lacks.
        return new HomeBinding((FrameLayout) rootView, rootView.findViewById(R.id.home_page),
                rootView.findViewById(R.id.lk));
    }
}
