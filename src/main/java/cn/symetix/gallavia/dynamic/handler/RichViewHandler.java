/*
 * Renders a rich card message and opens its item on tap, implementing IViewHandler directly rather
 * than extending BaseMessageHandler. getItemView inflates the row. handle then fills the time, a
 * banner image sized to the screen, the title, the content and a type badge from the message's
 * JSON. The click listener set during handle first asks the touch listener to hide the message
 * view, then parses the JSON again into a GuangChang.Item and opens it. The hide step runs only if
 * setOnMessageTouchListener was called before the click.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.dynamic.MultiMessageAdapter;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RichViewHandler implements IViewHandler<Message> {
    protected FragmentActivity context;
    private ViewGroup rootView;
    private MultiMessageAdapter.OnMessageTouchListener onMessageTouchListener;
    /**
     * Banner display options fetched once per handler and reused for every image it loads.
     */
    private  DisplayImageOptions options2 = ImageUtil.getDefaultOptionForBanner();

    public RichViewHandler(FragmentActivity context, ViewGroup group)
    {
        this.context = context;
        this.rootView = group;
    }

    @Override
    public void setOnMessageTouchListener(MultiMessageAdapter.OnMessageTouchListener onMessageTouchListener) {
        this.onMessageTouchListener = onMessageTouchListener;
    }

    @Override
    public View getItemView() {
        // attachToRoot is false, so the parent supplies layout params while the caller adds the
        // row itself.
        return LayoutInflater.from(this.context).inflate(R.layout.ac_message_express, this.rootView, false);
    }

    @Override
    public void handle(ViewGroup group, MessageViewHolder viewHolder, final Message message, Message next, int pos) {
        // createdAt is divided by 1000 before being formatted.
        viewHolder.setText(R.id.message_time, DateUtil.convertTimeTime(message.getCreatedAt()/1000));

        final LinearLayout rich_layout = viewHolder.getView(R.id.item_message_rich_layout);

        // With empty JSON only the time is bound; the image, texts, badge and click listener are
        // not touched.
        if(!TextUtils.isEmpty(message.getJsonText())){
            try {
                final JSONObject jbbbb = new JSONObject(message.getJsonText());

                {
                    ImageView message_image = viewHolder.getView(R.id.message_image);
                    ViewGroup vg = viewHolder.getView(R.id.message_image_layout);
                    ViewGroup.LayoutParams lp = vg.getLayoutParams();
                    // The banner height keeps a 322:580 ratio to the screen width minus 32 dp of
                    // margins. On a 1080-pixel screen at density 3 this gives (1080 - 96) × 322 /
                    // 580 = 546 pixels after truncation.
                    int size = (int)(322.0F * (UIUtil.getInstance().getmScreenWidth() - 32 * UIUtil.getInstance().getDensity()) / 580.0F);
                    lp.height = size;
                    vg.setLayoutParams(lp);
                    ImageLoaderUtil.getInstance().displayImage(jbbbb.optString("image", ""), message_image, options2);
                }

                viewHolder.setText(R.id.message_title, jbbbb.optString("title", ""));
                viewHolder.setText(R.id.message_text, jbbbb.optString("content", ""));

                // optString turns a numeric data_type into text too, so both 14 and "14" show the
                // badge. A missing key gives "" and hides it.
                String dataType = jbbbb.optString("data_type", "");
                TextView message_type = viewHolder.getView(R.id.message_type);
                if (dataType.equalsIgnoreCase("14")){
                    message_type.setVisibility(View.VISIBLE);
                }else {
                    message_type.setVisibility(View.GONE);
                }

                rich_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding happens before the JSON is parsed, so it runs even if parsing
                        // fails afterwards.
                        if (null != onMessageTouchListener)
                            onMessageTouchListener.onHideMessageView();


                        if(!TextUtils.isEmpty(message.getJsonText())){
                            try {
                                JSONObject json = new JSONObject(message.getJsonText());
                                GuangChang.Item item = new GuangChang.Item();
                                item.parseOut(json);
                                UIUtils.GuangChangItemEntryDJAC(context,item,true);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so on bad JSON nothing past the
                // time is bound and the error is just printed.
                e.printStackTrace();
            }

        }
    }
}
