package org.dortevel.viewdsl

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the item view, a finder over it and the segment created for it.
 */
class VH<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val mFinder = Finder(itemView)

    /**
     * Null until a segment is created for this holder.
     */
    var itemBaseSegment: BaseSegment<T, Any>? = null
}
