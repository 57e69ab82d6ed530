/*
 * Binds the cutout guide layout. inflate builds it detached and may add it to a parent. bind then
 * looks up the guide panel, the close text and the video texture by id, and builds the binding
 * only if all three exist.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/** View binding of R.layout.cutout_guide. */
public final class CutoutGuideBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final LinearLayout animatedView;
    @NonNull
    public final TextView close;
    @NonNull
    public final TextureView video;

    private CutoutGuideBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout animatedView,
            @NonNull TextView close, @NonNull TextureView video) {
        this.root = rootView;
        this.animatedView = animatedView;
        this.close = close;
        this.video = video;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

    @NonNull
    public static CutoutGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CutoutGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // A null parent with attachToParent true throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.cutout_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CutoutGuideBinding bind(@NonNull View root) {
        // id is reassigned before each of the three lookups, so when a nested check fails it still
        // names the view that was not found.
        int id = R.id.cutout_guide_panel;
        LinearLayout animatedView = root.findViewById(id);
        if (animatedView != null) {
            id = R.id.cutout_guide_close;
            TextView close = root.findViewById(id);
            if (close != null) {
                id = R.id.cutout_guide_video;
                TextureView video = root.findViewById(id);
                if (video != null) {
                    // The root must be a FrameLayout, or this cast throws ClassCastException.
                    return new CutoutGuideBinding((FrameLayout) root, animatedView, close, video);
                }
            }
        }
        // Reached only when a lookup returned null; the message carries that id's resource name.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
