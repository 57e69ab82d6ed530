package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A signature that should have no effect wherever it is used.
 */
public final class EmptySignature implements Key {
    /**
     * The only instance; the constructor is private.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    /**
     * Returns a singleton instance of an empty signature.
     */
    @NonNull
    public static EmptySignature obtain() {
        return INSTANCE;
    }

    private EmptySignature() {
        // purposely empty
    }


    /**
     * Adds no bytes to the digest, so this key leaves any disk cache key it is part of unchanged.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // do nothing
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
