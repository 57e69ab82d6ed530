/*
 * View binding for one layout. inflate creates the layout, looks up ten required child views by id
 * and passes them to the private constructor. The constructor stores them as public final fields
 * next to the ConstraintLayout root that getRoot returns. The one-argument inflate delegates with
 * no parent and no attachment. A layout lacking any of the ids fails at inflation with a
 * NullPointerException naming the missing resource, so a missing view surfaces at once instead of
 * at first use.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.jalralin.collagemaker.widget.StickerNestedScrollView;
import com.google.android.material.tabs.TabLayout;

import instagramstory.instastory.storymaker.R;

public final class StickerPanelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final AppCompatImageView firstImage;

    @NonNull
    public final AppCompatImageView secondImage;

    @NonNull
    public final AppCompatImageView thirdImage;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Filled from the constructor's divider parameter.
     */
    @NonNull
    public final View line2;

    @NonNull
    public final View spacer;

    @NonNull
    public final View overlay;

    @NonNull
    public final StickerNestedScrollView scrollView;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * Parameter order differs from field order. The call in inflate must pass views in exactly
     * this order, because several share the View type and a swap would still compile.
     */
    private StickerPanelBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView firstImage, @NonNull AppCompatImageView secondImage,
            @NonNull AppCompatImageView thirdImage, @NonNull FrameLayout container,
            @NonNull View divider, @NonNull View spacer,
            @NonNull StickerNestedScrollView scrollView, @NonNull TabLayout tabs,
            @NonNull View overlay, @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.container = container;
        this.line2 = divider;
        this.spacer = spacer;
        this.scrollView = scrollView;
        this.tabLayout = tabs;
        this.overlay = overlay;
        this.viewPager = pager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static StickerPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StickerPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets the parent supply only layout params;
        // attachment is then done by hand. A true flag with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.bw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Look up every required child; the last id tried names the one that is missing.
        int id;
        // Breaking out of this labeled block skips the return and lands on the error path below.
        missingId:
        {
            id = R.id.dc;
            AppCompatImageView firstImage = root.findViewById(id);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.gr;
            AppCompatImageView secondImage = root.findViewById(id);
            if (secondImage == null) {
                break missingId;
            }

            id = R.id.gs;
            AppCompatImageView thirdImage = root.findViewById(id);
            if (thirdImage == null) {
                break missingId;
            }

            id = R.id.kd;
            FrameLayout container = root.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.l9;
            View divider = root.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.lr;
            View spacer = root.findViewById(id);
            if (spacer == null) {
                break missingId;
            }

            id = R.id.pb;
            StickerNestedScrollView scrollView = root.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.rg;
            TabLayout tabs = root.findViewById(id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.rh;
            View overlay = root.findViewById(id);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.ue;
            ViewPager2 pager = root.findViewById(id);
            if (pager == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a layout whose root has another type fails
            // here with ClassCastException.
            return new StickerPanelBinding((ConstraintLayout) root, firstImage, secondImage,
                    thirdImage, container, divider, spacer, scrollView, tabs, overlay, pager);
        }
        // getResourceName returns the package:type/entry form. For example, a missing tab layout
        // leaves id at R.id.rg, and the message names that entry.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
