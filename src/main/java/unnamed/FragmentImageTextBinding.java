/*
 * Inflates R.layout.fragment_image_text and resolves each required child by id into a final field,
 * so callers reach views through the binding instead of searching the tree. inflate runs the
 * lookups one by one in a fixed order, each first recording the id it is about to check; a null
 * result breaks out of the labelled block, and the recorded id is turned into a resource name for
 * a NullPointerException. Only when every lookup succeeds does it call the private constructor,
 * which copies the views into fields that are then never reassigned.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for layout R.layout.fragment_image_text. The tab bar of the text editor and its five panels: keyboard, font, color, size and other.
 */
public final class FragmentImageTextBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; it is the inflated layout root, cast to
     * LinearLayout in inflate.
     */
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Resolved from R.id.dh, the first id inflate checks, so a layout missing it reports that id
     * before any other.
     */
    @NonNull
    public final AppCompatImageView btnCancel;

    /**
     * Resolved from R.id.e5; the tab buttons and selection views alternate in the lookup order, as
     * they do in the constructor's parameters.
     */
    @NonNull
    public final AppCompatImageView btnKeyboard;

    /**
     * Typed only as View, so any widget with R.id.selection_keyboard satisfies the lookup; the
     * same holds for every selection field.
     */
    @NonNull
    public final View selectionKeyboard;

    @NonNull
    public final AppCompatImageView btnFont;

    @NonNull
    public final View selectionFont;

    @NonNull
    public final AppCompatImageView btnColor;

    @NonNull
    public final View selectionColor;

    @NonNull
    public final AppCompatImageView btnSize;

    @NonNull
    public final View selectionSize;

    @NonNull
    public final AppCompatImageView btnOther;

    @NonNull
    public final View selectionOther;

    /**
     * Resolved from R.id.dc, the last lookup before the panels, after the five button and
     * selection pairs.
     */
    @NonNull
    public final AppCompatImageView btnApply;

    /**
     * The one field with a custom view type from this package; all the others are platform or
     * AndroidX widgets.
     */
    @NonNull
    public final KeyboardPanelLayout layoutKeyboard;

    /**
     * Checked right after layoutKeyboard and before the four buttons resolved from R.id.di,
     * R.id.df, R.id.e4 and R.id.db.
     */
    @NonNull
    public final LinearLayout layoutFont;

    @NonNull
    public final AppCompatImageView btnCapital;

    @NonNull
    public final AppCompatImageView btnBold;

    @NonNull
    public final AppCompatImageView btnItalic;

    @NonNull
    public final AppCompatImageView btnAlign;

    /**
     * Typed as RecyclerView; its adapter and layout manager are not set here.
     */
    @NonNull
    public final RecyclerView fontRecyclerView;

    @NonNull
    public final RecyclerView colorRecyclerView;

    @NonNull
    public final LinearLayout layoutSize;

    /**
     * One of two AppCompatSeekBar fields; the other is spaceSeekBar, so swapping them in the
     * constructor call would still compile.
     */
    @NonNull
    public final AppCompatSeekBar sizeSeekBar;

    @NonNull
    public final LinearLayout layoutOther;

    /**
     * Resolved from R.id.e9; with btnLetterspace (R.id.e8) and btnBg (R.id.de) it forms the last
     * three button and selection pairs checked.
     */
    @NonNull
    public final AppCompatImageView btnLinespace;

    @NonNull
    public final View selectionLinespace;

    @NonNull
    public final AppCompatImageView btnLetterspace;

    @NonNull
    public final View selectionLetterspace;

    @NonNull
    public final AppCompatImageView btnBg;

    @NonNull
    public final View selectionBg;

    @NonNull
    public final AppCompatSeekBar spaceSeekBar;

    /**
     * The last lookup in inflate; reaching its check means every earlier view was found.
     */
    @NonNull
    public final RecyclerView textBgRecyclerView;

    private FragmentImageTextBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull AppCompatImageView btnCancel,
            @NonNull AppCompatImageView btnKeyboard,
            @NonNull View selectionKeyboard,
            @NonNull AppCompatImageView btnFont,
            @NonNull View selectionFont,
            @NonNull AppCompatImageView btnColor,
            @NonNull View selectionColor,
            @NonNull AppCompatImageView btnSize,
            @NonNull View selectionSize,
            @NonNull AppCompatImageView btnOther,
            @NonNull View selectionOther,
            @NonNull AppCompatImageView btnApply,
            @NonNull KeyboardPanelLayout layoutKeyboard,
            @NonNull LinearLayout layoutFont,
            @NonNull AppCompatImageView btnCapital,
            @NonNull AppCompatImageView btnBold,
            @NonNull AppCompatImageView btnItalic,
            @NonNull AppCompatImageView btnAlign,
            @NonNull RecyclerView fontRecyclerView,
            @NonNull RecyclerView colorRecyclerView,
            @NonNull LinearLayout layoutSize,
            @NonNull AppCompatSeekBar sizeSeekBar,
            @NonNull LinearLayout layoutOther,
            @NonNull AppCompatImageView btnLinespace,
            @NonNull View selectionLinespace,
            @NonNull AppCompatImageView btnLetterspace,
            @NonNull View selectionLetterspace,
            @NonNull AppCompatImageView btnBg,
            @NonNull View selectionBg,
            @NonNull AppCompatSeekBar spaceSeekBar,
            @NonNull RecyclerView textBgRecyclerView
    ) {
        // Each argument goes into the field of the same name without checks; the nulls were
        // already ruled out by inflate.
        this.rootLayout = rootLayout;
        this.btnCancel = btnCancel;
        this.btnKeyboard = btnKeyboard;
        this.selectionKeyboard = selectionKeyboard;
        this.btnFont = btnFont;
        this.selectionFont = selectionFont;
        this.btnColor = btnColor;
        this.selectionColor = selectionColor;
        this.btnSize = btnSize;
        this.selectionSize = selectionSize;
        this.btnOther = btnOther;
        this.selectionOther = selectionOther;
        this.btnApply = btnApply;
        this.layoutKeyboard = layoutKeyboard;
        this.layoutFont = layoutFont;
        this.btnCapital = btnCapital;
        this.btnBold = btnBold;
        this.btnItalic = btnItalic;
        this.btnAlign = btnAlign;
        this.fontRecyclerView = fontRecyclerView;
        this.colorRecyclerView = colorRecyclerView;
        this.layoutSize = layoutSize;
        this.sizeSeekBar = sizeSeekBar;
        this.layoutOther = layoutOther;
        this.btnLinespace = btnLinespace;
        this.selectionLinespace = selectionLinespace;
        this.btnLetterspace = btnLetterspace;
        this.selectionLetterspace = selectionLetterspace;
        this.btnBg = btnBg;
        this.selectionBg = selectionBg;
        this.spaceSeekBar = spaceSeekBar;
        this.textBgRecyclerView = textBgRecyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the inflated layout root, not the parent passed to inflate, even when the root
        // was attached to that parent.
        return rootLayout;
    }

    @NonNull
    public static FragmentImageTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes have no parent to build
        // LayoutParams from and the caller must add the view to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentImageTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false even when attachToParent is true: the inflater then returns the
        // layout root rather than the parent, while a non-null parent still supplies the root's
        // LayoutParams.
        View rootView = inflater.inflate(R.layout.fragment_image_text, parent, false);
        if (attachToParent) {
            // Attaching by hand keeps rootView the layout root; attachToParent true requires a
            // non-null parent.
            parent.addView(rootView);
        }
        // Holds the id of the lookup in progress; it is assigned before each findViewById so that,
        // after a break, it still names the view that was missing.
        int id;
        // Leaves the block with the id of the first required view that is missing.
        missingId:
        {
            // Lookups stop at the first null, so when several views are missing only the earliest
            // in this order is reported; e.g. lacking both R.id.dk and R.id.f1 gives the error for
            // R.id.dk.
            id = R.id.dh;
            AppCompatImageView btnCancel = rootView.findViewById(R.id.dh);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.e5;
            AppCompatImageView btnKeyboard = rootView.findViewById(R.id.e5);
            if (btnKeyboard == null) {
                break missingId;
            }

            id = R.id.selection_keyboard;
            View selectionKeyboard = rootView.findViewById(R.id.selection_keyboard);
            if (selectionKeyboard == null) {
                break missingId;
            }

            id = R.id.dy;
            AppCompatImageView btnFont = rootView.findViewById(R.id.dy);
            if (btnFont == null) {
                break missingId;
            }

            id = R.id.selection_font;
            View selectionFont = rootView.findViewById(R.id.selection_font);
            if (selectionFont == null) {
                break missingId;
            }

            id = R.id.dk;
            AppCompatImageView btnColor = rootView.findViewById(R.id.dk);
            if (btnColor == null) {
                break missingId;
            }

            id = R.id.selection_color;
            View selectionColor = rootView.findViewById(R.id.selection_color);
            if (selectionColor == null) {
                break missingId;
            }

            id = R.id.f1;
            AppCompatImageView btnSize = rootView.findViewById(R.id.f1);
            if (btnSize == null) {
                break missingId;
            }

            id = R.id.selection_size;
            View selectionSize = rootView.findViewById(R.id.selection_size);
            if (selectionSize == null) {
                break missingId;
            }

            id = R.id.ef;
            AppCompatImageView btnOther = rootView.findViewById(R.id.ef);
            if (btnOther == null) {
                break missingId;
            }

            id = R.id.selection_other;
            View selectionOther = rootView.findViewById(R.id.selection_other);
            if (selectionOther == null) {
                break missingId;
            }

            id = R.id.dc;
            AppCompatImageView btnApply = rootView.findViewById(R.id.dc);
            if (btnApply == null) {
                break missingId;
            }

            id = R.id.layout_keyboard;
            // findViewById returns the generic type, so the assignment casts the view; a view of
            // the wrong class here throws ClassCastException instead of breaking out.
            KeyboardPanelLayout layoutKeyboard = rootView.findViewById(R.id.layout_keyboard);
            if (layoutKeyboard == null) {
                break missingId;
            }

            id = R.id.layout_font;
            LinearLayout layoutFont = rootView.findViewById(R.id.layout_font);
            if (layoutFont == null) {
                break missingId;
            }

            id = R.id.di;
            AppCompatImageView btnCapital = rootView.findViewById(R.id.di);
            if (btnCapital == null) {
                break missingId;
            }

            id = R.id.df;
            AppCompatImageView btnBold = rootView.findViewById(R.id.df);
            if (btnBold == null) {
                break missingId;
            }

            id = R.id.e4;
            AppCompatImageView btnItalic = rootView.findViewById(R.id.e4);
            if (btnItalic == null) {
                break missingId;
            }

            id = R.id.db;
            AppCompatImageView btnAlign = rootView.findViewById(R.id.db);
            if (btnAlign == null) {
                break missingId;
            }

            id = R.id.font_recycler_view;
            RecyclerView fontRecyclerView = rootView.findViewById(R.id.font_recycler_view);
            if (fontRecyclerView == null) {
                break missingId;
            }

            id = R.id.color_recycler_view;
            RecyclerView colorRecyclerView = rootView.findViewById(R.id.color_recycler_view);
            if (colorRecyclerView == null) {
                break missingId;
            }

            id = R.id.layout_size;
            LinearLayout layoutSize = rootView.findViewById(R.id.layout_size);
            if (layoutSize == null) {
                break missingId;
            }

            id = R.id.size_seek_bar;
            AppCompatSeekBar sizeSeekBar = rootView.findViewById(R.id.size_seek_bar);
            if (sizeSeekBar == null) {
                break missingId;
            }

            id = R.id.layout_other;
            LinearLayout layoutOther = rootView.findViewById(R.id.layout_other);
            if (layoutOther == null) {
                break missingId;
            }

            id = R.id.e9;
            AppCompatImageView btnLinespace = rootView.findViewById(R.id.e9);
            if (btnLinespace == null) {
                break missingId;
            }

            id = R.id.selection_linespace;
            View selectionLinespace = rootView.findViewById(R.id.selection_linespace);
            if (selectionLinespace == null) {
                break missingId;
            }

            id = R.id.e8;
            AppCompatImageView btnLetterspace = rootView.findViewById(R.id.e8);
            if (btnLetterspace == null) {
                break missingId;
            }

            id = R.id.selection_letterspace;
            View selectionLetterspace = rootView.findViewById(R.id.selection_letterspace);
            if (selectionLetterspace == null) {
                break missingId;
            }

            id = R.id.de;
            AppCompatImageView btnBg = rootView.findViewById(R.id.de);
            if (btnBg == null) {
                break missingId;
            }

            id = R.id.selection_bg;
            View selectionBg = rootView.findViewById(R.id.selection_bg);
            if (selectionBg == null) {
                break missingId;
            }

            id = R.id.space_seek_bar;
            AppCompatSeekBar spaceSeekBar = rootView.findViewById(R.id.space_seek_bar);
            if (spaceSeekBar == null) {
                break missingId;
            }

            // Last check; falling through it leaves id set to R.id.text_bg_recycler_view, but that
            // value is only read on a break.
            id = R.id.text_bg_recycler_view;
            RecyclerView textBgRecyclerView = rootView.findViewById(R.id.text_bg_recycler_view);
            if (textBgRecyclerView == null) {
                break missingId;
            }

            // Reached only when no break fired; the cast requires the layout root to be a
            // LinearLayout, and arguments must follow the constructor's order because many share a
            // type, so a swap would compile unnoticed.
            return new FragmentImageTextBinding((LinearLayout) rootView,
                    btnCancel, btnKeyboard, selectionKeyboard, btnFont, selectionFont, btnColor, selectionColor, btnSize, selectionSize, btnOther, selectionOther, btnApply, layoutKeyboard, layoutFont, btnCapital, btnBold, btnItalic, btnAlign, fontRecyclerView, colorRecyclerView, layoutSize, sizeSeekBar, layoutOther, btnLinespace, selectionLinespace, btnLetterspace, selectionLetterspace, btnBg, selectionBg, spaceSeekBar, textBgRecyclerView);
        }
        // getResourceName gives the full name in package:type/entry form, e.g. ending in
        // id/size_seek_bar when that seek bar is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning a binding, so callers never receive one with a null view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
