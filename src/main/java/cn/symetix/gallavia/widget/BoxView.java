/*
 * Shows a gift-box progress bar. The constructors inflate the layout, bind pb, put it on a 0–1000
 * scale and create an AnimatorHelper on it. updateProgress turns count/giftcount into that scale
 * and hands AnimatorHelper a "progress" change from the bar's current value, so count 3 of
 * giftcount 4 targets 750.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.AnimatorHelper;

import com.garretra.kshare.requestobjs.LiveGame;

public class BoxView extends LinearLayout {

    @BindView(R.id.pb)
    public ProgressBar pb;

    private AnimatorHelper pbHelper;


    public BoxView(Context context) {
        super(context);

        inflate(context, R.layout.layout_box_gift_game, this);
        ButterKnife.bind(this, this);
        initView();
    }

    public BoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_box_gift_game, this);
        ButterKnife.bind(this, this);
        initView();
    }

    private void initView() {
        pb.setMax(1000);
        pb.setProgress(0);
        pbHelper = AnimatorHelper.obtain(pb, 300);
    }

    public void updateProgress(LiveGame.DataBox value) {
        if (pb == null) return;

        if(value==null){
            // A null box sets the bar to 0 at once, with no animation.
            pb.setProgress(0);
            return;
        }
        float progress=value.count*1.0f/value.giftcount;
        pbHelper.updateProp(new AnimatorHelper.PropHolder("progress", pb.getProgress(), (int) (progress * 1000)));

    }

}
