/*
 * Renders a square post message parsed from the message's JSON text. It shows an optional picture
 * and the content followed by a coloured action label, and it opens the square item when the
 * bubble is tapped. The JSON is parsed again on every bind and every click instead of being
 * cached.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.GuangchangMessage;
import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;

import com.garretra.kshare.GlideApp;

public class GuangchuangMessageHandler extends BaseMessageHandler {

    public GuangchuangMessageHandler(FragmentActivity context, ViewGroup rootView, Talk talk) {
        super(context, rootView, talk);
    }

    @Override
    public int getContentResId() {
        return R.layout.ac_message_guangchang;
    }

    /**
     * If parsing returns null, only the base layout is updated and the picture and text views keep
     * whatever a previous row left in them.
     */
    @Override
    public void handle(ViewGroup rootView, MessageViewHolder holder, Message message, Message ssage, int position) {
        super.handle(rootView, holder, message, ssage, position);
        ImageView ivGuangchangPic = holder.getView(R.id.iv_pic);
        TextView txtIncludeContent = holder.getView(R.id.tv_include_content);

        GuangchangMessage guangchangMessage = new GuangchangMessage().parseOut(message.getJsonText());
        if (guangchangMessage != null) {
            // With no image URL the picture is set to GONE; otherwise it is made visible again,
            // since a recycled row may have hidden it.
            if (TextUtils.isEmpty(guangchangMessage.mItem.image)) {
                ivGuangchangPic.setVisibility(View.GONE);
            } else {
                ivGuangchangPic.setVisibility(View.VISIBLE);
                GlideApp.with(context).load(guangchangMessage.mItem.image).into(ivGuangchangPic);
            }
            // Replacing empty content with "" lets content.length() act as the start index of the
            // action label below.
            if (TextUtils.isEmpty(guangchangMessage.content)) {
                guangchangMessage.content = "";
            }
            // Text size and line limit are set on every bind, so they do not keep values from an
            // earlier use of this view.
            txtIncludeContent.setTextSize(16);
            txtIncludeContent.setMaxLines(99);
            // The action label is " 查看详情>>" when actionText is empty, else a space plus
            // actionText. For example, content "Hi" with no actionText gives "Hi 查看详情>>", 9 chars,
            // and the spans cover index 2 to 9.
            String str = guangchangMessage.content + (TextUtils.isEmpty(guangchangMessage.actionText) ? " 查看详情>>" : " " + guangchangMessage.actionText);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
            // 设置末尾操作文字的前景色
            ForegroundColorSpan fSpan = new ForegroundColorSpan(Color.parseColor("#D2691E"));
            // Inclusive start, so text inserted at the label's first index takes the same colour.
            spanBuilder.setSpan(fSpan, guangchangMessage.content.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // URLSpan with an empty URL, used only for link styling; the underline is turned off
            // here and the colour comes from the span above.
            spanBuilder.setSpan(new URLSpan("") {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //不显示下划线
                    ds.setUnderlineText(false);
                }
            }, guangchangMessage.content.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtIncludeContent.setText(spanBuilder);
        }
    }

    /**
     * Parses the JSON again and opens the parsed item; a message whose JSON does not parse does
     * nothing on click.
     */
    @Override
    protected void onMessageClick(Message message) {
        GuangchangMessage guangchangMessage = new GuangchangMessage().parseOut(message.getJsonText());
        if (guangchangMessage != null) {
            gotoGuangchang(guangchangMessage.getChuangChangItem());
        }
    }
}
