package unnamed;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One tone curve: control points as x,y pairs in 0-255. The default is the straight line from
 * (0,0) to (255,255), which leaves the tones unchanged.
 */
public class CurveData implements Cloneable, Serializable {
    private static final float[] DEFAULT_POINTS = {0f, 0f, 255f, 255f};

    public float[] points = DEFAULT_POINTS.clone();

    public boolean isDefault() {
        return Arrays.equals(points, DEFAULT_POINTS);
    }

    /**
     * The copy has its own points array.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CurveData curveData = (CurveData) super.clone();
        curveData.points = points.clone();
        return curveData;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CurveData && Arrays.equals(points, ((CurveData) o).points);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(points);
    }

    @Override
    public String toString() {
        return "CurveData{points=" + Arrays.toString(points) + '}';
    }
}
