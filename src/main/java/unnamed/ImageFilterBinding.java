/*
 * Holds typed references to the views of one inflated layout so callers avoid repeated lookups.
 * The static inflate methods inflate the layout, optionally attach it to a parent, and look up
 * each required view by ID in a fixed order. The first lookup that returns null stops the search
 * and raises a NullPointerException naming that ID's resource. Some looked-up views are only
 * checked for presence and get no field. Once built, every field is final and non-null, and
 * getRoot returns the layout's top-level ConstraintLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.widget.CustomTabLayout;
import com.jalralin.collagemaker.widget.StartPointSeekBar;

import instagramstory.instastory.storymaker.R;

/**
 * Binding class for resource layout/bm.
 */
public final class ImageFilterBinding implements ViewBinding {
  /**
   * Top-level view of the layout, exposed only through getRoot; inflate casts the inflated root to
   * ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView firstIcon;

  /**
   * itemList comes from ID c2 and secondList from ID i8; both are RecyclerViews, so tell them
   * apart by ID, not type.
   */
  @NonNull
  public final RecyclerView itemList;

  /**
   * startPointSeekBar (ID c3) and rangeSeekBar (ID sl) share the StartPointSeekBar type; only
   * their IDs distinguish them.
   */
  @NonNull
  public final StartPointSeekBar startPointSeekBar;

  @NonNull
  public final StartPointSeekBar rangeSeekBar;

  @NonNull
  public final AppCompatImageView secondIcon;

  @NonNull
  public final AppCompatImageView thirdIcon;

  @NonNull
  public final AppCompatImageView fourthIcon;

  @NonNull
  public final AppCompatImageView fifthIcon;

  @NonNull
  public final AppCompatImageView sixthIcon;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView subtitleText;

  /**
   * frameTwo is ID ky and frameOne is ID kd; the constructor takes them in a different order from
   * these declarations, so match arguments by name, not position.
   */
  @NonNull
  public final FrameLayout frameTwo;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final CustomTabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final View overlay;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View separatorLine;

  /**
   * Private, so instances come from the inflate methods; it stores each argument, and every
   * argument is a view inflate has already found non-null.
   */
  private ImageFilterBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView closeIcon,
      @NonNull LinearLayout buttonBar, @NonNull View divider, @NonNull AppCompatImageView firstIcon,
      @NonNull RecyclerView itemList, @NonNull StartPointSeekBar startPointSeekBar,
      @NonNull StartPointSeekBar rangeSeekBar, @NonNull AppCompatImageView secondIcon,
      @NonNull AppCompatImageView thirdIcon, @NonNull AppCompatImageView fourthIcon,
      @NonNull AppCompatImageView fifthIcon, @NonNull AppCompatImageView sixthIcon,
      @NonNull ConstraintLayout toolbarLayout, @NonNull ConstraintLayout bottomLayout,
      @NonNull TextView confirmText, @NonNull TextView subtitleText, @NonNull FrameLayout frameTwo,
      @NonNull RecyclerView secondList, @NonNull ConstraintLayout panelLayout,
      @NonNull CustomTabLayout tabLayout, @NonNull TextView titleText,
      @NonNull FrameLayout frameOne, @NonNull View overlay, @NonNull ConstraintLayout contentLayout,
      @NonNull View separatorLine) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.buttonBar = buttonBar;
    this.divider = divider;
    this.firstIcon = firstIcon;
    this.itemList = itemList;
    this.startPointSeekBar = startPointSeekBar;
    this.rangeSeekBar = rangeSeekBar;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.fifthIcon = fifthIcon;
    this.sixthIcon = sixthIcon;
    this.toolbarLayout = toolbarLayout;
    this.bottomLayout = bottomLayout;
    this.confirmText = confirmText;
    this.subtitleText = subtitleText;
    this.frameTwo = frameTwo;
    this.secondList = secondList;
    this.panelLayout = panelLayout;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.frameOne = frameOne;
    this.overlay = overlay;
    this.contentLayout = contentLayout;
    this.separatorLine = separatorLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same root on every call; when inflate was called without attaching, this is the
    // view the caller must add to a hierarchy.
    return rootView;
  }

  @NonNull
  public static ImageFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no container to produce layout
    // params from and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent build layout params for the root
    // while the returned view stays the layout root rather than the parent.
    View root = inflater.inflate(R.layout.bm, parent, false);
    // parent must be non-null whenever attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every view is required; the first missing one is reported by its resource name.
    int id;
    // The labeled block gives one exit path: each failed lookup breaks past the return below, and
    // id still holds the ID just tried.
    missingId: {
      // id is assigned before every lookup, so the error path reports exactly the view that was
      // missing.
      id = R.id.c1;
      TextView titleText = root.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.c2;
      RecyclerView itemList = root.findViewById(id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.c3;
      StartPointSeekBar startPointSeekBar = root.findViewById(id);
      if (startPointSeekBar == null) {
        break missingId;
      }

      id = R.id.c4;
      View divider = root.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.c5;
      TextView subtitleText = root.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.ch;
      // headerIcon (ID ch) must exist for inflation to succeed, although it is not passed to the
      // constructor.
      AppCompatImageView headerIcon = root.findViewById(id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.cy;
      AppCompatImageView firstIcon = root.findViewById(id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.dc;
      AppCompatImageView secondIcon = root.findViewById(id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.cz;
      AppCompatImageView thirdIcon = root.findViewById(id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.dh;
      AppCompatImageView fourthIcon = root.findViewById(id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = R.id.d3;
      AppCompatImageView fifthIcon = root.findViewById(id);
      if (fifthIcon == null) {
        break missingId;
      }

      id = R.id.d4;
      AppCompatImageView sixthIcon = root.findViewById(id);
      if (sixthIcon == null) {
        break missingId;
      }

      id = R.id.d8;
      ConstraintLayout toolbarLayout = root.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.i8;
      RecyclerView secondList = root.findViewById(id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.i9;
      View separatorLine = root.findViewById(id);
      if (separatorLine == null) {
        break missingId;
      }

      id = R.id.k9;
      ConstraintLayout contentLayout = root.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.k_;
      ConstraintLayout panelLayout = root.findViewById(id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.kd;
      FrameLayout frameOne = root.findViewById(id);
      if (frameOne == null) {
        break missingId;
      }

      id = R.id.kh;
      // headerLayout, optionsLayout and sliderLayout (IDs kh, kn, kx) are likewise presence checks
      // with no field.
      ConstraintLayout headerLayout = root.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.kn;
      ConstraintLayout optionsLayout = root.findViewById(id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.kx;
      ConstraintLayout sliderLayout = root.findViewById(id);
      if (sliderLayout == null) {
        break missingId;
      }

      id = R.id.ky;
      FrameLayout frameTwo = root.findViewById(id);
      if (frameTwo == null) {
        break missingId;
      }

      id = R.id.kb;
      ConstraintLayout bottomLayout = root.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.ny;
      // previewIcon (ID ny) is required but not stored.
      AppCompatImageView previewIcon = root.findViewById(id);
      if (previewIcon == null) {
        break missingId;
      }

      id = R.id.pn;
      // The AppCompatSeekBar at ID pn is required but not stored; the binding exposes only the two
      // StartPointSeekBars.
      AppCompatSeekBar intensitySeekBar = root.findViewById(id);
      if (intensitySeekBar == null) {
        break missingId;
      }

      id = R.id.re;
      View overlay = root.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.rf;
      AppCompatImageView closeIcon = root.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.sk;
      LinearLayout buttonBar = root.findViewById(id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.sl;
      StartPointSeekBar rangeSeekBar = root.findViewById(id);
      if (rangeSeekBar == null) {
        break missingId;
      }

      id = R.id.sm;
      CustomTabLayout tabLayout = root.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.td;
      // labelText, valueText, hintText and captionText (IDs td, te, u1, ta) are required but not
      // stored; only titleText, subtitleText and confirmText get fields.
      TextView labelText = root.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.te;
      TextView valueText = root.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.u1;
      TextView hintText = root.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.ta;
      TextView captionText = root.findViewById(id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.tb;
      // Last lookup; reaching the return means all 35 IDs resolved to views.
      TextView confirmText = root.findViewById(id);
      if (confirmText == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ImageFilterBinding((ConstraintLayout) root, closeIcon, buttonBar, divider,
          firstIcon, itemList, startPointSeekBar, rangeSeekBar, secondIcon, thirdIcon, fourthIcon,
          fifthIcon, sixthIcon, toolbarLayout, bottomLayout, confirmText, subtitleText, frameTwo,
          secondList, panelLayout, tabLayout, titleText, frameOne, overlay, contentLayout,
          separatorLine);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry name, e.g.
    // ending in id/c3 when the c3 seek bar is absent, and throws Resources.NotFoundException if
    // the ID is not a resource.
    String missingId =
        root.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, so the log shows which view
    // the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
