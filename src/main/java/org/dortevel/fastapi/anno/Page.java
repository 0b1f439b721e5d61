package org.dortevel.fastapi.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dortevel.fastapi.i.PageCondition;

/**
 * Paging rule of a list method; without it the Setting's page condition is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Page {
    /**
     * Created through its no-arg constructor when the call is made. That constructor may be
     * private.
     */
    Class<? extends PageCondition> value();
}
