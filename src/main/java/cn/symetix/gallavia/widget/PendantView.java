/*
 * Overlays a pendant image on this RelativeLayout's content, using flags set beforehand to choose
 * a fixed drawable, an image loaded by Glide from a URI, or nothing. Each child added gets a
 * full-size ImageView stacked after it. show runs the guibin checks first and branches on the
 * privilege only if they allow it.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.R;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Pendant;

public class PendantView extends RelativeLayout {
    ImageView pendant;
    boolean isGuibin;
    boolean onlyGuibin;
    boolean peerageLowkey;
    boolean guibinLowkey;
    Pendant.Privilege privilege;

    public PendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Adding through super avoids re-entering this override. Each added child creates another
        // pendant view, and the field keeps only the latest one, which is drawn on top.
        super.addView(child, params);
        addPendant();
    }
    private void addPendant() {
        pendant = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(pendant, layoutParams);
        pendant.setVisibility(View.INVISIBLE);
    }

    public void show(String uri){
        if(showGuibin(uri)) {
            // The privilege must be set whenever the guibin checks return true, because switching
            // on a null privilege throws.
            switch (privilege){
                case Peerage:
                    showGuizu(uri);
                    break;
                default:
                    forceShow(uri);
                    break;
            }
        }
    }

    public void forceShow(String uri){
        if (TextUtils.isEmpty(uri)) {
            pendant.setVisibility(View.INVISIBLE);
        } else {
            pendant.setVisibility(View.VISIBLE);
            GlideApp.with(getContext()).load(uri).into(pendant);
        }
    }

    /**
     * Returns whether show should go on to the privilege check. A guibin in lowkey mode is hidden
     * but continues. A visible guibin gets the fixed drawable and stops. A non-guibin with
     * onlyGuibin set is hidden and stops.
     */
    private boolean showGuibin(String uri){
        if(isGuibin){
            if(guibinLowkey){
                pendant.setVisibility(INVISIBLE);
                return true;
            }else{
                pendant.setVisibility(VISIBLE);
                // Clearing first cancels any pending Glide load that could later replace the fixed
                // drawable.
                GlideApp.with(getContext()).clear(pendant);
                pendant.setImageResource(R.drawable.room_guibin_message_item);
                return false;
            }
        }else{
            if(onlyGuibin){
                pendant.setVisibility(INVISIBLE);
                return false;
            }
        }
        return true;
    }

    private void showGuizu(String uri) {
        if (TextUtils.isEmpty(uri))
            pendant.setVisibility(View.INVISIBLE);
        else {
            if(peerageLowkey){
                pendant.setVisibility(INVISIBLE);
            }else {
                pendant.setVisibility(View.VISIBLE);
                GlideApp.with(getContext()).load(uri).into(pendant);
            }
        }
    }

    public void setGuibin(boolean guibin){
        isGuibin = guibin;
    }
    public void setOnlyGuibin(boolean onlyGuibin) {
        this.onlyGuibin = onlyGuibin;
    }

    public void setGuibinLowkey(boolean guibinLowkey) {
        this.guibinLowkey = guibinLowkey;
    }

    public void setPeerageLowkey(boolean peerageLowkey) {
        this.peerageLowkey = peerageLowkey;
    }

    public ImageView getPendant(){
        return this.pendant;
    }

    public void setPrivilege(Pendant.Privilege privilege) {
        this.privilege = privilege;
    }
}
