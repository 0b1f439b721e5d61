package org.dortevel.fastapi.i;

/**
 * Turns the path key written in @GET/@POST into the full request URL; null when it knows none.
 */
public interface PathConverter {
    /**
     * key is the annotation value as written; null leaves it unresolved.
     */
    String convert(String key);
}
