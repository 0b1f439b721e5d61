/*
 * Links the video area of a show screen to the vertical offset of a sibling bottom panel inside a
 * CoordinatorLayout. Dragging on the video or the info views moves that panel, and each panel move
 * comes back through onDependentViewChanged, which scales the video to fit the space above the
 * panel and repositions the overlays around it. Call setContentTransY before layout to set the
 * tallest video height and the tap callback. The touch listener, the layout callback and
 * updateLineLayout share the cached panel view and the view references found on the first
 * callback.
 */
package com.solrovel.djshow.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewConfigurationCompat;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.gles.views.IjkTextureView;
import com.gallavia.yage.App;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.solrovel.djshow.ui.view.MaterialCircleView;

/**
 * Must be attached to the child that holds the video views; the panel it follows is the sibling
 * whose id is ll_bottom_content.
 */
public class VideoContentBehavior extends CoordinatorLayout.Behavior{

    /**
     * Lowest offset the seek bar, fullscreen button and like or share row may reach. It can sit
     * above contentTransY so that these controls stay on screen when the video is very tall.
     */
    private float seekBarMaxTransY;
    private DJVideoView.OnTapListener tapListener;
    private RelativeLayout rl_author_middle_info;
    private TextView oneLineLyricTv;
    private RelativeLayout rl_title_and_desc_container;
    private RelativeLayout rl_seek_bar_container;
    private ImageView iv_mv_fullscreen;
    private View v_top_bg;
    private View v_bottom_bg;
    /**
     * Stays 0 until the first layout callback, so the full-height checks on rl_author_info and
     * v_bottom_bg cannot pass before then.
     */
    private float screenHeightWithStatusBar = 0;
    private IjkTextureView dj_mv_view;
    private RelativeLayout rl_author_info;
    private View v_user_info_bottom_line;
    private ImageView iv_video_preview;
    private MaterialCircleView pb_loading;
    private ImageView iv_play_icon;
    private ImageView iv_replay_icon;
    private int mTouchSlop;
    /**
     * When false, layout callbacks are ignored and drags no longer move the panel. A tap on the
     * video is still reported.
     */
    private boolean canMove = true;
    /**
     * Last clamped offset of the controls, read by updateLineLayout to place the lyric line.
     */
    private float currentTransY = -1;
    private View v_black_bg;
    private View v_seekbar_bg;
    /**
     * Largest video height in pixels; the default is 200dp and it is capped at the parent's
     * bottom.
     */
    private float contentTransY;
    public void setCanMove(boolean canMove){
        this.canMove = canMove;
    }


    /**
     * Passes null attributes to the two-argument constructor, which does all the setup.
     */
    public VideoContentBehavior(Context context) {
        this(context,null);
    }

    /**
     * Example with a 1080-pixel screen width: 2300 is more than 2 × 1080, so the seek bar limit
     * becomes 2300 minus 56dp; a value of 1500 is used unchanged.
     */
    public void setContentTransY(float contentTransY, DJVideoView.OnTapListener tapListener) {
        this.contentTransY = contentTransY;
        int screenWidth = DisplayUtil.getScreenWidth(App.getInstance());
        if (contentTransY>screenWidth*2){
            this.seekBarMaxTransY = contentTransY-DisplayUtil.dp2px(App.getInstance(),56);
        }else{
            this.seekBarMaxTransY = contentTransY;
        }
        this.tapListener = tapListener;
        // Recomputed here so the 16:9 base height matches the current screen width.
        fixHeight = screenWidth*9.0F/16.0F;
    }

    public VideoContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Uses the paging slop rather than the plain touch slop, so a slightly larger movement
        // still counts as a tap on the video.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        // The panel's offset minus this value gives the video height, so the panel always sits
        // this far below the video's bottom edge.
        userInfoMiddleHeight = DisplayUtil.dp2px(App.getInstance(),240);
        fixHeight = DisplayUtil.getScreenWidth(App.getInstance()) * 9.0F / 16.0F;
        contentTransY = DisplayUtil.dp2px(App.getInstance(),200);
    }

    private float userInfoMiddleHeight;
    /**
     * Cached by layoutDependsOn; until it is set, the touch listener consumes events and does
     * nothing else.
     */
    private View dependency;
    private float fixHeight;


    /**
     * Keeps the matching view because the touch listener moves it directly.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        boolean isDependency = dependency.getId()==R.id.ll_bottom_content;
        if (isDependency){
            this.dependency = dependency;
        }
        return isDependency;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Returning false tells CoordinatorLayout the child was not changed, so the views keep
        // their last positions while movement is off.
        if (!canMove)return false;
        // Keeps the video from growing past the parent. The seek bar limit is then reset to 56dp
        // above that bottom edge.
        if(contentTransY > parent.getBottom()){
            contentTransY = parent.getBottom();
            this.seekBarMaxTransY = contentTransY-DisplayUtil.dp2px(App.getInstance(),56);
            screenHeightWithStatusBar = parent.getBottom();
        }
        //首次回调时初始化各子视图
        if(dj_mv_view==null) {
            // The lookups run only once, on the first callback, when child is attached. The views
            // that scale are sized to screen width × 9/16 with a top-centre pivot, so scaling
            // grows them downward and evenly to both sides.
            fixHeight = DisplayUtil.getScreenWidth(App.getInstance()) * 9.0F / 16.0F;
            dj_mv_view = child.findViewById(R.id.dj_mv_view);
            dj_mv_view.setPivotY(0);
            dj_mv_view.setPivotX(DisplayUtil.getScreenWidth(App.getInstance())/2);
            dj_mv_view.setOnTouchListener(listener);
            screenHeightWithStatusBar = parent.getBottom();
            ViewGroup.LayoutParams layoutParams = dj_mv_view.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth(App.getInstance());
            layoutParams.height = (int) fixHeight;
            dj_mv_view.setLayoutParams(layoutParams);

            fl_video_Ad_container = child.findViewById(R.id.fl_video_Ad_container);
            fl_video_Ad_container.setPivotY(0);
            fl_video_Ad_container.setPivotX(DisplayUtil.getScreenWidth(App.getInstance())/2);
            ViewGroup.LayoutParams adLayoutParams = fl_video_Ad_container.getLayoutParams();
            adLayoutParams.width = DisplayUtil.getScreenWidth(App.getInstance());
            adLayoutParams.height = (int) fixHeight;
            fl_video_Ad_container.setLayoutParams(adLayoutParams);

            rl_author_info = child.findViewById(R.id.rl_author_info);
            rl_author_middle_info = child.findViewById(R.id.rl_author_middle_info);
            rl_author_middle_info.setOnTouchListener(listener);
            rl_title_and_desc_container = child.findViewById(R.id.rl_title_and_desc_container);
            rl_title_and_desc_container.setOnTouchListener(listener);
            v_top_bg = child.findViewById(R.id.v_top_bg);
            v_bottom_bg = child.findViewById(R.id.v_bottom_bg);
            v_seekbar_bg = child.findViewById(R.id.v_seekbar_bg);
            iv_mv_fullscreen = child.findViewById(R.id.iv_mv_fullscreen);
            rl_seek_bar_container = child.findViewById(R.id.rl_seek_bar_container);
            likeSeekBarLayout = child.findViewById(R.id.like_seek_bar_botttom_view);
            oneLineLyricTv = child.findViewById(R.id.one_line_lyric_tv);
            iv_play_icon = child.findViewById(R.id.iv_play_icon);
            iv_replay_icon = child.findViewById(R.id.iv_replay_icon);
            iv_video_preview = child.findViewById(R.id.iv_video_preview);
            iv_video_preview.setPivotY(0);
            iv_video_preview.setPivotX(DisplayUtil.getScreenWidth(App.getInstance())/2);
            ViewGroup.LayoutParams layoutParams1 = iv_video_preview.getLayoutParams();
            layoutParams1.width = DisplayUtil.getScreenWidth(App.getInstance());
            layoutParams1.height = (int) fixHeight;
            iv_video_preview.setLayoutParams(layoutParams1);
            v_user_info_bottom_line = child.findViewById(R.id.v_user_info_bottom_line);
            pb_loading = child.findViewById(R.id.pb_loading);
            v_black_bg = child.findViewById(R.id.v_black_bg);
            v_black_bg.setPivotY(0);
            v_black_bg.setPivotX(DisplayUtil.getScreenWidth(App.getInstance())/2);
            ViewGroup.LayoutParams blackLayoutParams = v_black_bg.getLayoutParams();
            blackLayoutParams.width = DisplayUtil.getScreenWidth(App.getInstance());
            blackLayoutParams.height = (int) fixHeight;
            v_black_bg.setLayoutParams(blackLayoutParams);
            v_black_bg.setOnTouchListener(listener);
        }
        //视频区域的高度限制在fixHeight和contentTransY之间
        float transY = dependency.getTranslationY()-userInfoMiddleHeight;
        // Example with 1080-pixel width and userInfoMiddleHeight at 720 pixels: fixHeight is
        // 607.5. A panel offset of 1000 gives 280, which is raised to 607.5 (scale 1). An offset
        // of 1822.5 gives 1102.5, if contentTransY allows it.
        if (transY>contentTransY){
            transY = contentTransY;
        }else if(transY<fixHeight){
            transY = fixHeight;
        }
        // With transY 1102.5 and fixHeight 607.5 the scale is about 1.815.
        float downScale = transY/fixHeight;
        dj_mv_view.setScaleX(downScale);
        dj_mv_view.setScaleY(downScale);
        v_black_bg.setScaleX(downScale);
        v_black_bg.setScaleY(downScale);
        // The ad container moves instead of scaling. Half the extra height, 247.5 pixels in the
        // example, keeps it centred in the enlarged video.
        float adTransY = (transY - fixHeight)/2;
        fl_video_Ad_container.setTranslationY(adTransY);

        iv_video_preview.setScaleX(downScale);
        iv_video_preview.setScaleY(downScale);

        //小头像跟随视频区域底部
        rl_author_middle_info.setTranslationY(transY  - DisplayUtil.dp2px(App.getInstance(),3));

        //歌名部分跟随依赖视图移动，偏移userInfoMiddleHeight的2/3
        float targetTransY = dependency.getTranslationY()-userInfoMiddleHeight*2/3;
        // Not clamped, so the title keeps following the panel even when the video height has
        // stopped at its limit.
        rl_title_and_desc_container.setTranslationY(targetTransY - DisplayUtil.dp2px(App.getInstance(),3));

        //依赖视图下移超过fixHeight加小头像高度时隐藏分割线
        v_user_info_bottom_line.setVisibility(dependency.getTranslationY()>fixHeight+rl_author_middle_info.getMeasuredHeight()?View.INVISIBLE:View.VISIBLE);


        //顶部背景描述歌名，在视频按照比例缩放到屏幕的高度，才可见，同样适用于下边的底部背景
        rl_author_info.setVisibility(transY==screenHeightWithStatusBar?View.VISIBLE:View.INVISIBLE);
        // Exact equality holds only when the panel is dragged fully down and contentTransY has
        // been capped at the parent's bottom. The drag's upper limit then makes transY equal that
        // bottom.
        v_bottom_bg.setVisibility(transY==screenHeightWithStatusBar?View.VISIBLE:View.INVISIBLE);

        //seekbar的蒙层，超过seekBarMaxTransY或底部背景可见时隐藏
        v_seekbar_bg.setTag(true);
        if (transY>seekBarMaxTransY||v_bottom_bg.isShown()){
            v_seekbar_bg.setVisibility(View.INVISIBLE);
            v_seekbar_bg.setTag(false);
        }

        // Offsets by half of transY minus the icon size, which centres a 64dp-tall view vertically
        // within the transY-high video area. The loading view uses 48dp in the same way.
        iv_play_icon.setTranslationY((transY-DisplayUtil.dp2px(App.getInstance(),64))/2);
        iv_replay_icon.setTranslationY((transY-DisplayUtil.dp2px(App.getInstance(),64))/2);
        pb_loading.setTranslationY((transY-DisplayUtil.dp2px(App.getInstance(),48))/2);
        //进度条相关控件的位置限制在fixHeight和seekBarMaxTransY之间
        float tempTransY = transY;
        // The controls stop at seekBarMaxTransY while the video can keep growing up to
        // contentTransY.
        if (transY>seekBarMaxTransY){
            tempTransY = seekBarMaxTransY;
        }else if(transY < fixHeight){
            tempTransY = fixHeight;
        }
        //设置了底部控制按钮，暂停时间位移
        iv_mv_fullscreen.setTranslationY(tempTransY - DisplayUtil.dp2px(App.getInstance(),44));
        rl_seek_bar_container.setTranslationY(tempTransY - DisplayUtil.dp2px(App.getInstance(),44));
        //设置了喜欢，分享，点歌的控制layout
        likeSeekBarLayout.setTranslationY(tempTransY-likeSeekBarLayout.getHeight());
        // Stored before updateLineLayout, which reads it to place the lyric line.
        currentTransY = tempTransY;
        updateLineLayout();
        v_seekbar_bg.setTranslationY(tempTransY - DisplayUtil.dp2px(App.getInstance(),44));
        return true;
    }

    /**
     * Lets callers set the offset that updateLineLayout uses outside a layout pass.
     */
    public void setCurrentTransY(float currentTransY) {
        this.currentTransY = currentTransY;
    }

    //根据进度条是否可见调整单行歌词位置
    public void updateLineLayout() {
        // The lyric sits 70dp above the controls' offset when the seek bar shows, and 38dp above
        // it otherwise, so it never overlaps the bar.
        if (rl_seek_bar_container.getVisibility()== View.VISIBLE){
            oneLineLyricTv.setTranslationY(currentTransY - DisplayUtil.dp2px(App.getInstance(),70));
        }else{
            oneLineLyricTv.setTranslationY(currentTransY - DisplayUtil.dp2px(App.getInstance(),38));
        }
    }
    private float downX;
    private float originTranslationY;
    private FrameLayout fl_video_Ad_container;
    private View likeSeekBarLayout;

    /**
     * Set on the video, the black background, the middle author info and the title container. It
     * always returns true, so these views take the whole gesture.
     */
    private View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {


            if(dependency == null){
                return true;
            }
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the touched views move during the
                    // drag; view-relative coordinates would change as they shift.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    originTranslationY = dependency.getTranslationY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    float moveY = event.getRawY();
                    float distance = moveY - downY + originTranslationY;
                    // Lowest panel offset, fixHeight + userInfoMiddleHeight/3. It leads to transY
                    // below fixHeight, so the video stays at scale 1.
                    if (distance < fixHeight + userInfoMiddleHeight / 3) {
                        distance = fixHeight + userInfoMiddleHeight / 3;
                    }

                    // Highest panel offset, which makes transY equal contentTransY exactly.
                    if(distance>contentTransY+userInfoMiddleHeight){
                        distance = contentTransY+userInfoMiddleHeight;
                    }
                    if (canMove)
                        dependency.setTranslationY(distance);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The release runs the same clamped move once more, so the panel ends at the
                    // final finger position.
                    float moveY2 = event.getRawY();
                    float distance2 = moveY2 - downY + originTranslationY;
                    if (distance2 < fixHeight + userInfoMiddleHeight / 3) {
                        distance2 = fixHeight + userInfoMiddleHeight / 3;
                    }

                    if(distance2>contentTransY+userInfoMiddleHeight){
                        distance2 = contentTransY+userInfoMiddleHeight;
                    }
                    if (canMove)
                        dependency.setTranslationY(distance2);
                    //移动距离小于touchSlop时视为点击视频
                    if (v==dj_mv_view&&tapListener!=null&&Math.sqrt(Math.pow(event.getRawX() - downX, 2) + Math.pow(event.getRawY() - downY, 2)) < mTouchSlop) {
                        // Only a short press on the video counts as a tap. The straight-line
                        // distance from the down point must stay under mTouchSlop, and the release
                        // still moves the panel first.
                        tapListener.onTap();
                    }
                    break;
            }

            return true;
        }
    };
    /**
     * Set on ACTION_DOWN. Together with originTranslationY it turns the finger's vertical travel
     * into a panel offset.
     */
    private float downY;


}
