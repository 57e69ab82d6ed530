/*
 * Turns the edit_layout_view layout into twenty-one typed view fields plus the root. inflate
 * builds the tree detached and adds it to a parent when asked. It then looks the views up one at a
 * time inside a labeled block, storing each id before its lookup. The first null lookup breaks out
 * with that id, which becomes a NullPointerException message. The private constructor runs only
 * when every lookup succeeds, so a half-filled binding is never returned. Callers use the public
 * fields directly and reach the root through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for layout R.layout.edit_layout_view, the page EditLayoutView shows: background,
 * items and swap overlay stacked, with the image, sticker and text selection toolbars above them.
 * Every field is filled by inflate, or inflate throws, so none is null.
 */
public final class EditLayoutViewBinding implements ViewBinding {
    /**
     * Kept private and handed out only as a View through getRoot; it is the inflated root after
     * inflate's FrameLayout cast.
     */
    @NonNull
    private final FrameLayout rootLayout;

    /**
     * Comes from R.id.edit_preview_layout, the first lookup. If it is absent no later id is tried,
     * so the exception names this one even when others are missing too.
     */
    @NonNull
    public final FrameLayout previewLayout;

    @NonNull
    public final BackgroundView backgroundView;

    /**
     * Comes from R.id.edit_item_view, third in the order, between the background view and the swap
     * overlay.
     */
    @NonNull
    public final ItemView itemView;

    /**
     * Comes from R.id.edit_swap_overlap_view, the last of the four stacked views checked before
     * the toolbars.
     */
    @NonNull
    public final SwapOverlapView swapOverlapView;

    /**
     * Each of the three toolbar layouts is looked up before its own buttons, so a missing toolbar
     * is reported ahead of any of them.
     */
    @NonNull
    public final LinearLayout layoutImageSelection;

    @NonNull
    public final AppCompatImageView btnImageReplace;

    @NonNull
    public final AppCompatImageView btnImageFilter;

    @NonNull
    public final AppCompatImageView btnImageDelete;

    /**
     * Named without the Image prefix but bound from R.id.edit_image_flip; the sticker toolbar's
     * flip is the separate btnStickerFlip.
     */
    @NonNull
    public final AppCompatImageView btnFlip;

    @NonNull
    public final AppCompatImageView btnRotate;

    /**
     * Followed by four sticker buttons, against five each for the image and text toolbars; the
     * sticker group has no delete field of its own.
     */
    @NonNull
    public final LinearLayout layoutStickerSelection;

    @NonNull
    public final AppCompatImageView btnStickerTop;

    @NonNull
    public final AppCompatImageView btnStickerBottom;

    @NonNull
    public final AppCompatImageView btnStickerCopy;

    @NonNull
    public final AppCompatImageView btnStickerFlip;

    /**
     * Checked after the whole sticker group, so a missing text toolbar is reported only when every
     * image and sticker view was found.
     */
    @NonNull
    public final LinearLayout layoutTextSelection;

    @NonNull
    public final AppCompatImageView btnTextEdit;

    @NonNull
    public final AppCompatImageView btnTextCopy;

    @NonNull
    public final AppCompatImageView btnTextTop;

    @NonNull
    public final AppCompatImageView btnTextBottom;

    /**
     * The last field and the last lookup; once it is found the constructor runs.
     */
    @NonNull
    public final AppCompatImageView btnTextDelete;

    /**
     * Only inflate calls this. Arguments are positional and must stay in step with the call below.
     */
    private EditLayoutViewBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull FrameLayout previewLayout,
            @NonNull BackgroundView backgroundView,
            @NonNull ItemView itemView,
            @NonNull SwapOverlapView swapOverlapView,
            @NonNull LinearLayout layoutImageSelection,
            @NonNull AppCompatImageView btnImageReplace,
            @NonNull AppCompatImageView btnImageFilter,
            @NonNull AppCompatImageView btnImageDelete,
            @NonNull AppCompatImageView btnFlip,
            @NonNull AppCompatImageView btnRotate,
            @NonNull LinearLayout layoutStickerSelection,
            @NonNull AppCompatImageView btnStickerTop,
            @NonNull AppCompatImageView btnStickerBottom,
            @NonNull AppCompatImageView btnStickerCopy,
            @NonNull AppCompatImageView btnStickerFlip,
            @NonNull LinearLayout layoutTextSelection,
            @NonNull AppCompatImageView btnTextEdit,
            @NonNull AppCompatImageView btnTextCopy,
            @NonNull AppCompatImageView btnTextTop,
            @NonNull AppCompatImageView btnTextBottom,
            @NonNull AppCompatImageView btnTextDelete
    ) {
        // Plain copies in parameter order. Nothing is looked up or checked here, because inflate
        // has already done that.
        this.rootLayout = rootLayout;
        this.previewLayout = previewLayout;
        this.backgroundView = backgroundView;
        this.itemView = itemView;
        this.swapOverlapView = swapOverlapView;
        this.layoutImageSelection = layoutImageSelection;
        this.btnImageReplace = btnImageReplace;
        this.btnImageFilter = btnImageFilter;
        this.btnImageDelete = btnImageDelete;
        this.btnFlip = btnFlip;
        this.btnRotate = btnRotate;
        this.layoutStickerSelection = layoutStickerSelection;
        this.btnStickerTop = btnStickerTop;
        this.btnStickerBottom = btnStickerBottom;
        this.btnStickerCopy = btnStickerCopy;
        this.btnStickerFlip = btnStickerFlip;
        this.layoutTextSelection = layoutTextSelection;
        this.btnTextEdit = btnTextEdit;
        this.btnTextCopy = btnTextCopy;
        this.btnTextTop = btnTextTop;
        this.btnTextBottom = btnTextBottom;
        this.btnTextDelete = btnTextDelete;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Typed as View, so a caller that wants FrameLayout methods on the root must cast it,
        // though the stored field is a FrameLayout.
        return rootLayout;
    }

    @NonNull
    public static EditLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent, so root layout params from the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditLayoutViewBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached and then added manually when attachToParent is true. A null parent
        // with attachToParent true throws NullPointerException.
        View rootView = inflater.inflate(R.layout.edit_layout_view, parent, false);
        // The root is attached before any lookup, so if a view then turns out to be missing, the
        // exception leaves it already added to parent.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Declared outside the labeled block so it still holds the failing id after a break.
        int id;
        // Leaves the block with the id of the first required view that is missing.
        missingId:
        {
            // Views are checked in this order, and only the first missing one is reported.
            id = R.id.edit_preview_layout;
            // Each lookup repeats the id just stored; changing one without the other would make
            // the message name a different view than the one that failed.
            FrameLayout previewLayout = rootView.findViewById(R.id.edit_preview_layout);
            if (previewLayout == null) {
                break missingId;
            }

            id = R.id.edit_background_view;
            // Second lookup; once previewLayout is found, a missing background view is the one
            // reported.
            BackgroundView backgroundView = rootView.findViewById(R.id.edit_background_view);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.edit_item_view;
            ItemView itemView = rootView.findViewById(R.id.edit_item_view);
            if (itemView == null) {
                break missingId;
            }

            id = R.id.edit_swap_overlap_view;
            SwapOverlapView swapOverlapView = rootView.findViewById(R.id.edit_swap_overlap_view);
            if (swapOverlapView == null) {
                break missingId;
            }

            // The image toolbar group starts here: its layout, then replace, filter, delete, flip
            // and rotate.
            id = R.id.edit_image_selection;
            LinearLayout layoutImageSelection = rootView.findViewById(R.id.edit_image_selection);
            if (layoutImageSelection == null) {
                break missingId;
            }

            id = R.id.edit_image_replace;
            AppCompatImageView btnImageReplace = rootView.findViewById(R.id.edit_image_replace);
            if (btnImageReplace == null) {
                break missingId;
            }

            id = R.id.edit_image_filter;
            AppCompatImageView btnImageFilter = rootView.findViewById(R.id.edit_image_filter);
            if (btnImageFilter == null) {
                break missingId;
            }

            id = R.id.edit_image_delete;
            AppCompatImageView btnImageDelete = rootView.findViewById(R.id.edit_image_delete);
            if (btnImageDelete == null) {
                break missingId;
            }

            // This is edit_image_flip, not edit_sticker_flip, which is looked up later for
            // btnStickerFlip.
            id = R.id.edit_image_flip;
            AppCompatImageView btnFlip = rootView.findViewById(R.id.edit_image_flip);
            if (btnFlip == null) {
                break missingId;
            }

            id = R.id.edit_image_rotate;
            AppCompatImageView btnRotate = rootView.findViewById(R.id.edit_image_rotate);
            if (btnRotate == null) {
                break missingId;
            }

            // The sticker group follows the image one: its layout, then top, bottom, copy and
            // flip.
            id = R.id.edit_sticker_selection;
            LinearLayout layoutStickerSelection = rootView.findViewById(R.id.edit_sticker_selection);
            if (layoutStickerSelection == null) {
                break missingId;
            }

            id = R.id.edit_sticker_top;
            AppCompatImageView btnStickerTop = rootView.findViewById(R.id.edit_sticker_top);
            if (btnStickerTop == null) {
                break missingId;
            }

            id = R.id.edit_sticker_bottom;
            AppCompatImageView btnStickerBottom = rootView.findViewById(R.id.edit_sticker_bottom);
            if (btnStickerBottom == null) {
                break missingId;
            }

            id = R.id.edit_sticker_copy;
            AppCompatImageView btnStickerCopy = rootView.findViewById(R.id.edit_sticker_copy);
            if (btnStickerCopy == null) {
                break missingId;
            }

            id = R.id.edit_sticker_flip;
            AppCompatImageView btnStickerFlip = rootView.findViewById(R.id.edit_sticker_flip);
            if (btnStickerFlip == null) {
                break missingId;
            }

            // The text group comes last: its layout, then edit, copy, top, bottom and delete.
            id = R.id.edit_text_selection;
            LinearLayout layoutTextSelection = rootView.findViewById(R.id.edit_text_selection);
            if (layoutTextSelection == null) {
                break missingId;
            }

            id = R.id.edit_text_edit;
            AppCompatImageView btnTextEdit = rootView.findViewById(R.id.edit_text_edit);
            if (btnTextEdit == null) {
                break missingId;
            }

            id = R.id.edit_text_copy;
            AppCompatImageView btnTextCopy = rootView.findViewById(R.id.edit_text_copy);
            if (btnTextCopy == null) {
                break missingId;
            }

            id = R.id.edit_text_top;
            AppCompatImageView btnTextTop = rootView.findViewById(R.id.edit_text_top);
            if (btnTextTop == null) {
                break missingId;
            }

            id = R.id.edit_text_bottom;
            AppCompatImageView btnTextBottom = rootView.findViewById(R.id.edit_text_bottom);
            if (btnTextBottom == null) {
                break missingId;
            }

            // Final lookup. Passing it leads straight to the constructor, and failing it reports
            // edit_text_delete.
            id = R.id.edit_text_delete;
            AppCompatImageView btnTextDelete = rootView.findViewById(R.id.edit_text_delete);
            if (btnTextDelete == null) {
                break missingId;
            }

            // The layout's root element must be a FrameLayout, or this cast throws
            // ClassCastException.
            return new EditLayoutViewBinding((FrameLayout) rootView, previewLayout, backgroundView,
                    itemView, swapOverlapView, layoutImageSelection, btnImageReplace, btnImageFilter,
                    btnImageDelete, btnFlip, btnRotate, layoutStickerSelection, btnStickerTop,
                    btnStickerBottom, btnStickerCopy, btnStickerFlip, layoutTextSelection, btnTextEdit,
                    btnTextCopy, btnTextTop, btnTextBottom, btnTextDelete);
        }
        // Resolves the failing id to its "package:id/entry" name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only a break reaches this line, because the labeled block ends in a return.
        // NullPointerException is unchecked, so callers of inflate declare nothing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
