package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a parameter with the name of the field it relates to.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FieldName {
    /**
     * @return the field name
     */
    String value();

    /**
     * @return whether the value is already encoded
     */
    boolean encoded() default false;
}
