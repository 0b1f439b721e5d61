package org.dortevel.fastapi.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.dortevel.fastapi.i.InterpreterParserCustom;

/**
 * Parser that turns the response text into the model instead of Gson.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnCustomParse {
    /**
     * Created through its no-arg constructor. Takes precedence over Setting.onCustomParse for this
     * method.
     */
    Class<? extends InterpreterParserCustom> value();
}
