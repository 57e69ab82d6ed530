/*
 * RecyclerView item holder for one adjust tool: it looks up an icon, a selection marker and an
 * adjust view once in the constructor. The adapter then drives each row through setIconResource,
 * setSelected and setAdjustVisible.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import instagramstory.instastory.storymaker.R;

public final class AdjustToolViewHolder extends RecyclerView.ViewHolder {
    private final View adjust;
    private final ImageView icon;
    private final View selection;

    public AdjustToolViewHolder(View view) {
        super(view);
        // Each findViewById result is checked before it is stored, so a layout missing any of the
        // three views fails here instead of on a later bind.
        Preconditions.checkNotNullParameter(view, "itemView");
        View iconView = this.itemView.findViewById(R.id.c6);
        Preconditions.checkNotNullExpressionValue(iconView, "itemView.findViewById(R.id.adjust_tool_icon)");
        this.icon = (ImageView) iconView;
        View selectionView = this.itemView.findViewById(R.id.c7);
        Preconditions.checkNotNullExpressionValue(selectionView, "itemView.findViewById(R.id.adjust_tool_selection)");
        this.selection = selectionView;
        View adjustView = this.itemView.findViewById(R.id.c0);
        Preconditions.checkNotNullExpressionValue(adjustView, "itemView.findViewById(R.id.adjust)");
        this.adjust = adjustView;
    }

    public final void setAdjustVisible(boolean visible) {
        if (this.adjust != null) {
            // The view is hidden with GONE, not INVISIBLE, so a hidden adjust view takes no space
            // in the row.
            int visibility = visible ? View.VISIBLE : View.GONE;
            // The visibility is written only when it differs, so rebinding a row in the same state
            // does not ask for a new layout.
            if (this.adjust.getVisibility() != visibility) {
                this.adjust.setVisibility(visibility);
            }
        }
    }

    public final void setIconResource(int iconResId) {
        this.icon.setImageResource(iconResId);
    }

    /**
     * A selected row shows the marker and draws the icon in its own colours; an unselected row
     * hides the marker and tints the icon with one fixed colour.
     */
    public final void setSelected(boolean selected) {
        if (this.selection != null) {
            int visibility = selected ? View.VISIBLE : View.GONE;
            if (this.selection.getVisibility() != visibility) {
                this.selection.setVisibility(visibility);
            }
        }
        if (selected) {
            // The filter is cleared here because a recycled holder may still carry the tint from
            // an earlier unselected bind.
            this.icon.clearColorFilter();
        } else {
            this.icon.setColorFilter(Color.parseColor("#929091"));
        }
    }
}
