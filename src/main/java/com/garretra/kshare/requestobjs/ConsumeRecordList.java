/*
 * Keeps a list of consumption records together with paging counters. refreshPage resets page_next,
 * marks a first load, empties the list and sends the consume-list request; getNextPage sends the
 * same request. canDoNext compares page_count with page, and copy transfers only the counters
 * between two lists.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsumeRecordList extends RequestObj implements Serializable {
    private static final long serialVersionUID = -9121509006757621122L;
    public int total = 0;
    public int count = 20;
    public int page_count = 1;
    public int page = 0;
    public int page_next = 1;
    public int page_previous = 0;
    public int offset = 0;
    public int limit = 20;
    public String uid = "";

    public boolean isFirstLoading = true;

    public void refreshPage() {
        page_next = 1;
        isFirstLoading = true;
        clear();
        getNextPage();
    }

    /**
     * True while page is below page_count. With the defaults 1 and 0, this is already true before
     * any response.
     */
    public boolean canDoNext() {
        return page_count > page;
    }

    public void getNextPage() {
        doAPI(APIKey.APIKey_GetConsumeList);
    }

    /**
     * Copies the eight counters only; dst keeps its own records, uid and isFirstLoading. Returns
     * dst so the call can be chained.
     */
    public static ConsumeRecordList copy(ConsumeRecordList src, ConsumeRecordList dst) {
        dst.total = src.total;
        dst.count = src.count;
        dst.page_count = src.page_count;
        dst.page = src.page;
        dst.page_next = src.page_next;
        dst.page_previous = src.page_previous;
        dst.offset = src.offset;
        dst.limit = src.limit;
        return dst;
    }

    private List<ConsumeRecord> mConsumeRecords = new ArrayList<ConsumeRecord>();

    public ConsumeRecordList(String uidTemp) {
        uid = uidTemp;
    }

    public void add(ConsumeRecord record) {
        mConsumeRecords.add(record);
    }

    public void clear() {
        mConsumeRecords.clear();
    }

    public List<ConsumeRecord> getList() {
        return mConsumeRecords;
    }

    /**
     * Unlike ClubList, these accessors throw IndexOutOfBoundsException on a bad index, and getLast
     * does so on an empty list.
     */
    public ConsumeRecord get(int index) {
        return mConsumeRecords.get(index);
    }

    public ConsumeRecord getLast() {
        return mConsumeRecords.get(mConsumeRecords.size() - 1);
    }

    public int length() {
        return mConsumeRecords.size();
    }
}
