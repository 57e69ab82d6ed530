/*
 * Inflates the R.layout.bn layout and binds its child views to public final fields, so callers
 * reach them without repeated lookups. inflate finds each required view by ID in a fixed order.
 * The first missing view ends the lookup and raises a NullPointerException naming that ID. Only
 * when every view is found does inflate call the private constructor. getRoot returns the inflated
 * root, which must be a ConstraintLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.gallery.ui.MediaFoldersView;

import instagramstory.instastory.storymaker.R;

public final class FolderPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final ConstraintLayout layoutAlbum;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final MediaFoldersView mediaFoldersView;

  @NonNull
  public final TextView tvGallery;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter names differ from the fields they fill: bottomBar goes to btnDone, rvLayout to
   * bottomBar, topBar to tvGallery and infoText to tvTitle.
   */
  private FolderPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull TextView bottomBar,
      @NonNull GridView folderGrid, @NonNull Guideline guideline2, @NonNull Guideline guideline4,
      @NonNull AppCompatImageView nextLevelIcon,
      @NonNull ConstraintLayout nextLevelRelativeLayout, @NonNull LinearLayout rvLayout,
      @NonNull MediaFoldersView normalLayout, @NonNull TextView topBar,
      @NonNull TextView infoText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnDone = bottomBar;
    this.gridView = folderGrid;
    this.arrowIcon = nextLevelIcon;
    this.layoutAlbum = nextLevelRelativeLayout;
    this.bottomBar = rvLayout;
    this.mediaFoldersView = normalLayout;
    this.tvGallery = topBar;
    this.tvTitle = infoText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout parameters are applied and the root is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the root by hand, so the layout root itself is
    // returned rather than the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // Each step records the ID before its lookup, so a break leaves id holding the first missing
    // view; for example, if R.id.j1 is absent, id equals R.id.j1 and the later lookups are
    // skipped.
    missingId: {
      id = R.id.dh;
      AppCompatImageView backButton = root.findViewById(R.id.dh);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.gallery_done;
      TextView bottomBar = root.findViewById(R.id.gallery_done);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.j1;
      GridView folderGrid = root.findViewById(R.id.j1);
      if (folderGrid == null) {
        break missingId;
      }

      id = R.id.j7;
      // The Guideline views are checked like the other views, so removing either one from the
      // layout makes inflate throw.
      Guideline guideline2 = root.findViewById(R.id.j7);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.j9;
      Guideline guideline4 = root.findViewById(R.id.j9);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.jx;
      AppCompatImageView nextLevelIcon = root.findViewById(R.id.jx);
      if (nextLevelIcon == null) {
        break missingId;
      }

      id = R.id.kc;
      ConstraintLayout nextLevelRelativeLayout = root.findViewById(R.id.kc);
      if (nextLevelRelativeLayout == null) {
        break missingId;
      }

      id = R.id.kd;
      LinearLayout rvLayout = root.findViewById(R.id.kd);
      if (rvLayout == null) {
        break missingId;
      }

      id = R.id.lw;
      MediaFoldersView normalLayout = root.findViewById(R.id.lw);
      if (normalLayout == null) {
        break missingId;
      }

      id = R.id.tn;
      TextView topBar = root.findViewById(R.id.tn);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.u3;
      TextView infoText = root.findViewById(R.id.u3);
      if (infoText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FolderPickerBinding((ConstraintLayout) root, backButton, bottomBar,
          folderGrid, guideline2, guideline4, nextLevelIcon, nextLevelRelativeLayout,
          rvLayout, normalLayout, topBar, infoText);
    }
    // Reached only through a break; getResourceName turns the recorded ID into its resource name
    // for the exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
