package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/**
 * Fireworks: each loop a few bursts go off at random points in the upper part of the bounds, one
 * after another; the particles of a burst fly outward, slow down, sink and fade.
 */
public class ParticleDrawer {
    protected final ParticleConfig config;
    protected final Random random = new Random();

    // One entry per particle.
    protected float[] originX = new float[0];
    protected float[] originY = new float[0];
    protected float[] dirX = new float[0];
    protected float[] dirY = new float[0];
    protected float[] start = new float[0];
    protected int[] color = new int[0];

    private final float minRadius;

    public ParticleDrawer(Context context, ParticleConfig config) {
        this.config = config;
        // Particles never shrink below one pixel-sized dot.
        this.minRadius = context.getResources().getDisplayMetrics().density;
    }

    /** Places a new set of particles in bounds; called when a loop begins. */
    public void reset(Rect bounds) {
        int bursts = config.getBurstCount();
        int perBurst = config.getParticlesPerBurst();
        allocate(bursts * perBurst);
        int[] colors = config.getColors();
        for (int b = 0; b < bursts; b++) {
            float cx = bounds.left + bounds.width() * (0.15f + 0.7f * random.nextFloat());
            float cy = bounds.top + bounds.height() * (0.15f + 0.4f * random.nextFloat());
            // Bursts start at different moments in the first half of the loop.
            float burstStart = 0.5f * b / bursts;
            int burstColor = colors[random.nextInt(colors.length)];
            for (int i = 0; i < perBurst; i++) {
                int k = b * perBurst + i;
                double angle = 2 * Math.PI * i / perBurst + random.nextFloat() * 0.2f;
                float speed = 0.6f + 0.4f * random.nextFloat();
                originX[k] = cx;
                originY[k] = cy;
                dirX[k] = (float) Math.cos(angle) * speed;
                dirY[k] = (float) Math.sin(angle) * speed;
                start[k] = burstStart;
                color[k] = burstColor;
            }
        }
    }

    /** Draws the particles as they are at fraction (0 to 1) of the loop. */
    public void draw(Canvas canvas, Paint paint, float fraction) {
        float distance = config.getBurstDistance();
        float fall = config.getFallDistance();
        float radius = config.getParticleRadius();
        for (int k = 0; k < originX.length; k++) {
            float life = 1f - start[k];
            float t = (fraction - start[k]) / life;
            if (t <= 0f || t >= 1f) {
                continue;
            }
            // Fast at first, then slowing down; the sinking grows with the square of time.
            float spread = distance * (1f - (1f - t) * (1f - t));
            float x = originX[k] + dirX[k] * spread;
            float y = originY[k] + dirY[k] * spread + fall * t * t;
            paint.setColor(color[k]);
            paint.setAlpha((int) (255 * (1f - t)));
            canvas.drawCircle(x, y, Math.max(minRadius, radius * (1f - 0.5f * t)), paint);
        }
    }

    protected void allocate(int count) {
        originX = new float[count];
        originY = new float[count];
        dirX = new float[count];
        dirY = new float[count];
        start = new float[count];
        color = new int[count];
    }
}
