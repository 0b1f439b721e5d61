package org.dortevel.fastapi.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dortevel.fastapi.i.InterpreterParserAfter;

/**
 * Post-processor run on the parsed model before it is delivered.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnAfterParse {
    /**
     * Created through its no-arg constructor. Runs before the Setting's global post-processor.
     */
    Class<? extends InterpreterParserAfter> value();
}
