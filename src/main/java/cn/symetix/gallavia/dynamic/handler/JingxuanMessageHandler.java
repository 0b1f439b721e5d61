/*
 * Renders a featured item. JingxuanMessage parses the JSON into a BillboardMessage, and the cover
 * and content are shown followed by a coloured " 查看详情>>" label. Tapping the bubble builds a square
 * item from the parsed message, adds its tid and zone, and opens it through gotoGuangchang.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.BillboardMessage;
import cn.symetix.gallavia.dynamic.JingxuanMessage;
import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.garretra.kshare.requestobjs.GuangChang;

public class JingxuanMessageHandler extends BaseMessageHandler {

    public JingxuanMessageHandler(FragmentActivity context, ViewGroup rootView, Talk talk) {
        super(context, rootView, talk);
    }

    @Override
    public int getContentResId() {
        return R.layout.ac_message_billboard;
    }

    @Override
    public void handle(ViewGroup rootView, MessageViewHolder holder, Message message, Message ssage, int position) {
        super.handle(rootView, holder, message, ssage, position);
        ImageView ivIncludeSongPic = holder.getView(R.id.iv_include_song_pic);
        TextView txtIncludeContent = holder.getView(R.id.tv_include_content);

        // The parser is JingxuanMessage, but the result is typed as BillboardMessage; a null
        // result leaves the views as a previous row set them.
        BillboardMessage billboardMessage = new JingxuanMessage().parseOut(message.getJsonText());
        if (billboardMessage != null) {
            ivIncludeSongPic.setImageResource(R.drawable.song_default);
            ImageLoaderUtil.getInstance().displayImage(billboardMessage.cover, ivIncludeSongPic);
            txtIncludeContent.setTextSize(16);
            txtIncludeContent.setMaxLines(99);
            // The suffix is always " 查看详情>>", 7 chars. With content "Top 10", 6 chars, str is 13
            // chars long and both spans cover index 6 to 13.
            String str = billboardMessage.content + " 查看详情>>";
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
            // 设置末尾操作文字的前景色
            ForegroundColorSpan fSpan = new ForegroundColorSpan(Color.parseColor("#D2691E"));
            // Colour and link styling start right after the content, so the leading space before
            // the label is coloured too.
            spanBuilder.setSpan(fSpan, billboardMessage.content.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new URLSpan("") {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //不显示下划线
                    ds.setUnderlineText(false);
                }
            }, billboardMessage.content.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtIncludeContent.setText(spanBuilder);
        }
    }

    @Override
    protected void onMessageClick(Message message) {
        // Parses the JSON again on each click; nothing happens if it fails.
        BillboardMessage billboardMessage = new JingxuanMessage().parseOut(message.getJsonText());
        if (billboardMessage != null) {
            // The item built by getChuangChangItem has its tid and zone replaced with the parsed
            // message's values before it is opened.
            GuangChang.Item item = billboardMessage.getChuangChangItem();
            item.tid = billboardMessage.tid;
            item.zone = billboardMessage.zone;
            gotoGuangchang(item);
        }
    }
}
