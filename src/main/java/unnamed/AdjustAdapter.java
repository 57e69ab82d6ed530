package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import instagramstory.instastory.storymaker.R;

/**
 * The adjust tools of the filter screen, one icon each. The selected tool is underlined, and a dot
 * marks every tool whose value differs from its neutral value in the shown filter property.
 */
public final class AdjustAdapter extends RecyclerView.Adapter<AdjustToolViewHolder> {
    public static final int BRIGHTNESS = 0;
    public static final int CONTRAST = 1;
    public static final int SATURATION = 2;
    public static final int WARMTH = 3;
    public static final int FADE = 4;
    public static final int HIGHLIGHTS = 5;
    public static final int SHADOWS = 6;
    public static final int VIGNETTE = 7;
    public static final int SHARPEN = 8;
    public static final int GRAIN = 9;
    public static final int TINT = 10;

    private static final int[] ICONS = {
            R.drawable.adjust_brightness, R.drawable.adjust_contrast, R.drawable.adjust_saturation,
            R.drawable.adjust_warmth, R.drawable.adjust_fade, R.drawable.adjust_highlights,
            R.drawable.adjust_shadows, R.drawable.adjust_vignette, R.drawable.adjust_sharpen,
            R.drawable.adjust_grain, R.drawable.adjust_tint
    };

    public interface ToolClickListener {
        void onToolClick(int tool);
    }

    private final LayoutInflater inflater;
    private final ToolClickListener listener;
    private FilterProperty filterProperty;
    private int selectedTool = BRIGHTNESS;

    public AdjustAdapter(Context context, ToolClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setFilterProperty(FilterProperty filterProperty) {
        this.filterProperty = filterProperty;
        notifyDataSetChanged();
    }

    public int getSelectedTool() {
        return selectedTool;
    }

    public void setSelectedTool(int tool) {
        selectedTool = tool;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ICONS.length;
    }

    @NonNull
    @Override
    public AdjustToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdjustToolViewHolder(inflater.inflate(R.layout.adjust_tool_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustToolViewHolder holder, int position) {
        holder.setIconResource(ICONS[position]);
        holder.setSelected(position == selectedTool);
        holder.setAdjustVisible(filterProperty != null && isAdjusted(filterProperty, position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tool = holder.getAdapterPosition();
                if (tool != RecyclerView.NO_POSITION) {
                    listener.onToolClick(tool);
                }
            }
        });
    }

    private static boolean isAdjusted(FilterProperty property, int tool) {
        switch (tool) {
            case BRIGHTNESS:
                return property.getBrightness() != 0f;
            case CONTRAST:
                return property.getContrast() != 1f;
            case SATURATION:
                return property.getSaturation() != 1f;
            case WARMTH:
                return property.getWarmth() != 0f;
            case FADE:
                return property.getFade() != 0f;
            case HIGHLIGHTS:
                return property.getHighlights() != 1f;
            case SHADOWS:
                return property.getShadows() != 1f;
            case VIGNETTE:
                return property.getVignette() != 0f;
            case SHARPEN:
                return property.getSharpen() != 0f;
            case GRAIN:
                return property.getGrain() != 0f;
            default:
                return property.getHighlightsTintColor() != 0 || property.getShadowsTintColor() != 0;
        }
    }
}
