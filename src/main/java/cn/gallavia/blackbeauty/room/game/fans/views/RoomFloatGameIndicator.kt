package cn.gallavia.blackbeauty.room.game.fans.views

import android.content.Context
import android.util.AttributeSet

import com.garretra.kshare.widget.FlowIndicator

/**
 * Page dots under the floating game views (one dot per game, the shown one highlighted).
 */
class RoomFloatGameIndicator(context: Context, attrs: AttributeSet?) : FlowIndicator(context, attrs)
