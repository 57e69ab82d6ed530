/*
 * View binding for layout bs. inflate always inflates without attaching and adds the root to
 * parent itself when asked. It then looks up four required views by id, and the first missing one
 * throws NullPointerException naming that resource. The root is cast to ConstraintLayout. The
 * title and particles views are kept as fields, while the two extra text views are checked and
 * then dropped.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.obrobex.funnyad.effects.ParticlesView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

public final class ParticlesViewBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ParticlesView particlesView;

  private ParticlesViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
      @NonNull ParticlesView particlesView, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.particlesView = particlesView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ParticlesViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticlesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so attaching happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // id holds the id currently being looked up, so after a break it identifies the missing view
    // for the error message.
    int id;
    missingId:
    {
      id = R.id.ee;
      TextView titleView = root.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.hg;
      ParticlesView particlesView = root.findViewById(id);
      if (particlesView == null) {
        break missingId;
      }

      id = R.id.s6;
      TextView textView = root.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.s7;
      TextView textView2 = root.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      return new ParticlesViewBinding((ConstraintLayout) root, titleView, particlesView, textView,
          textView2);
    }
    // getResourceName gives the full package:type/entry name of the missing id.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
