/*
 * Builds a closed polygon as an Android Path while keeping its vertices and sides, so the shape
 * can be reshaped, rounded and tested against points. Callers add vertices with addPoint and then
 * call close, which adds the closing side. roundCorners then moves every side relative to a vertex
 * off that side, rebuilds the vertices from where neighbouring sides meet, and may swap the
 * outline for a rounded rectangle. maxWidth and maxHeight hold the canvas size given to the
 * constructor; they decide which sides lie on the border and where contains starts its test
 * segment.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PolygonPath extends Path {

  private PointF center = new PointF();
  private List<Side> sides = new ArrayList<>();
  private List<PointF> points = new ArrayList<>();
  private boolean closed;
  private float maxWidth = -1F;
  private float maxHeight = -1F;

  public PolygonPath(float screenWidth, float screenHeight) {
    super();
    closed = false;
    this.maxWidth = screenWidth;
    this.maxHeight = screenHeight;
  }

  /**
   * Adding after close starts a new polygon: the vertex and side lists are replaced, though the
   * Path outline itself is not reset here. A null point is ignored, but only after that restart.
   */
  public void addPoint(PointF point) {
    if (closed) {
      points = new ArrayList<>();
      sides = new ArrayList<>();
      closed = false;
    }
    if (point == null) {
      return;
    }
    if (points.size() == 0) {
      moveTo(point.x, point.y);
    } else {
      lineTo(point.x, point.y);
    }
    points.add(point);
    // Side k runs from vertex k to vertex k+1; close adds the side back to vertex 0.
    if (points.size() > 1) {
      Side side = new Side(points.get(points.size() - 2), point);
      sides.add(side);
    }
  }


  /**
   * d sets how far sides move, and h is the corner radius used if the result is an axis-aligned
   * quadrilateral. At least three intersection points must survive, because close throws
   * otherwise.
   */
  public void roundCorners(float d, float h, boolean isDecorate) {
    Logger2.log("Polygon", "d=" + d);
    for (Side side : sides) {
      PointF startPoint = side.getStartPoint();
      PointF endPoint = side.getEndPoint();
      PointF pivotPoint = null;
      // The pivot is the first vertex that is neither end of this side; a side with no such vertex
      // is not moved.
      for (PointF p : points) {
        if (!startPoint.equals(p) && !endPoint.equals(p)) {
          pivotPoint = p;
          break;
        }
      }
      if (null != pivotPoint) {
        // Sides lying on the canvas border move by the full distance, the others by half of it
        boolean onEdge = false;
        // With isDecorate, a side whose midpoint rounds to zero distance from a canvas edge moves
        // the full d and others move d/2; without a positive canvas size every side moves d/2.
        // Example: on a 1080 by 1920 canvas, a side with midpoint (0, 960) lies on the left edge.
        if (isDecorate) {
          if (this.maxWidth > 0 && this.maxHeight > 0) {
            int maxW = Math.round(this.maxWidth);
            int maxH = Math.round(this.maxHeight);
            Side top = new Side(new PointF(0, 0), new PointF(maxW, 0));
            Side right = new Side(new PointF(maxW, 0), new PointF(maxW, maxH));
            Side bottom = new Side(new PointF(maxW, maxH), new PointF(0, maxH));
            Side left = new Side(new PointF(0, maxH), new PointF(0, 0));
            PointF p = side.getMidPoint();
            long topDis = Math.round(top.distanceTo(p));
            long rightDis = Math.round(right.distanceTo(p));
            long bottomDis = Math.round(bottom.distanceTo(p));
            long leftDis = Math.round(left.distanceTo(p));
            onEdge = topDis == 0 || rightDis == 0 || bottomDis == 0 || leftDis == 0;
          } else {
            Logger2.log("Polygon", "mMaxWidth <= 0 || mMaxHeight <= 0");
          }
          side.translate(onEdge ? d : (d / 2), pivotPoint);
        } else {
          side.translate(d / 2, pivotPoint);
        }
      }
    }
    List<PointF> intersectPoints = new ArrayList<>();
    // Vertex i of the new polygon is where side i meets side i-1, with side 0 paired with the last
    // side, so it replaces the vertex those two sides share.
    for (int i = 0; i < sides.size(); i++) {
      // 得到相邻两边
      Side s1 = sides.get(i), s2 = sides.get(i == 0 ? sides.size() - 1 : i - 1);
      PointF p1 = s1.getStartPoint(), p2 = s1.getEndPoint();
      PointF p3 = s2.getStartPoint(), p4 = s2.getEndPoint();
      // 得到两组对边的交点
      float x1 = p1.x, y1 = p1.y, x2 = p2.x, y2 = p2.y;
      float x3 = p3.x, y3 = p3.y, x4 = p4.x, y4 = p4.y;
      PointF interPoint;
      // Two vertical lines give no point; addPoint later drops the null, so the polygon loses that
      // vertex.
      if (x1 - x2 == 0 && x3 - x4 == 0) {
        Logger2.log("LineUtils", "x1 - x2 == 0 && x3 - x4 == 0");
        interPoint = null;
      } else if (x1 - x2 == 0 && x3 - x4 != 0) {
        float k2 = (y3 - y4) / (x3 - x4);
        float b2 = (x3 * y4 - x4 * y3) / (x3 - x4);
        interPoint = new PointF(x1, k2 * x1 + b2);
      } else if (x1 - x2 != 0 && x3 - x4 == 0) {
        float k1 = (y1 - y2) / (x1 - x2);
        float b1 = (x1 * y2 - x2 * y1) / (x1 - x2);
        interPoint = new PointF(x3, k1 * x3 + b1);
      } else {
        float c1 = x1 * y2 - x2 * y1;
        float c2 = x3 * y4 - x4 * y3;
        float det = (x3 - x4) * (y1 - y2) - (x1 - x2) * (y3 - y4);
        interPoint = new PointF(((x1 - x2) * c2 - (x3 - x4) * c1) / det,
                ((y1 - y2) * c2 - c1 * (y3 - y4)) / det);
      }
      intersectPoints.add(interPoint);
    }
    // 重置path
    reset();
    sides.clear();
    points.clear();
    closed = false;
    // 重新存储交点,新化path
    for (PointF p : intersectPoints) {
      addPoint(p);
    }
    // 闭合线段
    close();
    // A quadrilateral whose sides are all horizontal or vertical becomes a rounded rectangle
    boolean rect = false;
    if (sides != null && sides.size() > 0) {
      if (sides.size() > 3 && sides.size() < 5) {
        rect = true;
        for (Side side : sides) {
          if (!side.isVertical() && !side.isHorizontal()) {
            Logger2.log("Polygon", "-------------------------");
            Logger2.log("Polygon", "斜率A=" + side.getSlope());
            Logger2.log("Polygon", "截距B=" + side.getSlope());
            Logger2.log("Polygon", "isHorizontal=" + side.isHorizontal());
            Logger2.log("Polygon", "isVertical=" + side.isVertical());
            Logger2.log("Polygon", "startPoint=" + side.getStartPoint() + ", endPoint=" +
                    side.getEndPoint());
            rect = false;
            break;
          }
        }
      }
    } else {
      Logger2.log("Polygon", "mSides == null || mSides.size() <=0");
    }
    // The rectangle spans the smallest and largest x and y of the four vertices.
    if (rect && points.size() == 4) {
      float minX = points.get(0).x;
      float maxX = points.get(0).x;
      float minY = points.get(0).y;
      float maxY = points.get(0).y;
      for (PointF point: points
              ) {
        if(point.x < minX){
          minX = point.x;
        }
        if(point.x > maxX){
          maxX = point.x;
        }
        if(point.y < minY){
          minY = point.y;
        }
        if(point.y > maxY){
          maxY = point.y;
        }
      }
      // The outline is replaced by the rounded rectangle, but points and sides still hold the four
      // vertices.
      reset();
      addRoundRect( new RectF(minX,minY,maxX,maxY), h, h, Path.Direction.CW);
      close();
    }
  }

  /**
   * Even-odd test: counts the sides that the segment from a start point to p crosses, judged by
   * ViewUtils.crossProduct products no larger than 1e-9, and reports inside on an odd count. With
   * a positive canvas size the start is (-maxWidth/2, -maxHeight/2), outside the canvas; a 1080 by
   * 1920 canvas gives (-540, -960).
   */
  public boolean contains(PointF p) {
    float startX = this.maxWidth;
    if(this.maxWidth > 0){
      startX = - this.maxWidth / 2;
    }
    float startY = this.maxHeight;
    if(this.maxHeight > 0){
      startY = - this.maxHeight / 2;
    }
    PointF rayStart = new PointF(startX, startY);
    Side ray = new Side(rayStart, p);
    int crossings = 0;
    for(Side side: sides) {
      PointF p1 = ray.getStartPoint();
      PointF p2 = ray.getEndPoint();
      PointF p3 = side.getStartPoint();
      PointF p4 = side.getEndPoint();
      LineSegment ls1 = new LineSegment(p1, p3);
      LineSegment ls2 = new LineSegment(p1, p4);
      LineSegment ls3 = new LineSegment(p2, p3);
      LineSegment ls4 = new LineSegment(p2, p4);
      LineSegment ls21 = new LineSegment(ls1.getEnd(), ls1.getStart());
      LineSegment ls22 = new LineSegment(ls3.getEnd(), ls3.getStart());
      LineSegment ls23 = new LineSegment(ls2.getEnd(), ls2.getStart());
      LineSegment ls24 = new LineSegment(ls4.getEnd(), ls4.getStart());
      boolean crosses = ViewUtils.crossProduct(ls1, ls2) * ViewUtils.crossProduct(ls3, ls4) <= 1e-9f
              && ViewUtils.crossProduct(ls21, ls22) * ViewUtils.crossProduct(ls23, ls24) <= 1e-9f;
      if (crosses) {
        ++crossings;
      }
    }
    if(crossings % 2 == 1){
      return true;
    }
    return false;
  }

  @Override
  public void close() {
    super.close();
    if (points.size() < 3) {
      throw new RuntimeException("Polygon must have at least 3 points");
    }
    if (!closed) {
      closed = true;
      sides.add(new Side(points.get(points.size() - 1), points.get(0)));
    }
    RectF bounds = new RectF();
    computeBounds(bounds, true);
    center.set(bounds.centerX(), bounds.centerY());
  }

  public RectF getBounds() {
    RectF bounds = new RectF();
    computeBounds(bounds, true);
    return bounds;
  }

  /**
   * The list is new but holds the same PointF objects, so offset with keepPoints false also moves
   * points a caller already got.
   */
  public List<PointF> getPoints() {
    return new ArrayList<>(points);
  }

  @Override
  public void offset(float dx, float dy) {
    super.offset(dx, dy);
  }

  /**
   * Moves the path; unless keepPoints is set, the vertex list moves with it, so getPoints gives
   * the shifted corners.
   */
  public void offset(float dx, float dy, boolean keepPoints) {
    super.offset(dx, dy);
    if (!keepPoints) {
      for (PointF point : points) {
        point.offset(dx, dy);
      }
    }
  }

  @Override
  public void reset() {
    super.reset();
    Logger2.log("Polygon", "reset");
  }
}
