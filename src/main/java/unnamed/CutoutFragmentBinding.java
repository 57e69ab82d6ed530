/*
 * Binds the cutout screen's layout to twenty typed fields. inflate builds the view tree detached
 * and may add it to a parent. bind then finds each required view by id in a fixed order and passes
 * them as one array to the private constructor, which casts every slot to its field's type. The
 * first id not found makes bind throw NullPointerException with that resource's name, so a binding
 * is only built when all twenty views are present.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalralin.collagemaker.cutout.CutoutEditorView;

import instagramstory.instastory.storymaker.R;

/** View binding of R.layout.cutout_fragment, the cutout screen. */
public final class CutoutFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final TextView e;
    @NonNull
    public final TextView f;
    @NonNull
    public final ImageView g;
    @NonNull
    public final ImageView h;
    @NonNull
    public final TextView i;
    @NonNull
    public final TextView j;
    @NonNull
    public final ImageView k;
    @NonNull
    public final ImageView l;
    @NonNull
    public final TextView m;
    @NonNull
    public final CutoutEditorView n;
    @NonNull
    public final LinearLayout p;
    @NonNull
    public final ProgressBar r;
    @NonNull
    public final SeekBar s;
    @NonNull
    public final SeekBar t;
    @NonNull
    public final RecyclerView u;
    @NonNull
    public final TextView v;
    @NonNull
    public final LinearLayout w;
    @NonNull
    public final LinearLayout x;
    @NonNull
    public final TextView y;
    @NonNull
    public final TextView z;

    /**
     * Slot i of views must match ids[i] in bind: slot 0 fills e and slot 19 fills z. A view whose
     * class differs from its field's type throws ClassCastException here.
     */
    private CutoutFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
        this.root = rootView;
        this.e = (TextView) views[0];
        this.f = (TextView) views[1];
        this.g = (ImageView) views[2];
        this.h = (ImageView) views[3];
        this.i = (TextView) views[4];
        this.j = (TextView) views[5];
        this.k = (ImageView) views[6];
        this.l = (ImageView) views[7];
        this.m = (TextView) views[8];
        this.n = (CutoutEditorView) views[9];
        this.p = (LinearLayout) views[10];
        this.r = (ProgressBar) views[11];
        this.s = (SeekBar) views[12];
        this.t = (SeekBar) views[13];
        this.u = (RecyclerView) views[14];
        this.v = (TextView) views[15];
        this.w = (LinearLayout) views[16];
        this.x = (LinearLayout) views[17];
        this.y = (TextView) views[18];
        this.z = (TextView) views[19];
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.root;
    }

    @NonNull
    public static CutoutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from the XML and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CutoutFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than the parent, and
        // bind needs that root. A null parent with attachToParent true then throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.cutout_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CutoutFragmentBinding bind(@NonNull View root) {
        // This order is the constructor's slot order, so a new view needs its id at the matching
        // index here and a field assignment there.
        int[] ids = {R.id.e, R.id.f, R.id.g, R.id.h, R.id.i, R.id.j, R.id.k, R.id.l, R.id.m, R.id.n, R.id.p, R.id.r, R.id.s, R.id.t, R.id.u, R.id.v, R.id.w, R.id.x, R.id.y, R.id.z};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
            // Later ids are not tried. getResourceName turns the missing id into its
            // package:type/entry name for the message.
            if (views[i] == null) {
                String missingId = root.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The layout's root element must be a ConstraintLayout, or this cast throws
        // ClassCastException.
        return new CutoutFragmentBinding((ConstraintLayout) root, views);
    }
}
