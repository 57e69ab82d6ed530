/*
 * Guard that records whether an object has been released and makes later use fail. Instances come
 * from create(), which returns a flag-based implementation.
 */
package unnamed;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {

    private static class DefaultReleaseGuard extends ReleaseGuard {
        /**
         * Volatile, so a release set on one thread is seen by throwIfReleased on any other thread.
         */
        private volatile boolean released;

        DefaultReleaseGuard() {
            super(null);
        }

        @Override // unnamed.ReleaseGuard
        public void setReleased(boolean released) {
            // Passing false clears the flag, so an object can be marked usable again.
            this.released = released;
        }

        @Override // unnamed.ReleaseGuard
        public void throwIfReleased() {
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    /**
     * The package-private constructor keeps subclasses within this package.
     */
    ReleaseGuard(ReleaseGuardMarker releaseGuardMarker) {
    }

    @NonNull
    public static ReleaseGuard create() {
        return new DefaultReleaseGuard();
    }

    abstract void setReleased(boolean released);

    public abstract void throwIfReleased();
}
