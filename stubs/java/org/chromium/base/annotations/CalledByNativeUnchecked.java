// Stands in for org.chromium.base.annotations.CalledByNativeUnchecked (Chromium base, not served): marks a
// method that native code calls without exception checks.
package org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNativeUnchecked {
    String value() default "";
}
