/*
 * A segment with nullable data whose only job is inflating a 1dp empty layout.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import cn.symetix.gallavia.R

import org.dortevel.viewdsl.SegmentDataNullable

class EmptyHeader :SegmentDataNullable<Any>(){
    override fun onCreateView(): Int {
        return R.layout.empty_layout_1dp
    }
}
