/*
 * Mutable set of image-adjustment values plus filter, lookup-table and curve settings, with
 * defaults chosen so a fresh instance is neutral. isNeutral and the has* checks compare each value
 * with its default, using a tolerance of 0.0005. isDefault also requires both filter types to be
 * "ORIGINAL". equals compares a subset of the fields with the same tolerance. Every field except
 * curves carries a FieldTag, and only some also carry Persisted.
 */
package unnamed;

import android.opengl.Matrix;
import android.text.TextUtils;

import java.io.Serializable;

import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class FilterProperty implements Cloneable, Serializable {
  @Persisted
  @FieldTag("FP_3")
  private float brightness; // 默認亮度值
  /**
   * Values whose neutral point is 1.0 (contrast, saturation, highlights, shadows, alpha, green)
   * start at 1.0, and isNeutral measures them against 1.0. The other adjustment floats start at 0,
   * except grainSize.
   */
  @Persisted
  @FieldTag("FP_4")
  private float contrast = 1.0f; // 默認對比度值
  @Persisted
  @FieldTag("FP_5")
  private float hue; // 默認色相
  @Persisted
  @FieldTag("FP_6")
  private float saturation = 1.0f;
  @Persisted
  @FieldTag("FP_7")
  private float lightAlpha; // 默認透光度
  @Persisted
  @FieldTag("FP_8")
  private float warmth; // 默認暖色調
  @Persisted
  @FieldTag("FP_9")
  private float fade; // 默認渐变
  @Persisted
  @FieldTag("FP_10")
  private float highlights = 1.0f; // 默認突出顯示值
  @Persisted
  @FieldTag("FP_11")
  private float shadows = 1.0f; // 默認陰影值為 1.0
  @Persisted
  @FieldTag("FP_12")
  private float vignette; // 默認角落值
  @Persisted
  @FieldTag("FP_13")
  private float grain;
  @Persisted
  @FieldTag("FP_14")
  private float sharpen; // 默認鋭化值為 0.0
  /**
   * A tint counts as active only when both its amount and its color are nonzero. hasShadowsTint,
   * hasHighlightTint and isNeutral all apply that pair rule.
   */
  @Persisted
  @FieldTag("FP_15")
  private float shadowsTint; // 陰影濾色
  @Persisted
  @FieldTag("FP_16")
  private float highlightTint; // 突出顯示彩色值
  @Persisted
  @FieldTag("FP_17")
  private int shadowsTintColor; // 默認陰影濾色
  @Persisted
  @FieldTag("FP_18")
  private int highlightsTintColor; // 突出顯示彩色值
  @Persisted
  @FieldTag("FP_19")
  private float alpha = 1.0f; // 默認透明度值
  @Persisted
  @FieldTag("FP_20")
  private float grainSize = 2.3f; // 默認軟顆粒大小值
  @Persisted
  @FieldTag("FP_21")
  private float haze = 0;
  @Persisted
  @FieldTag("FP_22")
  private String effectClassName;
  /**
   * Holds the LutLevel code written by setLutLevel. getLutLevel maps it back, with unknown codes
   * falling to LEVEL_1.
   */
  @Persisted
  @FieldTag("FP_23")
  private int lutLevelType = 0;
  @Persisted
  @FieldTag("FP_24")
  private boolean lookupApplied = false; // LUT 濾镜作用后
  @FieldTag("FP_25")
  private String lookupImagePath = null; // LUT 濾镜图片路径
  @Persisted
  @FieldTag("FP_26")
  private boolean isEnabled = true; // 默認啟用
  @FieldTag("FP_27")
  private float green = 1.0f; // 默認綠色調值
  @FieldTag("FP_28")
  private boolean isFlipped; // 這個屬性無需保留
  @FieldTag("FP_29")
  private boolean isMirrored; // 這個屬性無需保留
  @FieldTag("FP_30")
  private Rotation rotation = Rotation.NORMAL; // 這個屬性無需保留
  /**
   * When this is true and encryptType is still 0, the next getEncryptType call changes encryptType
   * to 2.
   */
  @Persisted
  @FieldTag("FP_31")
  private boolean isLookupEncrypted = false; // LUT 濾镜图片是否加密
  @Persisted
  @FieldTag("FP_32")
  private int encryptType = 0; // 加密类型
  @Persisted
  @FieldTag("FP_33")
  private String filterName;
  /**
   * The exact string ORIGINAL marks "no filter". hasFilterType, hasOriginalFilters and isDefault
   * all test against it.
   */
  @Persisted
  @FieldTag("FP_34")
  private String filterType = "ORIGINAL";
  @FieldTag("FP_35")
  private String secondaryFilterType = "ORIGINAL";
  @FieldTag("FP_37")
  private float intensity = 1.0f; // 濾鏡強度
  @FieldTag("FP_38")
  private boolean isFilterEnabled = true; // 是否啟用濾鏡
  @FieldTag("FP_39")
  private float threshold = 0.8f; // 閾值
  /**
   * 4x4 matrix in the 16-element column-major layout that android.opengl.Matrix uses. The
   * constructor sets it to identity.
   */
  @FieldTag("FP_40")
  private float[] matrix = new float[16]; // 變換矩陣
  @Persisted
  @FieldTag("FP_41")
  private boolean isOverlayEnabled = false; // 是否啟用覆蓋
  @Persisted
  @FieldTag("FP_42")
  private boolean isPreserved = false; // 是否保留
  /**
   * Compared channel by channel in isNeutral and with its own equals in equals. clone gives the
   * copy its own clone of it.
   */
  private CurvesValue curves = new CurvesValue(); // 曲线设置值


  public FilterProperty() {
    // Without this call the array would be all zeros instead of identity.
    Matrix.setIdentityM(matrix, 0);
  }

  public float getVignette() {
    return vignette;
  }

  public float getWarmth() {
    return warmth;
  }

  /**
   * Only the exact string ORIGINAL returns false, so a null filterType counts as having a filter
   * type.
   */
  public boolean hasFilterType() {
    return !"ORIGINAL".equals(this.filterType);
  }


  /**
   * Needs both neutral adjustments and ORIGINAL for both filter types. A neutral instance with
   * filterType "SEPIA" is not default.
   */
  public boolean isDefault() {
    return isNeutral() && hasOriginalFilters();
  }



  /**
   * A null in either type fails, because "ORIGINAL".equals(null) is false.
   */
  public boolean hasOriginalFilters() {
    return "ORIGINAL".equals(filterType)
        && "ORIGINAL".equals(secondaryFilterType);
  }

  public boolean isNeutral() {
    // Each value must lie within 0.0005 of its default. For example, contrast 1.0004 passes and
    // 1.0006 fails. A tint amount of 0.2 with color 0 still passes. grainSize, haze and the lookup
    // fields are not checked.
    return Math.abs(brightness) < 0.0005f
        && Math.abs(hue) < 0.0005f
        && Math.abs(lightAlpha) < 0.0005f
        && Math.abs(warmth) < 0.0005f
        && Math.abs(green - 1.0f) < 0.0005f
        && Math.abs(fade) < 0.0005f
        && Math.abs(vignette) < 0.0005f
        && Math.abs(grain) < 0.0005f
        && Math.abs(sharpen) < 0.0005f
        && (Math.abs(shadowsTint) < 0.0005f || shadowsTintColor == 0)
        && (Math.abs(highlightTint) < 0.0005f || highlightsTintColor == 0)
        && Math.abs(contrast - 1.0f) < 0.0005f
        && Math.abs(highlights - 1.0f) < 0.0005f
        && Math.abs(shadows - 1.0f) < 0.0005f
        && Math.abs(alpha - 1.0f) < 0.0005f
        && Math.abs(saturation - 1.0f) < 0.0005f
        && curves.luminanceCurve.isDefault()
        && curves.redCurve.isDefault()
        && curves.greenCurve.isDefault()
        && curves.blueCurve.isDefault();
  }

  public boolean isPreserved() {
    return isPreserved;
  }

  public boolean isLookupApplied() {
    return lookupApplied;
  }

  public boolean hasAlphaReduced() {
    // One-sided test: alpha 0.9 gives 0.1 > 0.0005 and returns true, while any alpha above 1.0
    // returns false.
    return 1.0f - alpha > 0.0005f;
  }

  public boolean hasSharpenAmount() {
    // Unlike hasSharpen, which uses the absolute value, this returns false for negative sharpen
    // such as -0.3.
    return sharpen > 0.0005f;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  public void setBrightness(float brightness) {
    this.brightness = brightness;
  }

  public void setContrast(float contrast) {
    this.contrast = contrast;
  }

  public void setEffectClassName(String effectClassName) {
    this.effectClassName = effectClassName;
  }

  public void setLutLevel(LutLevel lutLevel) {
    // Stores only the numeric code. A null lutLevel throws NullPointerException here.
    lutLevelType = lutLevel.getCode();
  }

  public void setSecondaryFilterType(String secondaryFilterType) {
    this.secondaryFilterType = secondaryFilterType;
  }

  public void setFade(float fade) {
    this.fade = fade;
  }

  public void setFilterType(String filterType) {
    this.filterType = filterType;
  }

  public void setGrain(float grain) {
    this.grain = grain;
  }

  public void setGrainSize(float grainSize) {
    this.grainSize = grainSize;
  }

  public void setHighlights(float highlights) {
    this.highlights = highlights;
  }

  public void setHighlightTint(float highlightTint) {
    this.highlightTint = highlightTint;
  }

  public void setHighlightsTintColor(int highlightsTintColor) {
    this.highlightsTintColor = highlightsTintColor;
  }

  public void setHue(float hue) {
    this.hue = hue;
  }

  public void setEncryptType(int encryptType) {
    this.encryptType = encryptType;
  }

  public void setLookupImagePath(String lookupImagePath) {
    this.lookupImagePath = lookupImagePath;
  }

  @Override
  public FilterProperty clone() {
    try {
      // super.clone copies every field as it is. curves is then replaced by its own clone, so
      // edits to the copy's curves do not reach this object.
      FilterProperty filterProperty = (FilterProperty) super.clone();
      filterProperty.curves = (CurvesValue) curves.clone();
      return filterProperty;
    } catch (CloneNotSupportedException e) {
      // Object.clone only throws this when Cloneable is missing, and this class implements it.
      // sneakyThrow rethrows it unchecked.
      throw sneakyThrow(e);
    }
  }

  public void setFilterName(String filterName) {
    this.filterName = filterName;
  }

  public float getAlpha() {
    return alpha;
  }

  public void setPreserved(boolean preserved) {
    isPreserved = preserved;
  }

  public float getBrightness() {
    return brightness;
  }

  public void setSaturation(float saturation) {
    this.saturation = saturation;
  }

  public float getContrast() {
    return contrast;
  }

  public void setShadows(float shadows) {
    this.shadows = shadows;
  }

  public String getEffectClassName() {
    return effectClassName;
  }

  public void setShadowsTint(float shadowsTint) {
    this.shadowsTint = shadowsTint;
  }

  @Override
  public boolean equals(Object obj) {
    // Floats and the two int tint colors match within 0.0005, so the colors must be exactly equal.
    // Strings use TextUtils.equals, where two nulls match. grainSize, haze, filterName,
    // effectClassName, the lookup fields and the enabled flags are ignored.
    return obj instanceof FilterProperty
        && (Math.abs(brightness - ((FilterProperty) obj).brightness) < 0.0005f)
        && (Math.abs(contrast - ((FilterProperty) obj).contrast) < 0.0005f)
        && (Math.abs(hue - ((FilterProperty) obj).hue) < 0.0005f)
        && (Math.abs(saturation - ((FilterProperty) obj).saturation) < 0.0005f)
        && (Math.abs(lightAlpha - ((FilterProperty) obj).lightAlpha) < 0.0005f)
        && (Math.abs(warmth - ((FilterProperty) obj).warmth) < 0.0005f)
        && (Math.abs(green - ((FilterProperty) obj).green) < 0.0005f)
        && (Math.abs(fade - ((FilterProperty) obj).fade) < 0.0005f)
        && (Math.abs(highlights - ((FilterProperty) obj).highlights) < 0.0005f)
        && (Math.abs(shadows - ((FilterProperty) obj).shadows) < 0.0005f)
        && (Math.abs(vignette - ((FilterProperty) obj).vignette) < 0.0005f)
        && (Math.abs(grain - ((FilterProperty) obj).grain) < 0.0005f)
        && (Math.abs(sharpen - ((FilterProperty) obj).sharpen) < 0.0005f)
        && (Math.abs(shadowsTint - ((FilterProperty) obj).shadowsTint) < 0.0005f)
        && (Math.abs(highlightTint - ((FilterProperty) obj).highlightTint) < 0.0005f)
        && (Math.abs(shadowsTintColor - ((FilterProperty) obj).shadowsTintColor) < 0.0005f)
        && (Math.abs(highlightsTintColor - ((FilterProperty) obj).highlightsTintColor) < 0.0005f)
        && (Math.abs(alpha - ((FilterProperty) obj).alpha) < 0.0005f)
        && curves.equals(((FilterProperty) obj).curves)

        && TextUtils.equals(this.filterType, ((FilterProperty) obj).filterType)
        && TextUtils.equals(this.secondaryFilterType, ((FilterProperty) obj).secondaryFilterType)
        && this.lutLevelType == ((FilterProperty) obj).lutLevelType;
  }

  public LutLevel getLutLevel() {
    // Code 1 gives LEVEL_2 and code 2 gives LEVEL_3. Code 0 and any other value give LEVEL_1.
    switch (this.lutLevelType) {
      case 1:
        return LutLevel.LEVEL_2;
      case 2:
        return LutLevel.LEVEL_3;
      case 0:
      default:
        return LutLevel.LEVEL_1;
    }
  }


  public void setShadowsTintColor(int shadowstintcolor) {
    this.shadowsTintColor = shadowstintcolor;
  }

  public String getSecondaryFilterType() {
    return secondaryFilterType;
  }

  public void setSharpen(float sharpen) {
    this.sharpen = sharpen;
  }

  public void setHaze(float haze) {
    this.haze = haze;
  }

  public void setLookupApplied(boolean lookupApplied) {
    this.lookupApplied = lookupApplied;
  }

  public float getFade() {
    return fade;
  }

  public String getFilterType() {
    return filterType;
  }

  public void setVignette(float vignette) {
    this.vignette = vignette;
  }

  public float getGrain() {
    return grain;
  }

  public void setWarmth(float warmth) {
    this.warmth = warmth;
  }

  public float getGrainSize() {
    return grainSize;
  }

  public boolean hasBrightness() {
    return Math.abs(brightness) > 0.0005f;
  }

  public float getGreen() {
    return green;
  }

  public boolean hasContrast() {
    return Math.abs(1.0f - contrast) > 0.0005f;
  }

  public float getHighlights() {
    return highlights;
  }

  public boolean hasFade() {
    return Math.abs(fade) > 0.0005f;
  }

  public float getHighlightTint() {
    return highlightTint;
  }

  public boolean hasGrain() {
    return Math.abs(grain) > 0.0005f;
  }

  public int getHighlightsTintColor() {
    return highlightsTintColor;
  }

  public boolean hasHighlights() {
    return Math.abs(1.0f - highlights) > 0.0005f;
  }

  public float getHue() {
    return hue;
  }

  public boolean hasHighlightTint() {
    // Both the amount and the color must be set. Amount 0.3 with color 0 returns false.
    return Math.abs(highlightTint) > 0.0005f && highlightsTintColor != 0;
  }

  public int getEncryptType() {
    // Reading has a side effect: with encryptType 0 and isLookupEncrypted true, encryptType
    // becomes 2 and keeps that value on later calls.
    if (encryptType == 0 && isLookupEncrypted) {
      encryptType = 2;
    }
    return encryptType;
  }

  public boolean hasHue() {
    return Math.abs(hue) > 0.0005f;
  }

  public String getLookupImagePath() {
    return lookupImagePath;
  }

  public boolean hasSaturation() {
    return Math.abs(1.0f - saturation) > 0.0005f;
  }

  public String getFilterName() {
    return filterName;
  }

  public boolean hasShadows() {
    return Math.abs(1.0f - shadows) > 0.0005f;
  }

  public float getSaturation() {
    return saturation;
  }

  public boolean hasShadowsTint() {
    return Math.abs(shadowsTint) > 0.0005f && shadowsTintColor != 0;
  }

  public float getShadows() {
    return shadows;
  }

  public boolean hasSharpen() {
    return Math.abs(sharpen) > 0.0005f;
  }

  public float getShadowsTint() {
    return shadowsTint;
  }

  public boolean hasVignette() {
    return Math.abs(vignette) > 0.0005f;
  }

  public int getShadowsTintColor() {
    return shadowsTintColor;
  }

  public boolean hasWarmth() {
    return Math.abs(warmth) > 0.0005f;
  }

  public float getSharpen() {
    return sharpen;
  }

  public float getHaze() {
    return haze;
  }

  @Override
  public String toString() {
    // The text covers lookup, tone, tint, curve and effect fields, but not brightness, contrast,
    // hue, alpha, haze or the filter types.
    return "FilterProperty{"
        + "mIsLookupEncrypted="
        + isLookupEncrypted
        + ", mLookupEncryptType="
        + encryptType
        + ", mLookupImagePath="
        + lookupImagePath
        + ", saturation="
        + saturation
        + ", lightAlpha="
        + lightAlpha
        + ", warmth="
        + warmth
        + ", green="
        + green
        + ", fade="
        + fade
        + ", highlights="
        + highlights
        + ", shadows="
        + shadows
        + ", vignette="
        + vignette
        + ", grain="
        + grain
        + ", grainSize="
        + grainSize
        + ", sharpen="
        + sharpen
        + ", shadowsTintColor="
        + shadowsTintColor
        + ", highlightsTintColor="
        + highlightsTintColor
        + ", shadowsTint="
        + shadowsTint
        + ", highlightTint="
        + highlightTint
        + ", curvesToolValue="
        + curves
        + ", mEffectClassName="
        + effectClassName
        + '}';
  }

  // rethrows a checked exception unchanged, without wrapping it
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    // The cast to E is unchecked and erased, so the original exception reaches the caller with its
    // own type. The RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (E) thrown;
  }
}
