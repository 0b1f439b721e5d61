/*
 * Hosts the game pages in a ViewPager with a page indicator and rotates through them on a timer.
 * add and delete pass through to the adapter and then call refresh. refresh sets the indicator
 * count and shows the indicator only when there are two or more pages. It also hides the whole
 * container when there are no pages and starts or stops rotation. The container is itself the
 * Runnable posted to its Handler, so stopping the loop only has to remove this from the queue.
 */
package cn.gallavia.blackbeauty.room.game.fans.views

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import cn.symetix.gallavia.R
import cn.symetix.gallavia.room.game.guess.GuessView
import cn.symetix.gallavia.room.message.LiveGameMessage.GameType
import cn.symetix.gallavia.widget.AnnualView
import cn.symetix.gallavia.widget.BoxView
import cn.symetix.gallavia.widget.FansView

import com.garretra.kshare.utils.ULog

class RoomFloatGameViewContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Runnable {
    /**
     * Delay between automatic page changes, in milliseconds.
     */
    private val DURATION = 5 * 1000
    private val adapter = FloatViewPageAdapter(context)
    private var vp_content: ViewPager? = null
    private var indicator: RoomFloatGameIndicator? = null

    init {
        inflate(context, R.layout.layout_room_game_float_container, this)
        vp_content = findViewById(com.kuaiyuhudong.djshow.R.id.vp_content)
        indicator = findViewById(R.id.indicator)
        findViewById<LinearLayout>(R.id.ll_indicator)?.visibility = View.INVISIBLE
        vp_content?.adapter = adapter
        vp_content?.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Runs for both swipes and timed page changes, which keeps the indicator
                        // highlight in step with the pager.
                        indicator?.setSeletion(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                }
        )
    }

    fun add(gameType: GameType) {
        adapter.add(gameType)
        refresh()
    }

    fun delete(gameType: GameType) {
        adapter.delete(gameType)
        refresh()
    }

    fun refresh() {
        indicator?.setCount(adapter.count)
        findViewById<LinearLayout>(R.id.ll_indicator)?.visibility = if (adapter.count > 1) View.VISIBLE else View.INVISIBLE
        if (adapter.count == 0) hide() else show()
        // Rotation runs only with two or more pages. This also keeps the modulo in run from
        // dividing by zero.
        if (adapter.count > 1) startLoop() else stopLoop()
    }

    /**
     * Returns null when that type has not been added.
     */
    fun getBoxView() = adapter.get(GameType.BOX) as BoxView?

    fun getGuessView() = adapter.get(GameType.GUESS) as GuessView?

    fun getFansView() = adapter.get(GameType.FANS) as FansView?

    fun getAnnualView() = adapter.get(GameType.ANNUAL) as AnnualView?

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    private val mHandler = Handler()
    var currShowIndex = 0
    private fun startLoop() {
        stopLoop()
        // Each restart begins again from the first page and shows it at once.
        currShowIndex = 0
        mHandler.post(this)
    }

    private fun stopLoop() {
        mHandler.removeCallbacks(this)
    }

    override fun run() {
        // Wraps the counter onto a page index. With three pages it yields 0, 1, 2, 0 and so on,
        // one step every five seconds.
        val i = currShowIndex % adapter.count
        ULog.out("RoomFloatGameViewContainer.i="+i)
        vp_content?.setCurrentItem(i, true)
        mHandler.postDelayed(this, DURATION.toLong())
        currShowIndex++
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the pending callback so the handler stops changing pages after the view leaves
        // the window.
        stopLoop()
    }
}
