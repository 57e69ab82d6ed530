/*
 * Holds the views of the template picker layout. inflate builds the layout, looks up the back and
 * close buttons, the title list and the pager by id, and hands them with the root to the private
 * constructor. getRoot returns that root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for the template picker, layout R.layout.template_select.
 */
public final class TemplateSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final View backButton;

    @NonNull
    public final View closeButton;

    @NonNull
    public final RecyclerView titleRecyclerView;

    @NonNull
    public final ViewPager viewPager;

    private TemplateSelectBinding(@NonNull LinearLayout rootLayout, @NonNull View backButton,
            @NonNull View closeButton, @NonNull RecyclerView titleRecyclerView, @NonNull ViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.titleRecyclerView = titleRecyclerView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TemplateSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated with attachToParent false, so parent only supplies layout params;
        // the view is added to parent below only when asked, and then parent must not be null.
        View rootView = inflater.inflate(R.layout.template_select, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // The layout's top view must be a LinearLayout, or this cast throws ClassCastException.
        return new TemplateSelectBinding((LinearLayout) rootView, rootView.findViewById(R.id.picker_back),
                rootView.findViewById(R.id.picker_close), rootView.findViewById(R.id.picker_titles),
                rootView.findViewById(R.id.picker_pager));
    }
}
