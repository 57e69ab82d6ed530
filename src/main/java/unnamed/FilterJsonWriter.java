/*
 * Shares FilterJsonReader's naming strategy, so written keys are the ones the reader matches; a
 * @Persisted field lacking @FieldTag goes out under its Java field name.
 */
package unnamed;

import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ExclusionStrategy;

/**
 * Gson for writing a FilterProperty: only @Persisted fields, each under its @FieldTag key.
 */
public final class FilterJsonWriter {
    private final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(FilterJsonReader.FIELD_TAG_NAMING)
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Persisted.class) == null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole class is skipped, so nested objects are still written, filtered
                    // field by field.
                    return false;
                }
            })
            .create();

    public Gson getGson() {
        return gson;
    }
}
