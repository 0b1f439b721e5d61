/*
 * Binds a regional billboard message into a chat row. The message's JSON is parsed into a
 * BillboardMessage: its cover fills the picture, and its content, followed by a colored,
 * underline-free link suffix, fills the text. A tap parses the same JSON again and opens the
 * matching GuangChang item, with the message's tid and zone copied onto it. The base handler's
 * handle runs first on every bind, and nothing more is bound when parsing yields null.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.BillboardMessage;
import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.dynamic.RegionBillboardMessage;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.garretra.kshare.requestobjs.GuangChang;

public class RegionBillboardMessageHandler extends BaseMessageHandler {

    public RegionBillboardMessageHandler(FragmentActivity context, ViewGroup group, Talk talk) {
        super(context, group, talk);
    }

    @Override
    public void handle(ViewGroup group, MessageViewHolder viewHolder, final Message message, Message next, final int position) {
        super.handle(group,viewHolder,message,next, position);
        ImageView imageView = viewHolder.getView(R.id.iv_include_song_pic);
        TextView textView = viewHolder.getView(R.id.tv_include_content);
        RegionBillboardMessage billboardMessage = new RegionBillboardMessage();
        final BillboardMessage msg = billboardMessage.parseOut(message.getJsonText());
        if (null != msg) {
            // The default drawable is applied first, then the cover URL is handed to
            // ImageLoaderUtil for the same view.
            imageView.setImageResource(R.drawable.song_default);
            ImageLoaderUtil.getInstance().displayImage(msg.cover, imageView);

            // The size is in sp, and the high line cap lets long billboard content wrap fully
            // instead of being cut short.
            textView.setTextSize(16);
            textView.setMaxLines(99);
            String text = msg.content + " 查看详情>>";
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Both spans start at content.length(), so they cover only the appended suffix. For
            // content "abc" the full text is 10 characters long, and the spans run from 3 to 10.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#D2691E")), msg.content.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // An empty-URL link span whose draw state drops the underline, so the suffix stands
            // out only by its color.
            URLSpan span = new URLSpan("") {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); //去掉下划线
                }
            };
            builder.setSpan(span, msg.content.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }
    }

    @Override
    protected void onMessageClick(Message message) {
        RegionBillboardMessage billboardMessage = new RegionBillboardMessage();
        BillboardMessage msg = billboardMessage.parseOut(message.getJsonText());
        if (null != msg) {
            GuangChang.Item item = msg.getChuangChangItem();
            // The item taken from the parsed message is given the message's own tid and zone
            // before navigation.
            item.tid = msg.tid;
            item.zone = msg.zone;
            gotoGuangchang(item);
        }
    }

    @Override
    public int getContentResId() {
        return R.layout.ac_message_billboard;
    }
}
