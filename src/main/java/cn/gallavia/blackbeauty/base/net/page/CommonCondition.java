/*
 * Turns a list answer's page numbers into the single "page" query parameter for the next, previous
 * or a chosen page, and leaves the question of further pages to the model.
 */
package cn.gallavia.blackbeauty.base.net.page;

import cn.gallavia.blackbeauty.base.bean.BaseListModel;

import java.util.HashMap;
import java.util.Map;

import org.dortevel.fastapi.i.PageCondition;

/**
 * Numbered paging for list models that report page, page_next and page_previous: each request
 * names the page it wants with "page".
 */
public class CommonCondition<T extends BaseListModel> implements PageCondition<T> {

    @Override
    public Map<String, String> nextPage(T data) {
        // A page_next that is not past the current page is ignored, so page 3 with page_next 0
        // asks for page 4.
        int next = data.getPage_next() > data.getPage() ? data.getPage_next() : data.getPage() + 1;
        return page(data, next);
    }

    @Override
    public Map<String, String> prePage(T data) {
        int pre = data.getPage_previous() < data.getPage() ? data.getPage_previous() : data.getPage() - 1;
        return page(data, pre);
    }

    @Override
    public Map<String, String> page(T data, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        return map;
    }

    @Override
    public boolean hasMore(T data, MoreType type) {
        return data.hasMore(type);
    }
}
