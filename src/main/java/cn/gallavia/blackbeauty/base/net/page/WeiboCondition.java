/*
 * Builds the query parameters for cursor-based paging of a TopicList. The next page starts from
 * the list's max id and the previous page from its min id, and each asks for PAGE_COUNT items.
 * Page-number paging is refused, and whether more remains is left to the list itself.
 */
package cn.gallavia.blackbeauty.base.net.page;

import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.bean.TopicList;

import java.util.HashMap;
import java.util.Map;

import org.dortevel.fastapi.i.PageCondition;

public class WeiboCondition implements PageCondition<TopicList> {

    private static final int PAGE_COUNT = 20;

    @Override
    public Map<String, String> nextPage(final TopicList data) {
        // Double-brace initialization builds an anonymous HashMap subclass; id_max is left out
        // when the list has no max id, so a first request sends only count=20.
        return new HashMap<String, String>() {{
            String maxId = data.getMaxId();
            if (!TextUtils.isEmpty(maxId)){
                put("id_max", maxId);
            }
            put("count", String.valueOf(PAGE_COUNT));
        }};
    }

    @Override
    public Map<String, String> prePage(final TopicList data) {
        return new HashMap<String, String>() {{
            String minId = data.getMinId();
            if(!TextUtils.isEmpty(minId)){
                put("id_min", minId);
            }
            put("count", String.valueOf(PAGE_COUNT));
        }};
    }

    @Override
    public Map<String, String> page(TopicList data, int page) {
        // Callers must page by id cursor only; any call here fails with an unchecked exception.
        throw new RuntimeException("WeiboListPageCondition not support page method!");
    }

    @Override
    public boolean hasMore(TopicList data, MoreType type) {
        return data.hasMore(type);
    }
}
