/*
 * Feeds a RecyclerView with one thumbnail per frame time, framed by a blank spacer row at each
 * end. Bitmaps come from the shared VideoFrameCache at bind time, with a placeholder image when a
 * frame is not yet available.
 */
package cn.symetix.gallavia.record.getvideoframe;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.UIUtil;

import java.util.List;

public class VideoFramesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Spacers sit at position 0 and at the last position; every row between them is a frame.
     */
    public static final int SPACE_ITME_TYPE = 0;//首尾空白
    public static final int CONTENT_ITEM_TYPE = 1;//关键帧item

    /**
     * Frame times; row p shows mTimes.get(p - 1) because of the leading spacer.
     */
    private List<Integer> mTimes = null;
    private VideoFrameCache videoFrameCache = null;

    public VideoFramesAdapter(List<Integer> videoTimes, VideoFrameCache vfc) {
        mTimes = videoTimes;
        videoFrameCache = vfc;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SPACE_ITME_TYPE) {
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent, false);
            return new SpaceHolder(emptyView);
        } else {
            View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail, parent, false);
            return new ContentHolder(normalView);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpaceHolder) {

        } else if (holder instanceof ContentHolder) {
            Bitmap bmp = null;
            if (videoFrameCache != null) {
                // A synchronous lookup that may decode a file on the UI thread; on a miss the
                // placeholder stays until something rebinds the row.
                bmp = videoFrameCache.GetBitmap(mTimes.get(position-1));
            }
            ContentHolder h = (ContentHolder) holder;
            if (bmp != null) {
                h.iv_thumbnail.setImageBitmap(bmp);
            } else {
                h.iv_thumbnail.setImageResource(R.drawable.default_my);
            }

        }


    }

    @Override
    public int getItemViewType(int position) {
        return isSpace(position) ? SPACE_ITME_TYPE : CONTENT_ITEM_TYPE;
    }

    @Override
    public int getItemCount() {
        // Two spacers plus one row per time, so an empty list still yields two spacer rows.
        return mTimes.size() + 2;
    }


    private boolean isSpace(int position) {
        return position == 0 || position == getItemCount() - 1;
    }

    static class SpaceHolder extends RecyclerView.ViewHolder {
        public SpaceHolder(View itemView) {
            super(itemView);
            //空白占位
            ViewGroup.LayoutParams layoutParams=itemView.getLayoutParams();
            layoutParams.height=5;
            layoutParams.width = UIUtil.getInstance().getmScreenWidth()/2;
            itemView.setLayoutParams(layoutParams);
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumbnail;

        public ContentHolder(View itemView) {
            super(itemView);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);

        }
    }
}
