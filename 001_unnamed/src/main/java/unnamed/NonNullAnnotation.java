package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field, method result or type whose value is never null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNullAnnotation {
}
