package org.dortevel.fastapi.model;

/**
 * A response kept as plain text; toString gives the text.
 */
public class Str implements IModel {

    private final String str;
    private boolean isCache;

    /**
     * str may be null; toString then returns null, not the text "null".
     */
    public Str(String str) {
        this.str = str;
    }

    public boolean isCache() {
        return isCache;
    }

    @Override
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    @Override
    public String toString() {
        return str;
    }
}
