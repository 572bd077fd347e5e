/*
 * Runtime instance of the TracedMethod annotation, plus a helper that prepends it to any
 * annotation array that lacks one.
 */
package unnamed;

import java.lang.annotation.Annotation;

public final class EmptyAnnotation implements TracedMethod {
  /**
   * Singleton instance
   */
  public static final TracedMethod INSTANCE = new EmptyAnnotation();

  /**
   * Equal to any TracedMethod, which stays consistent with the constant hash code of 0.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof TracedMethod;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public String toString() {
    return new StringBuilder("@").append(TracedMethod.class.getName()).append("()").toString();
  }

  @Override
  public Class<? extends Annotation> annotationType() {
    return TracedMethod.class;
  }

  public static Annotation[] withDefault(Annotation[] annotations) {
    if (ReflectionUtils.hasAnnotation(annotations, TracedMethod.class)) {
      return annotations;
    }

    // Otherwise returns a copy one element longer with the instance first, e.g. [A, B] becomes
    // [INSTANCE, A, B].
    Annotation[] result = new Annotation[annotations.length + 1];
    result[0] = INSTANCE;
    System.arraycopy(annotations, 0, result, 1, annotations.length);
    return result;
  }
}
