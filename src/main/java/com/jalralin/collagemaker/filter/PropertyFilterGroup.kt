package com.jalralin.collagemaker.filter

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import unnamed.FilterProperty
import unnamed.LookupTextureManager

/**
 * The GPUImage filter chain of one FilterProperty. setProperty rebuilds the chain: first the
 * chosen filter's lookup table at the property's strength (alpha), then one GPUImage filter for
 * each adjustment that is not neutral, in a fixed order.
 */
class PropertyFilterGroup : GPUImageFilterGroup() {

    private val textureManager = LookupTextureManager()

    /**
     * GPUImage has no grain filter, so grain is never drawn, whether disabled or not.
     */
    private var grainDisabled = false

    fun setGrainDisabled(disabled: Boolean) {
        grainDisabled = disabled
    }

    /**
     * A group needs at least one filter, so a neutral property gets a plain pass-through filter.
     */
    fun setProperty(context: Context, property: FilterProperty) {
        filters.clear()
        if (property.hasFilterType()) {
            // The lookup table of the chosen filter, by its path or else its name.
            val path = property.lookupImagePath ?: property.filterName
            val texture = textureManager.loadTexture(context, path, property.encryptType)
            if (texture != null) {
                filters.add(GPUImageLookupFilter(property.alpha).apply { bitmap = texture })
            }
        }
        if (property.hasBrightness()) filters.add(GPUImageBrightnessFilter(property.brightness))
        if (property.hasContrast()) filters.add(GPUImageContrastFilter(property.contrast))
        if (property.hasSaturation()) filters.add(GPUImageSaturationFilter(property.saturation))
        if (property.hasHue()) filters.add(GPUImageHueFilter(property.hue))
        // Warmth -1..1 moves the white balance temperature around the neutral 5000 K.
        if (property.hasWarmth()) filters.add(GPUImageWhiteBalanceFilter(5000f + property.warmth * 2000f, 0f))
        // Fade lifts the black output level, by up to a third at fade 1.
        if (property.hasFade()) filters.add(GPUImageLevelsFilter().apply { setMin(0f, 1f, 1f, property.fade / 3f, 1f) })
        // GPUImage's shadows are neutral at 0, the property's at 1.
        if (property.hasHighlights() || property.hasShadows()) {
            filters.add(GPUImageHighlightShadowFilter(property.shadows - 1f, property.highlights))
        }
        // A tint shifts the highlights or shadows towards its colour by its strength.
        if (property.hasHighlightTint() || property.hasShadowsTint()) {
            filters.add(GPUImageColorBalanceFilter().apply {
                if (property.hasShadowsTint()) setShowdows(shift(property.shadowsTintColor, property.shadowsTint))
                if (property.hasHighlightTint()) setHighlights(shift(property.highlightsTintColor, property.highlightTint))
            })
        }
        if (property.hasSharpen()) filters.add(GPUImageSharpenFilter(property.sharpen))
        if (property.hasVignette()) {
            filters.add(GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0f, 0f, 0f), 1f - property.vignette, 1f))
        }
        if (filters.isEmpty()) filters.add(GPUImageFilter())
        updateMergedFilters()
    }

    /** The colour's offset from grey, -1..1 per channel, times the strength. */
    private fun shift(color: Int, strength: Float): FloatArray {
        return floatArrayOf(
            (Color.red(color) / 127.5f - 1f) * strength,
            (Color.green(color) / 127.5f - 1f) * strength,
            (Color.blue(color) / 127.5f - 1f) * strength
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        textureManager.release()
    }
}
