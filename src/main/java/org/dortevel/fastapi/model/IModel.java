package org.dortevel.fastapi.model;

/**
 * A response model; told whether it was built from the cache or from a fresh answer.
 */
public interface IModel {
    /**
     * true when built from the cached answer, false for a fresh one.
     */
    void setCache(boolean isCache);
}
