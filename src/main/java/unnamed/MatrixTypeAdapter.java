/*
 * Writes the nine values from Matrix.getValues, in row-major order, as one JSON array and reads
 * such an array back through setValues. JSON null maps to a null Matrix in both directions.
 */
package unnamed;

import android.graphics.Matrix;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter writing a Matrix as the array of its nine values and reading it back.
 */
public final class MatrixTypeAdapter extends TypeAdapter<Matrix> {

    @Override
    public void write(JsonWriter out, Matrix value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        float[] values = new float[9];
        value.getValues(values);
        out.beginArray();
        for (float v : values) {
            out.value(v);
        }
        out.endArray();
    }

    /**
     * Missing values stay 0, as in an all-zero matrix.
     */
    @Override
    public Matrix read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        float[] values = new float[9];
        int i = 0;
        in.beginArray();
        while (in.hasNext()) {
            float v = (float) in.nextDouble();
            // Values past the ninth are still read, so the reader ends at the array's close, but
            // they are ignored: a ten-value array keeps the first nine.
            if (i < 9) {
                values[i] = v;
            }
            i++;
        }
        in.endArray();
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
