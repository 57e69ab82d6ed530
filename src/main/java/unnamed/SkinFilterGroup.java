/*
 * Rebuilds this group's chain of e instances from a style code, and releases the shared
 * LookupTextureManager after the inherited d(). applyStyle first calls d() on every old entry in m
 * and empties n and m. It then fills m with a fixed chain for styles SK-1 to SK-4, loading the
 * property's texture for SK-1, SK-3 and SK-4. Finally it calls c() on each entry and then o().
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.e;
import jp.co.cyberagent.android.gpuimage.g;

public class SkinFilterGroup extends g {

    private LookupTextureManager textureLoader = new LookupTextureManager();

    @Override
    public void d() {
        super.d();
        if (textureLoader != null) {
            textureLoader.release();
        }
    }

    public void applyStyle(Context context, FilterProperty filterProperty) {
        if (n != null) {
            n.clear();
        }
        if (m != null) {
            for (e old : m) {
                old.d();
            }
            m.clear();
        }
        List<e> filters = m;
        LookupTextureManager textureLoader = this.textureLoader;
        // The new chain is built in a separate list and appended in one step to m, which filters
        // refers to.
        List<e> tempFilters = new ArrayList<>();
        String layer;
        // A null property or an unrecognised style leaves m empty, yet o() still runs.
        if (filterProperty != null) {
            if ("SK-1".equals(layer = filterProperty.getStyle())) {
                tempFilters.add(new ToneAdjustFilter(0.17999998F, 1.5500001F, 0));
                tempFilters.add(new VignetteFilter());
                tempFilters.add(new Texture1GPUFilter(textureLoader.loadTexture(context, filterProperty.getTexture(), 2)));
                tempFilters.add(new SaturationFilter());
                tempFilters.add(new GrainFilter());
            }
            else if ("SK-2".equals(layer)) {
                // SK-2 is the only style that loads no texture, giving three entries against five
                // for SK-1 and SK-3 and four for SK-4.
                tempFilters.add(new ToneAdjustFilter());
                tempFilters.add(new VignetteFilter());
                tempFilters.add(new ColorFilter());
            }
            else if ("SK-3".equals(layer)) {
                tempFilters.add(new ToneAdjustFilter());
                tempFilters.add(new VignetteFilter());
                tempFilters.add(new SecondTextureFilter(textureLoader.loadTexture(context, filterProperty.getTexture(), 2)));
                tempFilters.add(new SoftLightFilter());
                tempFilters.add(new BlurFilter());
            }
            else if ("SK-4".equals(layer)) {
                tempFilters.add(new ToneAdjustFilter(0.23999995F, 1f, 1f));
                tempFilters.add(new VignetteFilter());
                tempFilters.add(new SmoothFilter(3f));
                tempFilters.add(new Texture1GPUFilter(textureLoader.loadTexture(context, filterProperty.getTexture(), 2)));
            }
        }
        filters.addAll(tempFilters);
        if (m != null) {
            Iterator<e> iterator = m.iterator();
            while (iterator.hasNext()) {
                e f = iterator.next();
                f.c();
            }
        }
        o();
    }
}
