/*
 * Limits an EditText by a weighted length: each character counts one, StringUtil.getChineseCount
 * adds to that, and half the weighted total must stay within MAX_EN. Over the limit, it shows a
 * toast, reports to the optional CallBack and drops the whole insertion rather than trimming it.
 * Otherwise it reports valid and keeps the source.
 */
package cn.symetix.gallavia.input.input.filter;

import android.text.InputFilter;
import android.text.Spanned;

import cn.symetix.gallavia.utils.StringUtil;

import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;

/**
 * <p>
 *     限制EditText只能输入字符长度为@{@link #MAX_EN}
 * </p>
 */
public class NameLengthFilter implements InputFilter {

    /**
     * The limit in halved weight units, not in raw characters.
     */
    private int MAX_EN;
    private CallBack callBack;

    public NameLengthFilter(int length) {
        this.MAX_EN = length;
    }

    public NameLengthFilter(int length, CallBack callBack) {
        this.MAX_EN = length;
        this.callBack = callBack;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        ULog.out("NameLengthFilter("+hashCode()+"):source=" + source + ",start=" + start + ",end=" + end
                + ",dest=" + dest + ",dstart=" + dstart + ",dend=" + dend);
        int destCount = dest.toString().length()
                + StringUtil.getChineseCount(dest.toString());
        int sourceCount = source.toString().length()
                + StringUtil.getChineseCount(source.toString());
        ULog.out("NameLengthFilter:destCount=" + destCount + ",sourceCount=" + sourceCount);
        // When the insertion replaces a selection, the weight of the replaced text is taken off,
        // since it will be gone after the edit.
        if (dend > dstart) {
            try {
                CharSequence charSequence = dest.subSequence(dstart, dend);
                int selectDestCount = charSequence.length()
                        + StringUtil.getChineseCount(charSequence.toString());
                destCount = destCount - selectDestCount;
                ULog.out("NameLengthFilter:selectDestCount=" + selectDestCount + ",charSequence=" + charSequence + ",destCount=" + destCount);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Integer division rounds down: with MAX_EN 10, dest weight 16 and source weight 5 give 21
        // / 2 = 10, which passes; source weight 6 gives 11 and is rejected.
        int feelcounts = (destCount + sourceCount) / 2;
        if (feelcounts > MAX_EN) {
            ToastUtil.showLong("输入字数达到上限" + MAX_EN + "个");
            if(callBack != null) {
                callBack.onInValid(destCount, sourceCount);
            }
            return "";// 删除输入的源的字符
        } else {
            if(callBack != null) {
                callBack.onValid(destCount, sourceCount);
            }
            return source;
        }
    }

    public interface CallBack {
        void onValid(int destCount, int sourceCount);
        void onInValid(int destCount, int sourceCount);
    }
}
