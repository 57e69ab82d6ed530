/*
 * Inflates the layout R.layout.c4 and gathers its cards, containers, text views, list, divider and
 * texture view, throwing when any required view is absent. inflate finds fourteen views in a fixed
 * order and passes them to the private constructor. The constructor stores twelve of them in
 * public fields whose names differ from the lookup variables. Two found views are required but
 * kept in no field.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * A view binding class for the view layout <code>R.layout.c4</code>.
 */
public final class StoryCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final CardView cardA;

  @NonNull
  public final CardView cardB;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final TextView btnFreeTrial;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ConstraintLayout frame;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View stroke;

  @NonNull
  public final TextureView video;

  /**
   * Mapping: btnFreeTrial gets the view found under R.id.dz, btnBuy the one under R.id.ed, stroke
   * the one under R.id.r8, title the one under androidx.work.R.id.title and video the one under
   * R.id.ua; the views under R.id.gt and R.id.qo are accepted but not kept.
   */
  private StoryCardBinding(@NonNull ConstraintLayout root, @NonNull TextView caption,
      @NonNull FrameLayout container, @NonNull TextView subtitle, @NonNull TextView label,
      @NonNull TextView textView, @NonNull ConstraintLayout panel, @NonNull CardView cardA,
      @NonNull CardView cardB, @NonNull ConstraintLayout frame, @NonNull RecyclerView recyclerView,
      @NonNull Space space, @NonNull View divider, @NonNull TextView titleText,
      @NonNull TextureView textureView) {
    this.root = root;
    this.caption = caption;
    this.container = container;
    this.btnFreeTrial = subtitle;
    this.btnBuy = label;
    this.panel = panel;
    this.cardA = cardA;
    this.cardB = cardB;
    this.frame = frame;
    this.recyclerView = recyclerView;
    this.stroke = divider;
    this.title = titleText;
    this.video = textureView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static StoryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards; attachToParent true with a null parent makes
    // addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.c4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view and the
    // message reports its resource name; later views are not searched.
    missingId: {
      id = R.id.dg;
      TextView caption = root.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.dp;
      FrameLayout container = root.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dz;
      TextView subtitle = root.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.ed;
      TextView label = root.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.gt;
      TextView textView = root.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.kd;
      ConstraintLayout panel = root.findViewById(id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.ke;
      CardView cardA = root.findViewById(id);
      if (cardA == null) {
        break missingId;
      }

      id = R.id.kj;
      CardView cardB = root.findViewById(id);
      if (cardB == null) {
        break missingId;
      }

      id = R.id.l2;
      ConstraintLayout frame = root.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.oo;
      RecyclerView recyclerView = root.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.qo;
      Space space = root.findViewById(id);
      if (space == null) {
        break missingId;
      }

      id = R.id.r8;
      View divider = root.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // This one id comes from the androidx.work library's R class rather than the app's, yet it
      // is looked up in the same view tree.
      id = androidx.work.R.id.title;
      TextView titleText = root.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ua;
      TextureView textureView = root.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type would fail here
      // with ClassCastException.
      return new StoryCardBinding((ConstraintLayout) root, caption, container, subtitle, label,
          textView, panel, cardA, cardB, frame, recyclerView, space, divider, titleText,
          textureView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
