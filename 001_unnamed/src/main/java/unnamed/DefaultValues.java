/*
 * Shared constants: boxed floats and integers, a unit ScaleValue, four zero PointF instances and
 * an empty ColorFilter.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PointF;

public interface DefaultValues {
  Float float1 = 1.0f;
  Float float2 = 2.0f;
  Float float3 = 3.0f;
  Float float4 = 4.0f;
  Float float5 = 5.0f;
  Float float6 = 6.0f;
  Float float7 = 7.0f;
  Float float8 = 8.0f;
  Float float9 = 9.0f;
  Float float10 = 10.0f;
  Float float11 = 11.0f;
  Float float12 = 12.0f;
  Float float12_alt = 12.0f;
  Float float13 = 13.0f;
  Integer int1 = 1;
  Integer int2 = 2;
  Integer int3 = 3;
  Integer int4 = 4;
  ScaleValue scaleValueUnit = new ScaleValue(1.0f, 1.0f);
  /**
   * Each PointF is a mutable shared object, so a caller that changes one changes it for every user
   * of that constant.
   */
  PointF pointFZero0 = new PointF();
  PointF pointFZero1 = new PointF();
  PointF pointFZero2 = new PointF();
  PointF pointFZero3 = new PointF();
  ColorFilter emptyColorFilter = new ColorFilter();
}
