/*
 * Base for room dialogs: onCreate applies the AgoraRoomDialog style. It defines argument keys for
 * type, on-mic and invited flags, plus video/audio type codes, and leaves initImmersionBar empty.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.os.Bundle;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.BaseDialogFragment;

public abstract class BaseRoomDialog extends BaseDialogFragment{

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_IS_ON_MIC = "extra_is_on_mic";
    public static final String EXTRA_IS_INVITED = "is_invited";

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    protected int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is built, so it runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.AgoraRoomDialog);
    }

    @Override
    protected void initImmersionBar() {
    }
}
