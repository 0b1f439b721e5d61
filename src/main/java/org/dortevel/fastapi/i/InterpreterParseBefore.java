package org.dortevel.fastapi.i;

/**
 * Runs on every raw response text before it is parsed; a null return keeps the raw text.
 */
public interface InterpreterParseBefore {
    /**
     * data is the raw text; returning it unchanged leaves parsing as it was.
     */
    String onBeforeParse(String data);
}
