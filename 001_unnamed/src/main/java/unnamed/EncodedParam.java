package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a parameter with an optional name and its encoding.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedParam {
    /**
     * Without an explicit encoding the parameter is treated as "binary".
     */
    String encoding() default "binary";
    /**
     * An empty value means no name was given.
     */
    String value() default "";
}
