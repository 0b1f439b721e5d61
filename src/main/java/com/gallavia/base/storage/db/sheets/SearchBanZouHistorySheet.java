/*
 * Holds one banzou search-history entry: the query text and its createAt value, both settable
 * after construction.
 */
package com.gallavia.base.storage.db.sheets;

public class SearchBanZouHistorySheet {
    private String query;
    private Long createAt;

    public SearchBanZouHistorySheet(String query, Long createAt) {
        this.query = query;
        this.createAt = createAt;
    }

    public SearchBanZouHistorySheet() {

    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Long getCreateAt() {
        // The conditional promotes to long, so a null createAt comes back as 0L.
        return createAt == null ? 0 : createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
