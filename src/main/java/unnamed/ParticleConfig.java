package unnamed;

import android.content.Context;

/**
 * Sizes, counts, colours and timing shared by the particle effects of the Pro celebration page.
 * Lengths are in pixels, scaled from dp by the screen density.
 */
public final class ParticleConfig {
    private static final int[] COLORS = {
            0xFFF5A623, 0xFFFFD54F, 0xFFFF5252, 0xFF40C4FF, 0xFF69F0AE, 0xFFE040FB, 0xFFFFFFFF
    };

    private final float density;

    public ParticleConfig(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /** Radius of one firework particle. */
    public float getParticleRadius() {
        return 3f * density;
    }

    /** Radius of one spark. */
    public float getSparkRadius() {
        return 2f * density;
    }

    /** How far a firework particle flies from its burst centre. */
    public float getBurstDistance() {
        return 110f * density;
    }

    /** How far a particle sinks over one loop. */
    public float getFallDistance() {
        return 60f * density;
    }

    public int getBurstCount() {
        return 5;
    }

    public int getParticlesPerBurst() {
        return 36;
    }

    public int getSparkCount() {
        return 60;
    }

    /** Length of one loop of an effect, in milliseconds. */
    public long getDuration() {
        return 2400L;
    }

    public int[] getColors() {
        return COLORS;
    }
}
