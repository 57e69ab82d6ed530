/*
 * Corner-size provider that returns one constant size whatever bounds are passed. Two instances
 * are equal when their stored floats compare equal with ==.
 */
package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class FixedCornerSize implements CornerSizeProvider {
   private final float cornerSize;

   public FixedCornerSize(float cornerSize) {
      this.cornerSize = cornerSize;
   }

   @Override
   public float getCornerSize(@NonNull RectF bounds) {
      return this.cornerSize;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof FixedCornerSize)) {
         return false;
      } else {
         FixedCornerSize other = (FixedCornerSize)obj;
         return this.cornerSize == other.cornerSize;
      }
   }

   @Override
   public int hashCode() {
      // The float is boxed into a one-element array so the hash comes from Arrays.hashCode.
      return Arrays.hashCode(new Object[]{this.cornerSize});
   }
}
