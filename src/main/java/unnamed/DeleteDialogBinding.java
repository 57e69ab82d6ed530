/*
 * Inflates the delete confirmation layout, optionally adds it to a parent, and wraps its
 * FrameLayout root together with the title, cancel and confirm views found by id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for the delete confirmation, layout R.layout.delete_dialog.
 */
public final class DeleteDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    private DeleteDialogBinding(@NonNull FrameLayout rootLayout, @NonNull TextView tvTitle,
            @NonNull TextView btnCancel, @NonNull TextView btnConfirm) {
        this.rootLayout = rootLayout;
        this.tvTitle = tvTitle;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the FrameLayout type itself, so callers need no cast to use the root as a
        // FrameLayout.
        return rootLayout;
    }

    @NonNull
    public static DeleteDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.delete_dialog, parent, false);
        // A null parent with attachToParent true throws NullPointerException here.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // The three views go to the constructor exactly as findViewById returns them, with no
        // check of their own. The root must be a FrameLayout, or this cast throws
        // ClassCastException.
        return new DeleteDialogBinding((FrameLayout) rootView, rootView.findViewById(R.id.delete_title),
                rootView.findViewById(R.id.delete_cancel), rootView.findViewById(R.id.delete_confirm));
    }
}
