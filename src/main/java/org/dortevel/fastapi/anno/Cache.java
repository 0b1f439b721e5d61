package org.dortevel.fastapi.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dortevel.fastapi.i.CachePolicy;

/**
 * Default cache policy of one API method; a call's cachePolicy(..) can change it later.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {
    /**
     * Used when the call sets no policy. Without this annotation the default is ONLY_NETWORK.
     */
    CachePolicy value();
}
