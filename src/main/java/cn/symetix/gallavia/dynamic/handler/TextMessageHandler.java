/*
 * Binds a plain text message after the base handler's shared setup, showing its summary with emoji
 * and GIF support in the theme's normal text color. A long press posts an SmsEvent carrying the
 * row's position.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.dynamic.event.SmsEvent;
import cn.symetix.gallavia.emoji.EmojiTextView;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;

import org.greenrobot.eventbus.EventBus;

public class TextMessageHandler extends BaseMessageHandler {

    public TextMessageHandler(FragmentActivity context, ViewGroup group, Talk talk, boolean isSelf) {
        super(context, group, talk, isSelf);
    }

    @Override
    public void handle(ViewGroup group, MessageViewHolder viewHolder, Message message, Message next, int pos) {
        super.handle(group, viewHolder, message, next, pos);
        EmojiTextView bodyTextView = viewHolder.getView(R.id.sms_TextView01);
        // The color comes from the bb_text_normal_color theme attribute, falling back to the
        // bb_text_normal color resource.
        bodyTextView.setTextColor(AttrsUtils.getValueOfColorAttrDefault(group.getContext(), R.attr.bb_text_normal_color, R.color.bb_text_normal));
        bodyTextView.isShowGif = true;
        // A null or empty summary shows the unsupported placeholder string instead.
        if (!TextUtils.isEmpty(message.getSummary())) {
            bodyTextView.setText(message.getSummary());
        } else {
            bodyTextView.setText(context.getResources().getString(R.string.unsupported));
        }
        // The position is stored on the view and read back inside the listener, so the event
        // carries the position from the latest bind.
        bodyTextView.setTag(pos);
        bodyTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new SmsEvent(2, (Integer) v.getTag()));
                return true;
            }
        });
    }

    @Override
    public int getContentResId() {
        return R.layout.ac_message_text;
    }
}
