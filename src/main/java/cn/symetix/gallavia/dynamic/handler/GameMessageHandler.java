/*
 * Renders a game message. After the base handler lays out time, avatar, status and bubble, the
 * message text is converted to emoji spans. When a RoomGameHelper was supplied, game spans are
 * added before the text is set on the view.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.emoji.EmojiParser;
import cn.symetix.gallavia.emoji.EmojiTextView;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;

import com.garretra.kshare.utils.UIUtil;

public class GameMessageHandler extends BaseMessageHandler {
    /**
     * May be null, in which case only emoji spans are applied.
     */
    private RoomGameHelper mRoomGameHelper;

    /**
     * Passes canClickAvatar to the base constructor, so this row can post avatar events instead of
     * opening zones.
     */
    public GameMessageHandler(FragmentActivity context, ViewGroup rootView, Talk talk, boolean canClickAvatar, RoomGameHelper helper) {
        super(context, rootView, talk, canClickAvatar);
        mRoomGameHelper = helper;
    }

    @Override
    public void handle(ViewGroup rootView, MessageViewHolder holder, Message message, Message ssage, int position) {
        super.handle(rootView, holder, message, ssage, position);
        EmojiTextView tvGameMessage = holder.getView(R.id.tvGameMessage);
        setGameText(tvGameMessage, message);
    }

    /**
     * 游戏消息内容
     *
     * @param textView 消息内容
     */
    private void setGameText(EmojiTextView textView, Message gameMessage) {
        // The message is stored on the view's tag, so it stays tied to the view after binding.
        textView.setTag(gameMessage);
        // %s formatting turns a null text into the string "null" instead of passing null to the
        // parser.
        String text = String.format("%s", gameMessage.getText());
        CharSequence charSequence = EmojiParser.getInstance().addEmojiGifSpans(text, context, textView, true);
        // The 48dp value is converted to pixels before it is passed to the helper.
        if (mRoomGameHelper != null) {
            mRoomGameHelper.addGameSpan(charSequence, textView, UIUtil.getInstance().dp2px(48));
        }
        textView.setText(charSequence);
    }


    @Override
    public int getContentResId() {
        return R.layout.ac_game_message_text;
    }


}
