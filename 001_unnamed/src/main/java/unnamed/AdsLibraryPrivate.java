package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class of a library's internal API, kept for use inside the library alone.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface AdsLibraryPrivate {
}
