/*
 * Holds four tone curves (luminance, red, green and blue) as one value that can be deep-copied,
 * compared and printed. Each field starts as a new CurveData, and clone, equals and toString all
 * visit the same four fields.
 */
package unnamed;

import java.io.Serializable;

public class CurvesValue implements Cloneable, Serializable {

  public CurveData luminanceCurve = new CurveData();
  public CurveData redCurve = new CurveData();
  public CurveData greenCurve = new CurveData();
  public CurveData blueCurve = new CurveData();

  @Override protected Object clone() throws CloneNotSupportedException {
    CurvesValue curvesToolValue = (CurvesValue) super.clone();
    // super.clone copies only the references, so each curve is cloned too; without this, a copy
    // and its source would share and change the same CurveData objects.
    curvesToolValue.redCurve = (CurveData) this.redCurve.clone();
    curvesToolValue.greenCurve = (CurveData) this.greenCurve.clone();
    curvesToolValue.blueCurve = (CurveData) this.blueCurve.clone();
    curvesToolValue.luminanceCurve = (CurveData) this.luminanceCurve.clone();
    return curvesToolValue;
  }

  @Override public boolean equals(Object o) {
    // Two values are equal only when all four curves match by CurveData.equals, checked luminance
    // first.
    return o != null
        && o instanceof CurvesValue
        && this.luminanceCurve.equals(((CurvesValue) o).luminanceCurve)
        && this.redCurve.equals(((CurvesValue) o).redCurve)
        && this.greenCurve.equals(((CurvesValue) o).greenCurve)
        && this.blueCurve.equals(((CurvesValue) o).blueCurve);
  }

  @Override public String toString() {
    return "CurvesToolValue{"
        + "luminanceCurve="
        + luminanceCurve
        + ", redCurve="
        + redCurve
        + ", greenCurve="
        + greenCurve
        + ", blueCurve="
        + blueCurve
        + '}';
  }
}
