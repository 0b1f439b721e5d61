/*
 * Shows an annual-event progress bar with an icon. Each constructor inflates the layout, binds pb
 * and iv_img, puts the bar on a 0–1000 scale and creates an AnimatorHelper on it. Both
 * updateProgress overloads turn score/target_score into that scale and hand AnimatorHelper a
 * "progress" change starting from the bar's current value.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.AnnualProgressMessage;
import cn.symetix.gallavia.ui.ProgressWebView;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebViewInComplete;
import cn.symetix.gallavia.utils.AnimatorHelper;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Room;

public class AnnualView extends LinearLayout {

    @BindView(R.id.pb)
    public ProgressBar pb;

    @BindView(R.id.iv_img)
    public ImageView iv_img;


    private AnimatorHelper pbHelper;


    public AnnualView(Context context) {
        super(context);



        inflate(context, R.layout.layout_annual_game, this);
        ButterKnife.bind(this, this);
        initView();
    }

    public AnnualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_annual_game, this);

        ButterKnife.bind(this, this);
        initView();
    }

    private void initView() {
        // A scale of 1000 lets the ratio keep three decimal places.
        pb.setMax(1000);
        pb.setProgress(0);
        pbHelper = AnimatorHelper.obtain(pb, 300);
    }

    public void updateProgress(Room.Annual value) {
        // pb is set back to null when the binding is cleared, so updates after that do nothing.
        if (pb == null) return;

        if(value==null){
            pb.setProgress(0);
            return;
        }

        GlideApp.with(getContext())
                .load(value.action_icon)
                .into(iv_img);

        // Replaces any earlier listener, so the page opened is the action_url of the latest value.
        setOnClickListener(l-> SimpleWebViewInComplete.launch(getContext(),new SimpleWebView.SimpleWebViewParams()
                .url(value.action_url).showTitle(false).hasVScrollBar(false).scrollType(ProgressWebView.ScrollType.H)
                .titleTransparent(true)));


        float progress=value.score*1.0f/value.target_score;

        // Animates from the value the bar shows now; score 30 of target 120 gives 0.25, so the
        // target is 250.
        pbHelper.updateProp(new AnimatorHelper.PropHolder("progress", pb.getProgress(), (int) (progress * 1000)));


    }


    public void updateProgress(AnnualProgressMessage value) {
        if (pb == null) return;

        // Unlike the Room.Annual overload, a null message leaves the bar as it is, and the icon
        // and click action are never touched.
        if(value==null) return;

        float progress=value.score*1.0f/value.target_score;

        pbHelper.updateProp(new AnimatorHelper.PropHolder("progress", pb.getProgress(), (int) (progress * 1000)));

    }

}
