/*
 * Keeps one cached page view per game type for a ViewPager and shows the pages newest first. add
 * and delete change an insertion-ordered map and then notify the pager. instantiateItem and
 * getItemPosition both read the keys in reverse, so position 0 is the type added last. Views stay
 * in the map when the pager destroys a page, so showing a page again reuses the same instance.
 */
package cn.gallavia.blackbeauty.room.game.fans.views

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import cn.symetix.gallavia.room.game.guess.GuessView
import cn.symetix.gallavia.room.message.LiveGameMessage.GameType
import cn.symetix.gallavia.widget.AnnualView
import cn.symetix.gallavia.widget.BoxView
import cn.symetix.gallavia.widget.FansView

class FloatViewPageAdapter(var context: Context) : PagerAdapter() {
    private val views = LinkedHashMap<GameType, View?>()
    fun add(gameType: GameType) {
        // Adding a type that is already present does nothing and sends no change notice.
        if (views.containsKey(gameType)) return
        if (views[gameType] == null) {
            // createView already stores the view in the map, so this assignment writes the same
            // value again.
            views[gameType] = createView(context, gameType)
        }
        notifyDataSetChanged()
    }

    fun delete(gameType: GameType) {
        if (views.containsKey(gameType)) {
            views.remove(gameType)
            notifyDataSetChanged()
        }
    }

    fun get(gameType: GameType): View? {
        return views[gameType]
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Tells the pager where a cached view sits after a change, and returns POSITION_NONE for views
     * no longer in the map so the pager drops them. For example, after adding BOX and then FANS,
     * FANS is at 0 and BOX is at 1.
     */
    override fun getItemPosition(any: Any): Int {
        if (!views.containsValue(any as View)) return POSITION_NONE
        // Pages are shown in reverse insertion order
        for (entry in views.entries.reversed()) {
            if (entry.value == any) return views.keys.reversed().indexOf(entry.key)
        }
        return super.getItemPosition(any)
    }

    fun createView(context: Context, gameType: GameType): View? {
        when (gameType) {
            GameType.BOX -> views[gameType] = BoxView(context)
            GameType.GUESS -> views[gameType] = GuessView(context)
            GameType.FANS -> views[gameType] = FansView(context)
            GameType.ANNUAL -> views[gameType] = AnnualView(context)
            else -> {
            }
        }
        return views[gameType]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val type = views.keys.toList().reversed()[position]
        if (views[type] == null) views[type] = createView(container.context, type)
        container.addView(views[type])
        return views[type]!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only detaches the view from the container. The map keeps it for reuse.
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return views.size
    }
}
