/*
 * Binds a shared-topic or shared-room message. The JSON becomes a ShareMessage whose title and
 * image fill the row, and the message type then decides which extra fields show and where a tap
 * leads. Topic shares show ellipsized content and open the player; room shares show user and mic
 * counts and open the room. For one's own message the stored url is passed on unchanged, while for
 * others the id or rid query parameter is pulled from it. A long press, bound even when parsing
 * fails, offers a menu whose first entry posts a delete event.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.dynamic.ShareMessage;
import cn.symetix.gallavia.dynamic.event.DeleteShareMessageEvent;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.dialog.FavoriteCharacterDialogFragment;
import com.garretra.kshare.dialog.IFavoriteCharacterDialogListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享选题房间消息
 */
public class ShareTopicRoomMessageHandler extends BaseMessageHandler {
    private static final int MARGIN = 48;
    /**
     * Width left for text after 60 dp and MARGIN dp are taken from the screen width, computed once
     * in the constructor. If 60 and 48 dp convert to 180 and 144 pixels on a 1080-pixel screen,
     * the result is 756.
     */
    private int contentLength;// 内容的长度

    public ShareTopicRoomMessageHandler(FragmentActivity context, ViewGroup group, Talk talk) {
        super(context, group, talk);
        contentLength = DisplayUtils.getScreenWidthPix(context) - DisplayUtils.dip2px(context, 60) - DisplayUtils.dip2px(context, MARGIN);
    }

    @Override
    public void handle(ViewGroup group, MessageViewHolder viewHolder, final Message message, Message next, final int position) {
        super.handle(group, viewHolder, message, next, position);
        RelativeLayout itemLayout = viewHolder.getView(R.id.itemLayout);
        ImageView faceView = viewHolder.getView(R.id.faceView);
        TextView nameView = viewHolder.getView(R.id.name);
        TextView singerView = viewHolder.getView(R.id.singer);
        LinearLayout roomLayout = viewHolder.getView(R.id.roomLayout);

        ShareMessage shareMessage = new ShareMessage();
        final ShareMessage msg = shareMessage.parseOut(message.getJsonText());
        if (null != msg) {
            // The title budget removes 40 dp and three times the text size from contentLength.
            // With 756 from above, 40 dp as 120 pixels and a 42-pixel text size, the title is
            // ellipsized to 756 - 120 - 126 = 510 pixels.
            int textHeightOne = (int) nameView.getPaint().getTextSize();
            int totalHeight = textHeightOne * 3;
            int spareWidth = contentLength - DisplayUtils.dip2px(context, 40) - totalHeight;
            nameView.setText(TextUtils.ellipsize(msg.title, nameView.getPaint(), spareWidth, TextUtils.TruncateAt.END));
            // Glide loads the image into faceView with 10-pixel rounded corners.
            GlideApp.with(context).load(msg.image).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(faceView);
            // Only the exact types shareTopic and shareRoom set visibility and clicks; any other
            // type gets just the title and image.
            if ("shareTopic".equals(message.getType())) {//分享选题
                singerView.setVisibility(View.VISIBLE);
                roomLayout.setVisibility(View.GONE);
                int textHeight = (int) singerView.getPaint().getTextSize();
                int totalH = textHeight * 3;
                // Content subtracts MARGIN - 4 = 44 dp instead of 40, so with the same numbers it
                // gets 756 - 132 - 126 = 498 pixels.
                int spare = contentLength - DisplayUtils.dip2px(context, MARGIN - 4) - totalH;
                singerView.setText(TextUtils.ellipsize(msg.content, singerView.getPaint(), spare, TextUtils.TruncateAt.END));
                // throttleFirst passes the first click in each one-second window and drops the
                // rest, so a quick double tap opens the player once.
                RxView.clicks(itemLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Own messages hold the id itself in url. Others hold a URI whose id query
                        // parameter is the target, and Uri.getQueryParameter returns null when
                        // that parameter is absent.
                        if (isMineMessage(message)) {
                            gotoPlayer(msg.url);
                        } else {
                            Uri uri = Uri.parse(msg.url);
                            gotoPlayer(uri.getQueryParameter("id"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else if ("shareRoom".equals(message.getType())) {// 分享房间
                singerView.setVisibility(View.GONE);
                roomLayout.setVisibility(View.VISIBLE);
                // The user count is shown as given, and the mic count gets a string-resource
                // suffix.
                viewHolder.setText(R.id.userCount, msg.userCount);
                viewHolder.setText(R.id.microCount, msg.micCount + context.getResources().getString(R.string.mic_people_tip));
                RxView.clicks(itemLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        if (isMineMessage(message)) {
                            // Same split as for topics, except the room comes from the rid query
                            // parameter.
                            gotoRoom(msg.url);
                        } else {
                            Uri uri = Uri.parse(msg.url);
                            gotoRoom(uri.getQueryParameter("rid"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        }

        itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first menu entry (which == 0) acts, posting the message for deletion
                // through EventBus; other choices do nothing.
                String[] itemArray = context.getResources().getStringArray(R.array.reply_and_delete_item2);
                FavoriteCharacterDialogFragment.show(context, talk.getName(), itemArray, new IFavoriteCharacterDialogListener() {
                    @Override
                    public void onListItemSelected(String name, int which) {
                        if (which == 0) {//删除
                            EventBus.getDefault().post(new DeleteShareMessageEvent(message));
                            return;
                        }
                    }
                });
                // Returning true consumes the long-press so normal click handling does not also
                // fire after the dialog is shown.
                return true;
            }
        });
    }

    @Override
    public int getContentResId() {
        return R.layout.ac_message_topic_room;
    }
}
