package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describe API related to a http method;
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpEndpoint {

    /**
     * Name of the http method.
     */
    String method();

    /**
     * Relatives path of the http method.
     */
    String path() default "";

    /**
     * Indicates whether the http method has a body.
     */
    boolean hasBody() default false;
}
