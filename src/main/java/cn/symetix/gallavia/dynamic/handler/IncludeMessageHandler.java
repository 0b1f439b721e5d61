/*
 * Renders an embedded recording message: a title, a picture and a two-line summary, all parsed
 * from the message's JSON text. Tapping it fetches the recording by tid through gotoPlayer.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.IncludeMessage;
import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

public class IncludeMessageHandler extends BaseMessageHandler {

    public IncludeMessageHandler(FragmentActivity context, ViewGroup rootView, Talk talk) {
        super(context, rootView, talk);
    }

    @Override
    public int getContentResId() {
        return R.layout.ac_message_irhl;
    }

    @Override
    public void handle(ViewGroup rootView, MessageViewHolder holder, Message message, Message ssage, int position) {
        super.handle(rootView, holder, message, ssage, position);
        ImageView ivIncludeSongPic = holder.getView(R.id.iv_include_song_pic);
        TextView txtIncludeContent = holder.getView(R.id.tv_include_content);

        // A null parse result leaves the title, picture and summary as a previous row set them.
        IncludeMessage includeMessage = new IncludeMessage().parseOut(message.getJsonText());
        if (includeMessage != null) {
            holder.setText(R.id.tv_include_title, includeMessage.title);
            // Sets the placeholder before the load starts, so a reused view does not show the
            // previous row's picture meanwhile.
            ivIncludeSongPic.setImageResource(R.drawable.song_default);
            ImageLoaderUtil.getInstance().displayImage(includeMessage.pic, ivIncludeSongPic);
            txtIncludeContent.setText(includeMessage.content);
            txtIncludeContent.setTextSize(12);
            txtIncludeContent.setMaxLines(2);
            // Clears any movement method the view may have, so its text is not scrollable or
            // clickable inside the bubble.
            txtIncludeContent.setMovementMethod(null);
        }
    }

    /**
     * Uses gotoPlayer, which returns without doing anything for an empty tid or while another
     * request is running.
     */
    @Override
    protected void onMessageClick(Message message) {
        IncludeMessage includeMessage = new IncludeMessage().parseOut(message.getJsonText());
        if (includeMessage != null) {
            gotoPlayer(includeMessage.tid);
        }
    }
}
