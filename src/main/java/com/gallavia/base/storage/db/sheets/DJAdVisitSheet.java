package com.gallavia.base.storage.db.sheets;

/**
 * A song (mid) whose download ad the user has already watched.
 */
public class DJAdVisitSheet {
    /**
     * The song's mid, the only value this record holds.
     */
    private String mid;

    public DJAdVisitSheet() {
    }

    public DJAdVisitSheet(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

}
