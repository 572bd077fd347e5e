/*
 * A runtime-visible annotation for parameters that carries a name and an encoded flag, which is
 * false unless set.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
@Documented
public @interface FieldName2 {
    String value();

    boolean encoded() default false;
}
