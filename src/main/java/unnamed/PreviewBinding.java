/*
 * Inflates a preview layout and keeps typed references to its root ConstraintLayout and five child
 * views, all looked up once at inflate time. Seven IDs are required and checked in order. The
 * first one missing stops the search, and its resource name is thrown in a NullPointerException.
 * Two of the checked views are not kept in the binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

public final class PreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextureView textureView;

  private PreviewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView imageView,
      @NonNull FrameLayout frameLayout, @NonNull TextView titleText, @NonNull TextView labelText,
      @NonNull TextureView textureView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.frameLayout = frameLayout;
    this.titleText = titleText;
    this.labelText = labelText;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching builds layout params from it; the root is added
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // id always holds the ID being checked, so after a break it names the view that was missing.
    missingId: {
      id = R.id.dj;
      AppCompatImageView imageView = root.findViewById(R.id.dj);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.dp;
      FrameLayout frameLayout = root.findViewById(R.id.dp);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.ed;
      TextView titleText = root.findViewById(R.id.ed);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.gt;
      // This view and the next must exist, but neither is kept in the binding.
      TextView textView = root.findViewById(R.id.gt);
      if (textView == null) {
        break missingId;
      }

      id = R.id.jl;
      AppCompatImageView appCompatImageView = root.findViewById(R.id.jl);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = androidx.work.R.id.title;
      TextView labelText = root.findViewById(androidx.work.R.id.title);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.ua;
      TextureView textureView = root.findViewById(R.id.ua);
      if (textureView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's top view must be one.
      return new PreviewBinding((ConstraintLayout) root, imageView, frameLayout, titleText,
          labelText, textureView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
