package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Reads a FilterProperty written by FilterJsonWriter: keys are matched by @FieldTag, fields
 * missing from the JSON keep their defaults.
 */
public final class FilterJsonReader {
    static final FieldNamingStrategy FIELD_TAG_NAMING = field -> {
        FieldTag tag = field.getAnnotation(FieldTag.class);
        return tag != null ? tag.value() : FieldNamingPolicy.IDENTITY.translateName(field);
    };

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(FIELD_TAG_NAMING).create();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
