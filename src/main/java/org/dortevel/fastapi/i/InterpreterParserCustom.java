package org.dortevel.fastapi.i;

/**
 * Builds the model from the response text itself, instead of Gson.
 */
public interface InterpreterParserCustom<T> {
    /**
     * Receives the response text; the returned object is the delivered model.
     */
    T onCustomParse(String json) throws Exception;
}
