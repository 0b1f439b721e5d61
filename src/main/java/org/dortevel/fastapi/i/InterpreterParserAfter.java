package org.dortevel.fastapi.i;

/**
 * Post-processes a parsed model before it is delivered.
 */
public interface InterpreterParserAfter<T> {
    /**
     * Returns nothing, so changes made to data are what callers receive.
     */
    void onParseCompleted(T data);
}
