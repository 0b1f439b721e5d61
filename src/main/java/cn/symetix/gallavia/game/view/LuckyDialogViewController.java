/*
 * Builds and drives a lottery wheel view inside an activity. The constructor inflates the layout,
 * binds luckyLayout and sizes it to the background image's aspect ratio. Callers chain the
 * setters, then call updateView to fill the slots and wire the pointer. startTurning then spins to
 * the slot whose id matches a game id. When the turn ends, a tip is chosen by whether that id is
 * zero, and the end listener is called. clean drops the activity, after which tips and image loads
 * are skipped.
 */
package cn.symetix.gallavia.game.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.game.test.LuckyBean;
import cn.symetix.gallavia.game.widget.LuckyLayout;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LuckyDialogViewController {
    @BindView(R.id.luckyLayout)
    LuckyLayout luckyLayout;

    private List<LuckyBean> mList = null;
    private int mLevel;
    private View mView;

    private boolean mEnableControl;

    private Activity mContext;

    private int mTurnTime = 5;

    private int mGid = 0;

    private OnStartClickListener mStartListener = null;
    private OnEndListener mEndListener = null;
    public static LuckyDialogViewController newInstance(Activity context) {
        return new LuckyDialogViewController(context);
    }

    private LuckyDialogViewController(Activity context) {
        mContext = context;

        mView = createView(context.getLayoutInflater(), null);

        // 动态设置大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image size is read, with no bitmap allocated, so outWidth and outHeight give
        // the background's pixel dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.nrm_bg_lucky, options);
        int nWidth = options.outWidth;
        // A background wider than the screen is shrunk to the screen width minus 96 px; otherwise
        // its natural width is kept.
        if(nWidth > DisplayUtils.getDisplayWidth(context))
        {
            nWidth = DisplayUtils.getDisplayWidth(context) - 96;
        }
        // Height keeps the image's aspect ratio with integer division: an 800x600 image on a 720
        // px screen gives width 624 and height 624*600/800 = 468.
        int nHeight = nWidth * options.outHeight / options.outWidth;
        luckyLayout.setLayoutParams(new RelativeLayout.LayoutParams(nWidth,nHeight));
    }

    public View getView() {
        return mView;
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_dialog_lucky, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public LuckyDialogViewController setLuckyBeanList(List<LuckyBean> beanList) {
        this.mList = beanList;
        return this;
    }

    public LuckyDialogViewController setLevel(int level) {
        this.mLevel = level;
        return this;
    }

    public LuckyDialogViewController enableControl(boolean isEnable) {
        this.mEnableControl = isEnable;
        return this;
    }

    /**
     * Zero or negative times fall back to the default of 5.
     */
    public void setTurnTime(int Time)
    {
        if(Time > 0)
        {
            mTurnTime = Time;
        }
        else
        {
            mTurnTime = 5;
        }
    }

    /**
     * Needs a non-empty mList, set by setLuckyBeanList or updateView, because Count is used as a
     * divisor below; gid is kept for the turn-end tip.
     */
    public void startTurning(int gid){
        mGid = gid;
        int Count = mList.size();
        int TurnCount = 0;
        int Index = 0;
        // Only the first matching id is taken. If nothing matches, Index stays 0. A bean with a
        // null id does not match.
        for(int Start = 0; Start < Count; Start ++)
        {
            LuckyBean ben = mList.get(Start);
            ULog.d("SocketRouter","find gid: " + gid + "; ben.id: " + ben.id);
            if(("" + gid).equals(ben.id))
            {
                Index = Start;
                break;
            }
        }

        ULog.d("SocketRouter","start turning: " + Index + "; time: " + mTurnTime);
        // Rounds mTurnTime*10 down to a multiple of Count, then adds Count - Index, so the turn ends
        // on the found slot. Example: six slots, time 5 and index 2 give 50 - 2 + 4 = 52.
        TurnCount = mTurnTime * 10 - mTurnTime * 10 % Count + (Count - Index);
        // The count of steps and the time go to the layout, and the countdown is closed once the
        // turn starts.
        luckyLayout.turnByCount(TurnCount,mTurnTime);
        closeCountDown();
    }

    public LuckyDialogViewController setStartListener(OnStartClickListener startListener) {
        mStartListener = startListener;
        return this;
    }

    public LuckyDialogViewController setEndListener(OnEndListener endListener) {
        mEndListener = endListener;
        return this;
    }
    /**
     * Call this before startTurning when no list was given, since it is what fills mList.
     */
    public void updateView(){
        // Without a list, six placeholder beans are used.
        if (mList == null) {
            mList = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                LuckyBean bean = new LuckyBean();
                bean.text = "Gift_" + i;
                mList.add(bean);
            }
        }

        luckyLayout.setBackgroundAndLevel(mLevel);
        luckyLayout.setRotationType(0);  // 设置内部图标的翻转
        // The loop below indexes getImageList() by list position, so the wheel gets its count from
        // the same list.
        luckyLayout.getLuckyWheelView().setCount(mList.size());
        luckyLayout.getLuckyWheelView().setData(mList);
        // mGid is 0 until startTurning sets it, so a turn started without a game id gets the
        // thanks_take_part_in tip. Both branches hide the countdown before the end listener runs.
        luckyLayout.setTurnEndListener(() -> {
            if (mGid == 0) {
                if(mContext != null)
                {
                    luckyLayout.setLuckyCenterTip(mContext.getResources().getString(R.string.thanks_take_part_in));
                }
                luckyLayout.setCountDownVisible(false);
            } else {
                if(mContext != null)
                {
                    luckyLayout.setLuckyCenterTip(mContext.getResources().getString(R.string.hit_the_jackpot));
                }
                luckyLayout.setCountDownVisible(false);
            }
            if (mEndListener != null) {
                mEndListener.onEnd();
            }
        });
        // Each slot image is rotated by the sum of the angles before it: an angle of 60 gives 0,
        // 60, 120 and so on up to 300 for six slots.
        float rotation = 0;
        for (int i = 0; i < mList.size(); i++) {
            ((ImageView) luckyLayout.getLuckyWheelView().getImageList().get(i)).setRotation(rotation);
            ULog.d("SocketRouter","loadimage: " + mList.get(i).url);
            if(mContext != null) {
            // A failed load shows the xiexie drawable instead of the bean's image.
            GlideApp.with(mContext)
                    .load(mList.get(i).url).error(R.drawable.xiexie).into((ImageView) luckyLayout.getLuckyWheelView().getImageList().get(i));
                }
            rotation += luckyLayout.getLuckyWheelView().getAngle();
        }

        // With control enabled, a pointer click calls the start listener, or without one runs a
        // fixed turn of 53 steps over 5 seconds.
        if (mEnableControl) {
            if(mContext != null) {
                luckyLayout.setLuckyCenterTip(mContext.getResources().getString(R.string.draw_lottery));
            }
            luckyLayout.getLuckyPointer().setEnabled(true);
            luckyLayout.getLuckyPointer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mStartListener != null) {
                        mStartListener.onStartClick();
                    } else {
                        new Random();
                        luckyLayout.turnByCount(53, 5);
                    }
                    // The pointer is disabled after the first click, so further clicks start no
                    // second turn.
                    luckyLayout.getLuckyPointer().setEnabled(false);
                    luckyLayout.setCountDownVisible(false);
                }
            });
        } else {
            if(mContext != null){
                luckyLayout.setLuckyCenterTip(mContext.getResources().getString(R.string.waiting_lottery));
            }
            // Without control, the pointer stays disabled and only the waiting tip is shown.
            luckyLayout.getLuckyPointer().setEnabled(false);
        }
    }

    /**
     * The null checks cover luckyLayout, which the generated binding sets to null on unbind.
     */
    public void setCountDown(int count){
        if(null != luckyLayout) {
            luckyLayout.setCountDown(count);
        }
    }

    public void closeCountDown() {
        if(null != luckyLayout) {
            luckyLayout.closeCountDown();
        }
    }

    public interface OnStartClickListener {
        void onStartClick();
    }

    public interface OnEndListener {
        void onEnd();
    }
    /**
     * Later tip updates and image loads check mContext, so they are skipped after this; views and
     * listeners stay set.
     */
    public void clean() {
        mContext = null;
    }
}
