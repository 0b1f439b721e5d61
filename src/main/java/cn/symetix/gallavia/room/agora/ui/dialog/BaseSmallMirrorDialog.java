/*
 * Base for room dialogs that show a small local camera preview inside a card that subclasses
 * assign to mMirrorContainer. internalAddMirrorView builds the preview and a label from
 * R.string.setting_beauty, and sizes the card from the grid type. removeMirrorView tears both down
 * again. VideoUtils.isUseNewFaceU() picks the preview kind: a plain SurfaceView or a
 * FastImageProcessingView. mHandler is shared with subclasses, and its pending work is dropped
 * when the view is destroyed.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.VideoUtils;

import project.android.imageprocessing.FastImageProcessingView;

public abstract class BaseSmallMirrorDialog extends BaseRoomDialog {

    protected SurfaceView mMirrorView;
    protected CardView mMirrorContainer;
    protected OnCommunicationListener onCameraSurfaceListener;

    protected Handler mHandler = new Handler();

    /**
     * mMirrorContainer must already be bound. Call removeMirrorView before adding again, or the
     * new views are inserted ahead of the old ones at indexes 0 and 1. Types other than 6 and 4
     * keep the card's layout size.
     */
    protected void internalAddMirrorView(int type) {
        if(VideoUtils.isUseNewFaceU()){
            mMirrorView =  new SurfaceView(getActivity());
        } else {
            mMirrorView = new FastImageProcessingView(getActivity());
        }
        // three tiles per row, 3:4 tile
        if (type == 6) {
            // Example: a 1080 px screen where 16 dp is 48 px gives (1080 - 48) / 3 = 344 px wide
            // and 344 * 4 / 3 = 458 px high, by integer division.
            int width = (DisplayUtils.getScreenWidthPix(getActivity()) - DisplayUtils.dip2px(getActivity(), 16)) / 3;
            mMirrorContainer.getLayoutParams().width = width;
            mMirrorContainer.getLayoutParams().height = width * 4 / 3;
        }

        // two tiles per row, square tile
        if (type == 4) {
            // Same screen: (1080 - 48) / 2 = 516 px, for a 516 x 516 card.
            int width = (DisplayUtils.getScreenWidthPix(getActivity()) - DisplayUtils.dip2px(getActivity(), 16)) / 2;
            mMirrorContainer.getLayoutParams().width = width;
            mMirrorContainer.getLayoutParams().height = width;
        }
        FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 32));
        FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMirrorView.setLayoutParams(layoutParameters);
        if (getActivity() != null) {
            ViewCompat.setBackground(mMirrorView, ActivityCompat.getDrawable(getActivity(), android.R.color.transparent));
        }
        // The preview starts hidden; callers must show it once the camera feeds it.
        mMirrorView.setVisibility(View.GONE);

        TextView txtBeauty = new TextView(getActivity());
        txtBeauty.setTextColor(ActivityCompat.getColor(getActivity(), R.color.white));
        txtBeauty.setText(getResources().getString(R.string.setting_beauty));
        txtBeauty.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.color_cc212121));
        txtParams.gravity = Gravity.BOTTOM;
        txtBeauty.setGravity(Gravity.CENTER);
        txtBeauty.setLayoutParams(txtParams);

        // Preview at index 0 and label at index 1, so the bottom label draws over the preview.
        mMirrorContainer.addView(mMirrorView, 0);
        mMirrorContainer.addView(txtBeauty, 1);
    }

    protected void removeMirrorView() {
        mMirrorContainer.setVisibility(View.GONE);
        if (mMirrorView != null) {
            mMirrorView.setVisibility(View.GONE);
        }
        // The label goes too; mMirrorView is then cleared so the next add builds a fresh surface.
        mMirrorContainer.removeAllViews();
        if (mMirrorView != null) {
            mMirrorView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.mHandler != null){
            // Clears delayed posts so they cannot touch views that are already gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
