/*
 * Reacts to a tab being selected by storing that tab's position in the owning fragment and then
 * refreshing the fragment's swatches and tint view; unselect and reselect only check their
 * argument.
 */
package unnamed;

import com.jalralin.collagemaker.widget.CustomTabLayout;

public final class FilterTabSelectedListener implements CustomTabLayout.OnTabSelectedListener {
    final ImageFilterFragment owner;

    FilterTabSelectedListener(ImageFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {
        Preconditions.checkNotNullParameter(tab, "tab");
        // The position is stored first so both refresh calls below read the newly selected tab.
        ImageFilterFragment.setCurrentTab(owner, tab.getPosition());
        ImageFilterFragment.refreshSwatches(owner);
        ImageFilterFragment.refreshTintView(owner);

    }

    @Override
    public void onTabUnselected(CustomTabLayout.Tab tab) {
        Preconditions.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {
        Preconditions.checkNotNullParameter(tab, "tab");
    }
}
