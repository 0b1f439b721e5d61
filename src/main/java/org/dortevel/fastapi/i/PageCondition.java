package org.dortevel.fastapi.i;

import java.util.Map;

/**
 * Paging rule: the extra parameters of the next/previous/numbered page, worked out from the last
 * page received, and whether there is more.
 */
public interface PageCondition<T> {

    enum MoreType {
        PrePage,
        NextPage
    }

    Map<String, String> nextPage(T data);

    Map<String, String> prePage(T data);

    Map<String, String> page(T data, int page);

    /**
     * type picks the direction: PrePage asks about earlier pages, NextPage about later ones.
     */
    boolean hasMore(T data, MoreType type);
}
