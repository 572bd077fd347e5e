package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a static method that holds the default body of an interface method; its first parameter
 * is the receiver.
 */
@Target(ElementType.METHOD)
public @interface DefaultMethod {
}
