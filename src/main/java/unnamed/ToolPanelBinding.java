/*
 * Holds typed references to the views of layout R.layout.a3, so callers don't have to look them up
 * again. inflate creates the view tree and optionally adds it to a parent. It then looks up every
 * required child by id in one fixed order and passes all of them, positionally, to the private
 * constructor. The first lookup that returns null ends the sequence with a NullPointerException
 * naming that id. After construction the fields never change. The root must be a ConstraintLayout,
 * and the same object backs both getRoot and panelSix.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalralin.baseutils.widget.SpeedRecyclerView;
import com.jalralin.collagemaker.widget.ColorSelectionView;
import com.jalralin.collagemaker.widget.LoadingView;

import instagramstory.instastory.storymaker.R;

public final class ToolPanelBinding implements ViewBinding {
    /**
     * Outermost view of the inflated layout, returned by getRoot; the same object is also stored
     * in panelSix.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Found under id R.id.da.
     */
    @NonNull
    public final AppCompatImageView firstImage;

    /**
     * Found under id R.id.dd.
     */
    @NonNull
    public final AppCompatImageView secondImage;

    /**
     * Found under id R.id.de.
     */
    @NonNull
    public final AppCompatImageView thirdImage;

    /**
     * Found under id R.id.eh.
     */
    @NonNull
    public final AppCompatImageView fourthImage;

    /**
     * Found under id R.id.ej; it is typed only as View, so a view of any class under that id is
     * accepted.
     */
    @NonNull
    public final View divider;

    /**
     * Found under id R.id.el.
     */
    @NonNull
    public final AppCompatImageView fifthImage;

    /**
     * Found under id R.id.ep.
     */
    @NonNull
    public final AppCompatImageView sixthImage;

    /**
     * Found under id R.id.eq.
     */
    @NonNull
    public final ConstraintLayout panelOne;

    /**
     * Found under id R.id.er.
     */
    @NonNull
    public final ConstraintLayout panelTwo;

    /**
     * Found under id R.id.f2.
     */
    @NonNull
    public final AppCompatImageView seventhImage;

    /**
     * Found under id R.id.f3.
     */
    @NonNull
    public final ConstraintLayout panelThree;

    /**
     * Found under id R.id.f_.
     */
    @NonNull
    public final AppCompatImageView eighthImage;

    /**
     * Found under id R.id.fg.
     */
    @NonNull
    public final AppCompatImageView ninthImage;

    /**
     * Found under id R.id.il.
     */
    @NonNull
    public final FrameLayout frameOne;

    /**
     * Found under id R.id.im.
     */
    @NonNull
    public final FrameLayout frameTwo;

    /**
     * Found under id R.id.in.
     */
    @NonNull
    public final FrameLayout frameThree;

    /**
     * Found under id R.id.ip.
     */
    @NonNull
    public final FrameLayout frameFour;

    /**
     * Found under id R.id.j5; once a ViewStub inflates it removes itself from the hierarchy, so
     * this reference then points at a view that is no longer shown.
     */
    @NonNull
    public final ViewStub stubOne;

    /**
     * Found under id R.id.j6, with the same ViewStub behavior as stubOne.
     */
    @NonNull
    public final ViewStub stubTwo;

    /**
     * Found under id R.id.k4.
     */
    @NonNull
    public final AppCompatImageView tenthImage;

    /**
     * Found under id R.id.kf.
     */
    @NonNull
    public final FrameLayout frameFive;

    /**
     * Found under id R.id.ks.
     */
    @NonNull
    public final ConstraintLayout panelFour;

    /**
     * Found under id R.id.kt.
     */
    @NonNull
    public final ConstraintLayout panelFive;

    /**
     * Found under id R.id.lk.
     */
    @NonNull
    public final LoadingView loadingView;

    /**
     * Found under id R.id.ls.
     */
    @NonNull
    public final View overlayOne;

    /**
     * Found under id R.id.lt.
     */
    @NonNull
    public final View overlayTwo;

    /**
     * Found under id R.id.n3.
     */
    @NonNull
    public final AppCompatImageView badgeImage;

    /**
     * Found under id R.id.om.
     */
    @NonNull
    public final SpeedRecyclerView recyclerView;

    /**
     * Not looked up by id; inflate passes the root layout for this slot, so this is the same
     * object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout panelSix;

    /**
     * Found under id R.id.qo.
     */
    @NonNull
    public final Space spacer;

    /**
     * Found under id R.id.tl.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Found under id R.id.tu.
     */
    @NonNull
    public final TextView subtitleText;

    /**
     * Found under id R.id.tv.
     */
    @NonNull
    public final TextView labelText;

    /**
     * Found under id R.id.tw.
     */
    @NonNull
    public final TextView captionText;

    /**
     * Found under id R.id.u3.
     */
    @NonNull
    public final TextView footerText;

    /**
     * Called only from inflate, after every lookup has been checked non-null. Arguments are
     * positional, and many neighbors share a type, so a swapped pair in the call would still
     * compile but bind the wrong views.
     */
    private ToolPanelBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatImageView firstImage,
            @NonNull AppCompatImageView secondImage,
            @NonNull AppCompatImageView thirdImage,
            @NonNull AppCompatImageView fourthImage,
            @NonNull View divider,
            @NonNull AppCompatImageView fifthImage,
            @NonNull AppCompatImageView sixthImage,
            @NonNull ConstraintLayout panelOne,
            @NonNull ConstraintLayout panelTwo,
            @NonNull AppCompatImageView seventhImage,
            @NonNull ConstraintLayout panelThree,
            @NonNull AppCompatImageView eighthImage,
            @NonNull AppCompatImageView ninthImage,
            @NonNull ColorSelectionView colorSelectionView,
            @NonNull FrameLayout frameOne,
            @NonNull FrameLayout frameTwo,
            @NonNull FrameLayout frameThree,
            @NonNull FrameLayout frameFour,
            @NonNull ViewStub stubOne,
            @NonNull ViewStub stubTwo,
            @NonNull AppCompatImageView extraImageOne,
            @NonNull AppCompatImageView extraImageTwo,
            @NonNull AppCompatImageView tenthImage,
            @NonNull ConstraintLayout extraLayoutOne,
            @NonNull FrameLayout frameFive,
            @NonNull ConstraintLayout panelFour,
            @NonNull ConstraintLayout panelFive,
            @NonNull ConstraintLayout extraLayoutTwo,
            @NonNull LoadingView loadingView,
            @NonNull View overlayOne,
            @NonNull View overlayTwo,
            @NonNull AppCompatImageView badgeImage,
            @NonNull ProgressBar progressBar,
            @NonNull SpeedRecyclerView recyclerView,
            @NonNull ConstraintLayout panelSix,
            @NonNull Space spacer,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView labelText,
            @NonNull TextView captionText,
            @NonNull TextView footerText
    ) {
        this.rootLayout = rootLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.divider = divider;
        this.fifthImage = fifthImage;
        this.sixthImage = sixthImage;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.seventhImage = seventhImage;
        this.panelThree = panelThree;
        this.eighthImage = eighthImage;
        this.ninthImage = ninthImage;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.frameFour = frameFour;
        this.stubOne = stubOne;
        this.stubTwo = stubTwo;
        this.tenthImage = tenthImage;
        this.frameFive = frameFive;
        this.panelFour = panelFour;
        this.panelFive = panelFive;
        this.loadingView = loadingView;
        this.overlayOne = overlayOne;
        this.overlayTwo = overlayTwo;
        this.badgeImage = badgeImage;
        this.recyclerView = recyclerView;
        this.panelSix = panelSix;
        this.spacer = spacer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.captionText = captionText;
        this.footerText = footerText;
    }

    /**
     * Returns the outermost view; callers must attach it themselves unless inflate was asked to
     * add it to a parent.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Passes no parent, so the root's layout attributes are not resolved against any parent and
     * nothing is attached.
     */
    @NonNull
    public static ToolPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: a true attachToParent needs a non-null parent.
     */
    @NonNull
    public static ToolPanelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false even when attaching, so inflate returns the layout root rather
        // than parent, while a given parent still supplies the root's layout params.
        View rootView = inflater.inflate(R.layout.a3, parent, false);
        // With a null parent and a true flag, addView throws NullPointerException before any
        // lookup runs.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Holds the id currently being searched, so the code after the block can report which one
        // was absent.
        int id;
        // Leaves the block with the id of the first required view that is missing.
        missingId:
        {
            // Lookups run in this order, and findViewById searches rootView and all its
            // descendants. When several views are missing, only the first in this order is
            // reported.
            id = R.id.da;
            // findViewById is generic, so the cast to the declared type happens at this
            // assignment; a view of another class under the id throws ClassCastException instead
            // of taking the missing-view path.
            AppCompatImageView firstImage = rootView.findViewById(R.id.da);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.dd;
            AppCompatImageView secondImage = rootView.findViewById(R.id.dd);
            if (secondImage == null) {
                break missingId;
            }

            id = R.id.de;
            AppCompatImageView thirdImage = rootView.findViewById(R.id.de);
            if (thirdImage == null) {
                break missingId;
            }

            id = R.id.eh;
            AppCompatImageView fourthImage = rootView.findViewById(R.id.eh);
            if (fourthImage == null) {
                break missingId;
            }

            id = R.id.ej;
            View divider = rootView.findViewById(R.id.ej);
            if (divider == null) {
                break missingId;
            }

            id = R.id.el;
            AppCompatImageView fifthImage = rootView.findViewById(R.id.el);
            if (fifthImage == null) {
                break missingId;
            }

            id = R.id.ep;
            AppCompatImageView sixthImage = rootView.findViewById(R.id.ep);
            if (sixthImage == null) {
                break missingId;
            }

            id = R.id.eq;
            ConstraintLayout panelOne = rootView.findViewById(R.id.eq);
            if (panelOne == null) {
                break missingId;
            }

            id = R.id.er;
            ConstraintLayout panelTwo = rootView.findViewById(R.id.er);
            if (panelTwo == null) {
                break missingId;
            }

            id = R.id.f2;
            AppCompatImageView seventhImage = rootView.findViewById(R.id.f2);
            if (seventhImage == null) {
                break missingId;
            }

            id = R.id.f3;
            ConstraintLayout panelThree = rootView.findViewById(R.id.f3);
            if (panelThree == null) {
                break missingId;
            }

            id = R.id.f_;
            AppCompatImageView eighthImage = rootView.findViewById(R.id.f_);
            if (eighthImage == null) {
                break missingId;
            }

            id = R.id.fg;
            AppCompatImageView ninthImage = rootView.findViewById(R.id.fg);
            if (ninthImage == null) {
                break missingId;
            }

            // This lookup and the ones after it can end inflation just like the earlier ones.
            id = R.id.gb;
            ColorSelectionView colorSelectionView = rootView.findViewById(R.id.gb);
            if (colorSelectionView == null) {
                break missingId;
            }

            id = R.id.il;
            FrameLayout frameOne = rootView.findViewById(R.id.il);
            if (frameOne == null) {
                break missingId;
            }

            id = R.id.im;
            FrameLayout frameTwo = rootView.findViewById(R.id.im);
            if (frameTwo == null) {
                break missingId;
            }

            id = R.id.in;
            FrameLayout frameThree = rootView.findViewById(R.id.in);
            if (frameThree == null) {
                break missingId;
            }

            id = R.id.ip;
            FrameLayout frameFour = rootView.findViewById(R.id.ip);
            if (frameFour == null) {
                break missingId;
            }

            // findViewById finds a ViewStub only while it is not yet inflated, which is always
            // true right after inflating the layout.
            id = R.id.j5;
            ViewStub stubOne = rootView.findViewById(R.id.j5);
            if (stubOne == null) {
                break missingId;
            }

            id = R.id.j6;
            ViewStub stubTwo = rootView.findViewById(R.id.j6);
            if (stubTwo == null) {
                break missingId;
            }

            id = R.id.k1;
            AppCompatImageView extraImageOne = rootView.findViewById(R.id.k1);
            if (extraImageOne == null) {
                break missingId;
            }

            id = R.id.k2;
            AppCompatImageView extraImageTwo = rootView.findViewById(R.id.k2);
            if (extraImageTwo == null) {
                break missingId;
            }

            id = R.id.k4;
            AppCompatImageView tenthImage = rootView.findViewById(R.id.k4);
            if (tenthImage == null) {
                break missingId;
            }

            id = R.id.kd;
            ConstraintLayout extraLayoutOne = rootView.findViewById(R.id.kd);
            if (extraLayoutOne == null) {
                break missingId;
            }

            id = R.id.kf;
            FrameLayout frameFive = rootView.findViewById(R.id.kf);
            if (frameFive == null) {
                break missingId;
            }

            id = R.id.ks;
            ConstraintLayout panelFour = rootView.findViewById(R.id.ks);
            if (panelFour == null) {
                break missingId;
            }

            id = R.id.kt;
            ConstraintLayout panelFive = rootView.findViewById(R.id.kt);
            if (panelFive == null) {
                break missingId;
            }

            id = R.id.l1;
            ConstraintLayout extraLayoutTwo = rootView.findViewById(R.id.l1);
            if (extraLayoutTwo == null) {
                break missingId;
            }

            id = R.id.lk;
            LoadingView loadingView = rootView.findViewById(R.id.lk);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.ls;
            View overlayOne = rootView.findViewById(R.id.ls);
            if (overlayOne == null) {
                break missingId;
            }

            id = R.id.lt;
            View overlayTwo = rootView.findViewById(R.id.lt);
            if (overlayTwo == null) {
                break missingId;
            }

            id = R.id.n3;
            AppCompatImageView badgeImage = rootView.findViewById(R.id.n3);
            if (badgeImage == null) {
                break missingId;
            }

            // Typed as the platform ProgressBar, so any ProgressBar subclass under this id is
            // accepted.
            id = R.id.o6;
            ProgressBar progressView = rootView.findViewById(R.id.o6);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.om;
            SpeedRecyclerView recyclerView = rootView.findViewById(R.id.om);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast once here and reused for both the root slot and the panelSix slot.
            // Because this cast runs before the remaining lookups, a root that is not a
            // ConstraintLayout throws ClassCastException even when later views are also missing.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.qo;
            Space spacer = rootView.findViewById(R.id.qo);
            if (spacer == null) {
                break missingId;
            }

            id = R.id.tl;
            TextView titleText = rootView.findViewById(R.id.tl);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tu;
            TextView subtitleText = rootView.findViewById(R.id.tu);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.tv;
            TextView labelText = rootView.findViewById(R.id.tv);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.tw;
            TextView captionText = rootView.findViewById(R.id.tw);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.u3;
            TextView footerText = rootView.findViewById(R.id.u3);
            if (footerText == null) {
                break missingId;
            }

            // The argument order mirrors the constructor's parameter list; rootLayout appears
            // twice and fills both the root and the panelSix slots.
            return new ToolPanelBinding(rootLayout, firstImage, secondImage, thirdImage,
                    fourthImage, divider, fifthImage, sixthImage, panelOne, panelTwo, seventhImage, panelThree,
                    eighthImage, ninthImage, colorSelectionView, frameOne, frameTwo, frameThree, frameFour, stubOne,
                    stubTwo, extraImageOne, extraImageTwo, tenthImage, extraLayoutOne, frameFive, panelFour, panelFive,
                    extraLayoutTwo, loadingView, overlayOne, overlayTwo, badgeImage, progressView, recyclerView,
                    rootLayout, spacer, titleText, subtitleText, labelText, captionText, footerText);
        }
        // Reached only through a break, with id holding the failed lookup's id; for example, if
        // R.id.dd is absent, firstImage was found and the message names dd as package:id/dd.
        String missingId = rootView.getResources().getResourceName(id);
        // The inflated view is dropped, but if attachToParent was true it has already been added
        // to parent and stays there.
        throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
    }
}
