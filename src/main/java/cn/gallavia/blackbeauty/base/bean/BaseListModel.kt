/*
 * Paging state shared by list responses, built on BaseModel so it also carries the cache flag. The
 * page counters are plain mutable fields that hasMore compares to decide whether another page
 * exists in a given direction. onGetPageIndex hands the current page to the IListModel contract.
 */
package cn.gallavia.blackbeauty.base.bean

import com.garretra.kshare.utils.ULog

import org.dortevel.fastapi.i.PageCondition
import org.dortevel.fastapi.model.IListModel

open class BaseListModel : BaseModel(), IListModel {
    var page: Int = 0
    var page_next: Int = 0
    var page_previous: Int = 0
    var page_count: Int = 0
    var limit: Int = 0
    var total: Int = 0
    var offset: Int = 0
    override fun onGetPageIndex(): Int {
        return page
    }


    /**
     * Previous page exists when page_previous is below page. Next page exists while page is below
     * page_count: page=2, page_count=3 gives true, page=3 gives false. Each call logs page and
     * page_count.
     */
    open fun hasMore(moreType: PageCondition.MoreType): Boolean {
        val more = when (moreType) {
            PageCondition.MoreType.PrePage -> {
                ULog.out("hasMore:page=$page,page_count=$page_count")
                page_previous < page
            }
            PageCondition.MoreType.NextPage -> {
                ULog.out("hasMore:page=$page,page_count=$page_count")
                page < page_count
            }
        }
        return more
    }

    override fun toString(): String {
        return "BaseListModel(page=$page, page_next=$page_next, page_previous=$page_previous, page_count=$page_count, limit=$limit, total=$total, offset=$offset)"
    }

}
