/*
 * Snaps an item's rotation to right angles: computeRotationDelta turns an incoming angle change
 * into the change to apply, judged against the item's current rotation. Within 5 degrees of 0, 90,
 * 180, 270 or 360 it jumps exactly onto that angle. It then returns zero until more than 24
 * degrees of change have built up. Moving more than 8 degrees from every right angle clears the
 * snap.
 */
package unnamed;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

public final class RotationSnapper {
    private float accumulatedAngle;
    /**
     * Starts snapped and released, so deltas pass through; the first snap can happen only after
     * rotation has been more than 8 degrees from every right angle.
     */
    private boolean snapped = true;
    private boolean released = true;

    // Returns the right angle within the tolerance of the given angle, or -1 if none
    private final int findNearestAngle(float angle, float tolerance) {
        int[] angles = new int[]{0, 90, 180, 270, 360};
        for (int i = 0; i < 5; ++i) {
            int candidate = angles[i];
            if (Math.abs(candidate - angle) <= tolerance) {
                return candidate;
            }
        }
        return -1;
    }

    /**
     * Returns the negated angleDelta unless snapping applies; e.g. rotation 87 while unsnapped
     * returns 3, landing the item on 90.
     */
    public final float computeRotationDelta(GraphicsItem baseItem, float angleDelta) {
        Preconditions.checkParameterNotNull(baseItem, "baseItem");
        float rotation = baseItem.getRotation();
        float result = -angleDelta;
        if (!this.snapped) {
            int nearest = this.findNearestAngle(rotation, 5.0F);
            if (nearest != -1) {
                this.snapped = true;
                this.released = false;
                this.accumulatedAngle = 0.0F;
                result = nearest - rotation;
            } else {
                this.released = true;
            }
        } else {
            if (this.findNearestAngle(rotation, 8.0F) == -1) {
                this.snapped = false;
                this.accumulatedAngle = 0.0F;
            } else {
                // Sums the would-be deltas while held, so the item stays put until their magnitude
                // exceeds 24.
                this.accumulatedAngle += result;
            }

            // Leave the snapped angle once enough rotation has been accumulated
            if (Math.abs(this.accumulatedAngle) > 24.0F) {
                this.released = true;
            }

            if (!this.released) {
                result = 0.0F;
            }
        }

        return result;
    }

    /**
     * True while the item is held at a snapped angle and deltas are being zeroed.
     */
    public final boolean isRotationUnlocked() {
        return !this.released;
    }
}
