/*
 * Particle drawn as a rotating bitmap frame that drifts across a bounds rectangle. create picks a
 * random position inside bounds, a direction of π/2 − 0.05 plus 0.1 times nextFloat(25)/25, and a
 * density-scaled radius. initialize picks a random frame and a speed. Each update moves the flake,
 * perturbs its direction, respawns it at the top once it leaves bounds, and rebuilds the matrix
 * that draw uses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class Snowflake extends Particle {
    private final Point position;
    private float direction, speed;
    private final float radius;
    private int angle = 0;
    private final Randomizer random;
    private Matrix matrix;
    private Bitmap bitmap;
    private FrameSource frames;
    private Rect bounds;

    Snowflake(Randomizer random, FrameSource frames, Point position, float direction, float radius, Rect bounds, Context context) {
        super();
        this.random = random;
        this.position = position;
        this.direction = direction;
        this.radius = radius;
        this.frames = frames;
        this.bounds = bounds;

        initialize();
    }

    public static Snowflake create(FrameSource frames, Rect bounds, Context context) {
        Randomizer random = new Randomizer();
        Point position = new Point(
                random.nextInt(bounds.width()),
                random.nextInt(bounds.height())
        );
        float direction = ((random.nextFloat(Dimension.MAX_ANGLE_STABILITY)/(float)Dimension.MAX_ANGLE_STABILITY)*0.1F)+(float)(Math.PI/2)-0.05F;
        float radius = random.nextFloatInRange((float) Dimension.MIN_DIAMETER, (float) Dimension.MAX_DIAMETER);
        // Diameter converted to pixels, rounded, then halved with integer division: diameter 3 at
        // density 2 gives 3*2+0.5 = 6.5, then 6, then a radius of 3.
        radius = ((int)(radius * context.getResources().getDisplayMetrics().density + 0.5f))/2;

        return new Snowflake(random, frames, position, direction, radius, bounds, context);
    }

    private void initialize() {
        int frameIndex = (int)random.nextFloatInRange(0, frames.getFrameCount());
        matrix = new Matrix();
        bitmap = frames.getFrame(frameIndex);
        // Speed is nextFloatInRange(0, 10) divided by 10.
        speed = random.nextFloatInRange(0, Dimension.MAX_SPEED) / (float)Dimension.MAX_SPEED;
    }

    @Override
    protected void update(float delta) {
        // x steps by radius·cos(direction) plus speed, and y by twice radius·sin(direction). Both
        // are truncated to int each frame.
        int x = (int)((radius * Math.cos(direction)) + position.x + speed);
        int y = (int)(position.y + (radius * 2 *Math.sin(direction)));

        // Direction drifts by nextFloatInRange(-25, 25)/10000 radians per update.
        direction += random.nextFloatInRange(-Dimension.MAX_ANGLE_CHANGE, Dimension.MAX_ANGLE_CHANGE)/10000.0F;

        position.set(x, y);

        int width = bounds.width();
        int height = bounds.height();
        // Allowed area is x in [-1, width] and y in [-1, height). Respawning puts y at -1, which
        // is still inside it.
        if(!(position.x >= -1 && position.x <= width && position.y >= -1 && position.y < height)) {
            position.x = random.nextInt(bounds.width());
            position.y = -1;
            direction = ((random.nextFloat(Dimension.MAX_ANGLE_STABILITY)/(float)Dimension.MAX_ANGLE_STABILITY)*0.1F)+(float)(Math.PI/2)-0.05F;
        }

        // Rotation grows by one degree per update around the origin, applied before the
        // translation, so the bitmap spins about its top-left corner.
        angle++;
        matrix.reset();
        matrix.postRotate(angle);
        matrix.postTranslate((int)position.x, (int)position.y);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A null bitmap reruns initialize, which also picks a new frame and speed and replaces the
        // matrix.
        if(bitmap == null) initialize();

        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private static class Dimension {
        public static final int MIN_DIAMETER = 2;
        public static final int MAX_DIAMETER = 4;
        public static final int MAX_SPEED = 10;
        public static final int MAX_ANGLE_STABILITY = 25;
        public static final int MAX_ANGLE_CHANGE = 25;
    }
}
