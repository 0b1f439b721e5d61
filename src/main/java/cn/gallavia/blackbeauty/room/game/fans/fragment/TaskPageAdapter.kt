/*
 * Pages a fixed list of fragments. Positions 0 and 1 map to the first two entries, and any other
 * position falls back to the first.
 */
package cn.gallavia.blackbeauty.room.game.fans.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TaskPageAdapter : FragmentPagerAdapter {

    var frags:List<Fragment>

    constructor(fm:FragmentManager,frags:List<Fragment>):super(fm){
        this.frags=frags
    }
    override fun getItem(position: Int): Fragment {
        when(position){
            0-> return frags[0]
            1-> return frags[1]
        }
        return frags[0]
    }

    override fun getCount(): Int {
        return frags.size
    }

}
