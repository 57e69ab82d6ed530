/*
 * Immutable AutoValue type holding a transfer's error code, start and end times, text message or
 * byte payload, extras and size, created through the nested Builder.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TransferRecord {

    @NonNull
    public static Builder fromString(@NonNull String message) {
        AutoValue_TransferRecord.Builder builder = new AutoValue_TransferRecord.Builder();
        builder.setMessage(message);
        return builder;
    }

    @NonNull
    public static Builder fromBytes(@NonNull byte[] payload) {
        AutoValue_TransferRecord.Builder builder = new AutoValue_TransferRecord.Builder();
        builder.setPayload(payload);
        return builder;
    }

    @Nullable
    public abstract Integer errorCode();

    public abstract long startTimeMs();

    public abstract long endTimeMs();

    @Nullable
    public abstract String message();

    @Nullable
    public abstract byte[] payload();

    @Nullable
    public abstract ExtraData extras();

    public abstract long sizeBytes();

    @AutoValue.Builder
    public abstract static class Builder {
        @NonNull
        public abstract TransferRecord build();

        @NonNull
        public abstract Builder setErrorCode(@Nullable Integer errorCode);

        @NonNull
        public abstract Builder setStartTimeMs(long startTimeMs);

        @NonNull
        public abstract Builder setEndTimeMs(long endTimeMs);

        @NonNull
        public abstract Builder setMessage(@Nullable String message);

        @NonNull
        public abstract Builder setPayload(@Nullable byte[] payload);

        @NonNull
        public abstract Builder setExtras(@Nullable ExtraData extraData);

        @NonNull
        public abstract Builder setSizeBytes(long number);
    }
}
