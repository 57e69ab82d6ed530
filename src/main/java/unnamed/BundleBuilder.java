package unnamed;

import android.os.Bundle;

/**
 * Builds the arguments of a fragment.
 */
public final class BundleBuilder {
    private final Bundle bundle = new Bundle();

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
