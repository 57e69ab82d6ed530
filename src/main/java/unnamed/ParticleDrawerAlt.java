/*
 * Replaces the fireworks with sparks. reset scatters sparkCount dots uniformly over the bounds.
 * draw turns each dot's phase and rate into a brightness that sets both its alpha and its size,
 * while all dots sink together by fallDistance times the loop fraction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Sparks: small dots spread over the whole bounds that twinkle and drift slowly down.
 */
public class ParticleDrawerAlt extends ParticleDrawer {

    public ParticleDrawerAlt(Context context, ParticleConfig config) {
        super(context, config);
    }

    @Override
    public void reset(Rect bounds) {
        int count = config.getSparkCount();
        allocate(count);
        int[] colors = config.getColors();
        for (int k = 0; k < count; k++) {
            originX[k] = bounds.left + bounds.width() * random.nextFloat();
            originY[k] = bounds.top + bounds.height() * random.nextFloat();
            // start holds the twinkle phase, dirX the number of twinkles per loop.
            start[k] = random.nextFloat();
            dirX[k] = 1 + random.nextInt(3);
            color[k] = colors[random.nextInt(colors.length)];
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, float fraction) {
        float fall = config.getFallDistance();
        float radius = config.getSparkRadius();
        for (int k = 0; k < originX.length; k++) {
            // For dirX 2 and start 0.25 at fraction 0.5, |sin(1.25π)| is about 0.707, giving alpha
            // 180.
            float brightness = (float) Math.abs(Math.sin(Math.PI * (fraction * dirX[k] + start[k])));
            paint.setColor(color[k]);
            paint.setAlpha((int) (255 * brightness));
            // Radius runs from half the spark radius when dark to the full radius at peak.
            canvas.drawCircle(originX[k], originY[k] + fall * fraction, radius * (0.5f + 0.5f * brightness),
                    paint);
        }
    }
}
