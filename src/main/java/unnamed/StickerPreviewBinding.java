/*
 * View binding for a layout that holds a background image, a preview image and a sticker
 * RecyclerView under a FrameLayout root. inflate builds the view tree and optionally attaches it
 * to parent. It then looks up each required child by ID in turn, returning the binding when all
 * are present and otherwise throwing with the name of the first missing ID.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * The type Sticker preview binding.
 * 贴纸预览绑定
 */
public final class StickerPreviewBinding implements ViewBinding {

    // 根视图
    @NonNull
    private final FrameLayout rootView;

    // 背景图片
    @NonNull
    public final AppCompatImageView backgroundImage;

    // 预览图片
    @NonNull
    public final AppCompatImageView previewImage;

    // 贴纸列表
    @NonNull
    public final RecyclerView stickerList;

    /**
     * Instantiates a new Sticker preview binding.
     *
     * @param rootView        the root view
     * @param backgroundImage the background image
     * @param previewImage    the preview image
     * @param stickerList     the sticker list
     */
    private StickerPreviewBinding(
        @NonNull FrameLayout rootView,
        @NonNull AppCompatImageView backgroundImage,
        @NonNull AppCompatImageView previewImage,
        @NonNull RecyclerView stickerList
    ) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.previewImage = previewImage;
        this.stickerList = stickerList;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static StickerPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StickerPreviewBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false still applies parent's layout params; the root is added by
        // hand below, and parent must be non-null when attachToParent is true or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.bd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        // id always holds the ID being looked up, so on failure it names the first view that was
        // not found.
        int id;
        id = R.id.dc;
        // 查找背景图片视图
        AppCompatImageView backgroundImage = root.findViewById(R.id.dc);
        if (backgroundImage != null) {
            id = R.id.dh;
            // 查找预览图片视图
            AppCompatImageView previewImage = root.findViewById(R.id.dh);
            if (previewImage != null) {
                id = R.id.om;
                // 查找贴纸列表视图
                RecyclerView stickerList = root.findViewById(R.id.om);
                if (stickerList != null) {
                    // The cast requires the layout's root to be a FrameLayout; any other root type
                    // throws ClassCastException.
                    return new StickerPreviewBinding((FrameLayout) root, backgroundImage, previewImage,
                        stickerList);
                }
            }
        }

        // getResourceName returns the full package:type/name form, which makes the error message
        // identify the exact view.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: "
            .concat(missingId));
    }
}
