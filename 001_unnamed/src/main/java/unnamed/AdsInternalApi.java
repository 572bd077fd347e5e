package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class of the ads SDK's internal API that is reached by name from the ads service.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface AdsInternalApi {
}
