/*
 * View binding for a layout whose ConstraintLayout root holds two image views and a RecyclerView.
 * inflate inflates the layout without attaching it, adds it to the parent when asked, then looks
 * up each required child by id. The first child that is missing raises a NullPointerException
 * naming that resource.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

public final class PreviewListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView firstImage;

  @NonNull
  public final AppCompatImageView secondImage;

  @NonNull
  public final RecyclerView recyclerView;

  private PreviewListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivLine1, @NonNull AppCompatImageView ivLine2,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.firstImage = ivLine1;
    this.secondImage = ivLine2;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the inflated view rather than the parent.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.bx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing id; success
    // returns from inside it.
    missingId: {
      id = R.id.dc;
      AppCompatImageView ivLine1 = root.findViewById(id);
      if (ivLine1 == null) {
        break missingId;
      }

      id = R.id.dh;
      AppCompatImageView ivLine2 = root.findViewById(id);
      if (ivLine2 == null) {
        break missingId;
      }

      id = R.id.om;
      RecyclerView recyclerView = root.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new PreviewListBinding((ConstraintLayout) root, ivLine1, ivLine2, recyclerView);
    }
    // Turns the missing id into its resource name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
