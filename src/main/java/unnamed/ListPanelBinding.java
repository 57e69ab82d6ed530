/*
 * Inflates the layout R.layout.a7 and looks up its icon, two text views and list view, throwing
 * when any of them is absent. inflate creates the view tree, optionally attaches it, then passes
 * the found views to the private constructor. The constructor keeps the root, the icon, the list
 * and one of the text views in fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * A view binding class for the view layout <code>R.layout.a7</code>.
 */
public final class ListPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView title;

  /**
   * The field title receives the view passed as title1, which inflate finds under R.id.or; the
   * view found under R.id.g5 must exist but is kept in no field.
   */
  private ListPanelBinding(@NonNull LinearLayout root, @NonNull AppCompatImageView icon,
      @NonNull TextView title, @NonNull TextView title1, @NonNull ListView list) {
    this.root = root;
    this.icon = icon;
    this.list = list;
    this.title = title1;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand afterwards; parent must be non-null when attachToParent
    // is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.a7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so breaking out leaves id naming the first missing
    // view, which the exception message reports by resource name.
    missingId: {
      id = R.id.dd;
      AppCompatImageView icon = root.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.g5;
      TextView title1 = root.findViewById(id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.or;
      TextView title = root.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.qf;
      ListView list = root.findViewById(id);
      if (list == null) {
        break missingId;
      }

      return new ListPanelBinding((LinearLayout) root, icon, title1, title, list);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
