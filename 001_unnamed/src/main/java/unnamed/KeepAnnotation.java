package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class that the shrinker keeps whole, because it is reached by name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface KeepAnnotation {
}
