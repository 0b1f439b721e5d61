/*
 * Base for the emoji panel tabs: a keyboard height change sets boardHeight to the new height minus
 * 40 dp and asks the subclass to redraw through refreshUI; subclasses also give a tab icon.
 */
package cn.symetix.gallavia.input.phiz;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.input.InputFragment;

import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

/**
 * <p>
 *     Tab布局，PhizFragment中Tab项都要继承这个基类
 * </p>
 */
public abstract class PhizChildFragment extends Fragment implements
        InputFragment.KeyboardHeightChange {

    protected int boardHeight;

    @Override
    public void onHeightChange(int height) {
        ULog.out("PhizChildFragment.onHeightChange.newHeight="+height);
        boardHeight = height - UIUtil.getInstance().dp2px(40);
        refreshUI();
    }

    public abstract int icon();
    /**
     * 容器大小变化，需要刷新
     */
    public abstract void refreshUI();

}
