package org.dortevel.fastapi.i;

import org.dortevel.fastapi.model.Error;
import org.json.JSONException;

/**
 * Recognises a server error in the response text; null means the text is no error.
 */
public interface InterpreterParseError {
    /**
     * A non-null result fails the request; its code is the server's own.
     */
    Error onParseError(String json) throws JSONException;
}
