/*
 * Inflates the settings layout and keeps its root together with the back, language, policy and
 * legal text views, so callers reach them through fields instead of lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import instagramstory.instastory.storymaker.R;

/**
 * View binding for the settings screen, layout R.layout.setting.
 */
public final class SettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView language;

    @NonNull
    public final TextView policy;

    @NonNull
    public final TextView legal;

    /**
     * Private: instances come only from inflate, after the views have been found.
     */
    private SettingBinding(@NonNull LinearLayout rootLayout, @NonNull TextView btnBack,
            @NonNull TextView language, @NonNull TextView policy, @NonNull TextView legal) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.language = language;
        this.policy = policy;
        this.legal = legal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout_* attributes have nothing to resolve against, so its
        // layout params come from whoever adds it later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // It is inflated unattached and then added by hand, so inflate returns the layout's own
        // root rather than the parent, while the parent still supplies the layout params.
        View rootView = inflater.inflate(R.layout.setting, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // The layout's root must be a LinearLayout, or this cast throws.
        return new SettingBinding((LinearLayout) rootView, rootView.findViewById(R.id.setting_back),
                rootView.findViewById(R.id.setting_language), rootView.findViewById(R.id.setting_policy),
                rootView.findViewById(R.id.setting_legal));
    }
}
