/*
 * Lets a list screen clear or extend an adapter's items without knowing its class.
 */
package cn.symetix.gallavia.accompany;

import com.garretra.kshare.requestobjs.WeiBo;

import java.util.List;

public interface IWeiBoAdapter {
    void clearItem();
    void addItem(List<WeiBo> list);

}
