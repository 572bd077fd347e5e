package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that is looked up by reflection, so that it keeps its name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface UsedByReflection {
}
