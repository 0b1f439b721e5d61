package org.dortevel.fastapi.extension;

import android.app.Activity;

import java.util.Map;

import org.dortevel.fastapi.ApiRequest;
import org.dortevel.fastapi.i.CachePolicy;
import org.dortevel.fastapi.i.PageCondition;
import org.dortevel.fastapi.model.Error;

/**
 * A paged API call. A plain request (callbacks, refresh, reset) loads the first page; nextPage
 * and prePage load the page after / before the last fresh page received, with the parameters
 * its PageCondition works out from that page, or fail with NO_MORE_DATA / NO_PREVIOUS_DATA when
 * the condition says there is none.
 */
public class SimpleListObservable<T> extends SimpleObservable<T> {

    private enum Mode {
        FIRST,
        NEXT,
        PRE
    }

    /**
     * Only fresh pages are stored here, so a cached answer never moves the paging point.
     */
    private volatile T lastData;
    private volatile Mode mode = Mode.FIRST;

    public SimpleListObservable(ApiRequest request, Activity activity) {
        super(request, activity);
    }

    /** Forgets the pages received; the next request loads the first page. */
    public SimpleListObservable<T> reset() {
        // lastData is cleared before scheduling so the new request cannot page from the old data.
        lastData = null;
        mode = Mode.FIRST;
        schedule();
        return this;
    }

    public SimpleListObservable<T> nextPage() {
        mode = Mode.NEXT;
        schedule();
        return this;
    }

    public SimpleListObservable<T> prePage() {
        mode = Mode.PRE;
        schedule();
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, String> takePageParams() {
        // The mode is reset to FIRST as soon as it is read. A nextPage() therefore affects only
        // one request, and a later refresh loads the first page.
        Mode m = mode;
        mode = Mode.FIRST;
        T last = lastData;
        PageCondition<T> condition = request.getPageCondition();
        // Without a previous fresh page or a page condition, nextPage and prePage load the first
        // page instead.
        if (m == Mode.FIRST || last == null || condition == null) {
            return null;
        }
        if (m == Mode.NEXT) {
            if (!condition.hasMore(last, PageCondition.MoreType.NextPage)) {
                // The thrown ApiException carries the error through Rx's onError.
                throw new ApiRequest.ApiException(Error.Code.NO_MORE_DATA.toError());
            }
            return condition.nextPage(last);
        }
        if (!condition.hasMore(last, PageCondition.MoreType.PrePage)) {
            throw new ApiRequest.ApiException(Error.Code.NO_PREVIOUS_DATA.toError());
        }
        return condition.prePage(last);
    }

    @Override
    protected void onFreshData(T data) {
        lastData = data;
    }

    @Override
    public SimpleListObservable<T> success(Success<T> success) {
        super.success(success);
        return this;
    }

    @Override
    public SimpleListObservable<T> faild(Faild faild) {
        super.faild(faild);
        return this;
    }

    @Override
    public SimpleListObservable<T> over(Over over) {
        super.over(over);
        return this;
    }

    @Override
    public SimpleListObservable<T> toastError() {
        super.toastError();
        return this;
    }

    @Override
    public SimpleListObservable<T> lookTimeUsed(String tag) {
        super.lookTimeUsed(tag);
        return this;
    }

    @Override
    public SimpleListObservable<T> cachePolicy(CachePolicy policy) {
        super.cachePolicy(policy);
        return this;
    }

    @Override
    public SimpleListObservable<T> refresh() {
        super.refresh();
        return this;
    }
}
