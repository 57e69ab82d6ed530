/*
 * An AutoValue value type holding an optional client type and network details, created only
 * through its generated builder. Properties left unset on the builder come back as null, since
 * both are nullable.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ClientInfo {

    @Nullable
    public abstract ClientType getClientType();

    @Nullable
    public abstract NetworkDetails getNetworkInfo();

    @NonNull
    public static Builder builder() {
        return new AutoValue_ClientInfo.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        @NonNull
        public abstract ClientInfo build();

        @NonNull
        public abstract Builder setClientType(@Nullable ClientType type);

        @NonNull
        public abstract Builder setNetworkInfo(@Nullable NetworkDetails info);
    }

    /**
     * The constructor ignores its int argument, so each constant's number is not kept or readable
     * at runtime.
     */
    public enum ClientType {
        UNKNOWN(0),
        ANDROID_FIREBASE(23),
        ;

        ClientType(int value) {
        }
    }
}
