/*
 * Top-level response carrying GCItem blocks, null until parsed.
 */
package cn.gallavia.blackbeauty.base.bean

class GCList : BaseModel() {

    var items: List<GCItem>? = null

    override fun toString(): String {
        return "GCList(items=$items)"
    }

}
