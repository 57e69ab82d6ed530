/*
 * Strategies that turn source and requested sizes into a scale factor, plus a choice of whether
 * sample-size rounding favours memory or quality. Four singletons are provided, and DEFAULT is
 * CENTER_OUTSIDE. DOWNSAMPLE_OPTION carries the chosen strategy as a Glide memory option, so it
 * does not enter disk cache keys. Because USE_MIN_SCALING is true, the MEMORY rounding and
 * power-of-two branches in AtMost and CenterInside are never taken.
 */
package unnamed;

import com.bumptech.glide.load.Option;

public abstract class DownsampleStrategy {

    public static final DownsampleStrategy CENTER_OUTSIDE = new CenterOutside();

    public static final DownsampleStrategy AT_MOST = new AtMost();

    public static final DownsampleStrategy NONE = new None();

    public static final DownsampleStrategy CENTER_INSIDE = new CenterInside();

    public static final DownsampleStrategy DEFAULT = CENTER_OUTSIDE;

    public static final Option<DownsampleStrategy> DOWNSAMPLE_OPTION = Option.memory(
            "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy",
            DEFAULT);

    /**
     * Compile-time true, which selects the min-ratio, quality-rounding branches below.
     */
    static final boolean USE_MIN_SCALING = true;

    public enum SampleSizeRounding {
        MEMORY,
        QUALITY,
    }

    public abstract SampleSizeRounding getRounding(int sourceWidth, int sourceHeight,
                                                   int requestedWidth, int requestedHeight);

    public abstract float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth,
                                         int requestedHeight);

    private static class CenterOutside extends DownsampleStrategy {
        CenterOutside() {
        }

        @Override
        public SampleSizeRounding getRounding(int sourceWidth, int sourceHeight, int requestedWidth,
                                              int requestedHeight) {
            return SampleSizeRounding.QUALITY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth,
                                    int requestedHeight) {
            // Takes the larger ratio so the result covers the requested box: 1000x500 into 200x200
            // gives max(0.2, 0.4) = 0.4, or 400x200.
            float widthPercentage = requestedWidth / (float) sourceWidth;
            float heightPercentage = requestedHeight / (float) sourceHeight;
            return Math.max(widthPercentage, heightPercentage);
        }
    }

    private static class AtMost extends DownsampleStrategy {
        AtMost() {
        }

        @Override
        public SampleSizeRounding getRounding(int sourceWidth, int sourceHeight, int requestedWidth,
                                              int requestedHeight) {
            if (USE_MIN_SCALING) {
                return SampleSizeRounding.QUALITY;
            } else {
                return SampleSizeRounding.MEMORY;
            }
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth,
                                    int requestedHeight) {
            if (USE_MIN_SCALING) {
                // Takes the smaller ratio so the result fits inside the box: 1000x500 into 200x200
                // gives 0.2, or 200x100. A smaller source scales up, for example 100x100 into
                // 200x200 gives 2.
                float widthPercentage = requestedWidth / (float) sourceWidth;
                float heightPercentage = requestedHeight / (float) sourceHeight;
                return Math.min(widthPercentage, heightPercentage);
            } else {
                // Fall back to a power-of-two reduction of the larger integer factor.
                int maxIntegerFactor = Math.max(sourceHeight / requestedHeight,
                        sourceWidth / requestedWidth);
                return maxIntegerFactor != 0
                        ? 1.0F / Integer.highestOneBit(maxIntegerFactor) : 1.0F;
            }
        }
    }

    private static class None extends DownsampleStrategy {
        None() {
        }

        @Override
        public SampleSizeRounding getRounding(int sourceWidth, int sourceHeight, int requestedWidth,
                                              int requestedHeight) {
            return SampleSizeRounding.QUALITY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth,
                                    int requestedHeight) {
            // Always keeps the source size.
            return 1f;
        }
    }

    private static class CenterInside extends DownsampleStrategy {
        CenterInside() {
        }

        @Override
        public SampleSizeRounding getRounding(int sourceWidth, int sourceHeight, int requestedWidth,
                                              int requestedHeight) {
            // If the scale factor (and therefore the sample size) ends up being 1, we can use either value
            // with no rounding. So use the higher quality.
            if (getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight) == 1f) {
                return SampleSizeRounding.QUALITY;
            }
            // With USE_MIN_SCALING true, both paths return QUALITY.
            return USE_MIN_SCALING ? SampleSizeRounding.QUALITY : SampleSizeRounding.MEMORY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth,
                                    int requestedHeight) {
            // AT_MOST's ratio capped at 1, so images are never scaled up: 100x100 into 200x200
            // gives 1, and 1000x500 into 200x200 gives 0.2.
            return Math.min(1f,
                    AT_MOST.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight));
        }
    }
}
