/*
 * Drives a progress view from Glide's load lifecycle for one image view: the view becomes visible
 * when a load starts and gone when the load ends, whether with a resource or a failure. Each hook
 * first calls the superclass, which puts the placeholder, image or error drawable into the image
 * view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads a picture into an image view and shows the progress view while it loads.
 */
public final class ProgressTarget extends DrawableImageViewTarget {
    private final View progress;

    public ProgressTarget(ImageView view, View progress) {
        super(view);
        this.progress = progress;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        progress.setVisibility(View.GONE);
    }
}
