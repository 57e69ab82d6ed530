/*
 * Turns the palette layout into typed view references. inflate builds the view tree, then looks up
 * thirteen required children by id in a fixed order. It either passes them all, with the root, to
 * the private constructor, or throws naming the first one absent. The resulting object only holds
 * references: callers read the public fields and attach getRoot() themselves unless they asked
 * inflate to attach it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for layout R.layout.palette. The palette screen: a title bar and one row per palette, each with its selection mark.
 */
public final class PaletteBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot(), as ViewBinding requires; it is the inflated
     * root itself, not a child found by id.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final Space space;

    @NonNull
    public final AppCompatImageView classicSelection;

    @NonNull
    public final RecyclerView classicRecyclerView;

    @NonNull
    public final AppCompatImageView generalSelection;

    @NonNull
    public final RecyclerView generalRecyclerView;

    @NonNull
    public final AppCompatImageView morandiSelection;

    @NonNull
    public final RecyclerView morandiRecyclerView;

    @NonNull
    public final AppCompatImageView macaronSelection;

    @NonNull
    public final RecyclerView macaronRecyclerView;

    @NonNull
    public final AppCompatImageView neonSelection;

    @NonNull
    public final RecyclerView neonRecyclerView;

    /**
     * Private so that instances come only from inflate, which has already checked every argument
     * for null.
     */
    private PaletteBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull AppCompatImageView backButton,
            @NonNull TextView title,
            @NonNull Space space,
            @NonNull AppCompatImageView classicSelection,
            @NonNull RecyclerView classicRecyclerView,
            @NonNull AppCompatImageView generalSelection,
            @NonNull RecyclerView generalRecyclerView,
            @NonNull AppCompatImageView morandiSelection,
            @NonNull RecyclerView morandiRecyclerView,
            @NonNull AppCompatImageView macaronSelection,
            @NonNull RecyclerView macaronRecyclerView,
            @NonNull AppCompatImageView neonSelection,
            @NonNull RecyclerView neonRecyclerView
    ) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.title = title;
        this.space = space;
        this.classicSelection = classicSelection;
        this.classicRecyclerView = classicRecyclerView;
        this.generalSelection = generalSelection;
        this.generalRecyclerView = generalRecyclerView;
        this.morandiSelection = morandiSelection;
        this.morandiRecyclerView = morandiRecyclerView;
        this.macaronSelection = macaronSelection;
        this.macaronRecyclerView = macaronRecyclerView;
        this.neonSelection = neonSelection;
        this.neonRecyclerView = neonRecyclerView;
    }

    /**
     * Returns the same root view that inflate created, so adding it to a parent is the caller's
     * step unless attachToParent was true.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a container and stays
     * detached.
     */
    @NonNull
    public static PaletteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true it must be non-null, because
     * its addView is called directly.
     */
    @NonNull
    public static PaletteBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Always inflates with attach set to false, so parent only supplies layout parameters;
        // attaching, if wanted, happens in the next step, before the children are looked up.
        View rootView = inflater.inflate(R.layout.palette, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Holds the id being checked and is updated before each lookup, so after a break it names
        // the view that was not found.
        int id;
        // Leaves the block with the id of the first required view that is missing.
        missingId:
        {
            // Lookups run in field order, and the first failure ends the block. If both the back
            // button and the title were absent, only palette_back would be reported.
            id = R.id.palette_back;
            AppCompatImageView backButton = rootView.findViewById(R.id.palette_back);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.palette_title;
            TextView title = rootView.findViewById(R.id.palette_title);
            if (title == null) {
                break missingId;
            }

            id = R.id.palette_space;
            Space space = rootView.findViewById(R.id.palette_space);
            if (space == null) {
                break missingId;
            }

            id = R.id.classic_selection;
            AppCompatImageView classicSelection = rootView.findViewById(R.id.classic_selection);
            if (classicSelection == null) {
                break missingId;
            }

            id = R.id.classic_recycler_view;
            RecyclerView classicRecyclerView = rootView.findViewById(R.id.classic_recycler_view);
            if (classicRecyclerView == null) {
                break missingId;
            }

            id = R.id.general_selection;
            AppCompatImageView generalSelection = rootView.findViewById(R.id.general_selection);
            if (generalSelection == null) {
                break missingId;
            }

            id = R.id.general_recycler_view;
            RecyclerView generalRecyclerView = rootView.findViewById(R.id.general_recycler_view);
            if (generalRecyclerView == null) {
                break missingId;
            }

            id = R.id.morandi_selection;
            AppCompatImageView morandiSelection = rootView.findViewById(R.id.morandi_selection);
            if (morandiSelection == null) {
                break missingId;
            }

            id = R.id.morandi_recycler_view;
            RecyclerView morandiRecyclerView = rootView.findViewById(R.id.morandi_recycler_view);
            if (morandiRecyclerView == null) {
                break missingId;
            }

            id = R.id.macaron_selection;
            AppCompatImageView macaronSelection = rootView.findViewById(R.id.macaron_selection);
            if (macaronSelection == null) {
                break missingId;
            }

            id = R.id.macaron_recycler_view;
            RecyclerView macaronRecyclerView = rootView.findViewById(R.id.macaron_recycler_view);
            if (macaronRecyclerView == null) {
                break missingId;
            }

            id = R.id.neon_selection;
            AppCompatImageView neonSelection = rootView.findViewById(R.id.neon_selection);
            if (neonSelection == null) {
                break missingId;
            }

            id = R.id.neon_recycler_view;
            RecyclerView neonRecyclerView = rootView.findViewById(R.id.neon_recycler_view);
            if (neonRecyclerView == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded; the cast needs the layout's root
            // to be a LinearLayout, otherwise a ClassCastException is thrown here.
            return new PaletteBinding((LinearLayout) rootView,
                    backButton, title, space, classicSelection, classicRecyclerView, generalSelection, generalRecyclerView, morandiSelection, morandiRecyclerView, macaronSelection, macaronRecyclerView, neonSelection, neonRecyclerView);
        }
        // getResourceName gives the full package:type/entry form, so a missing palette_title reads
        // as its package followed by :id/palette_title.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers get an exception at inflate time rather than a null field later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
