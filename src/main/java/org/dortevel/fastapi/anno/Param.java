package org.dortevel.fastapi.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fixed parameters sent with every request of the method, as name/value pairs:
 * {@code @Param({"simple", "1"})}. They override the common parameters of the same name; an empty
 * value removes that name from the request (e.g. {@code @Param({"sig", ""})}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Param {
    /**
     * Read in pairs. An odd last element is ignored, and a later pair with the same name wins.
     */
    String[] value();
}
