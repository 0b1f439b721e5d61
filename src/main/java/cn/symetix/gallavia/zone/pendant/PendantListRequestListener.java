/*
 * Ends the initData chain: a finished pendant-list request emits the fragment's filled
 * mPendantList, and the subscriber then calls setData to load the pager and preview.
 */
package cn.symetix.gallavia.zone.pendant;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import io.reactivex.ObservableEmitter;

class PendantListRequestListener extends SimpleRequestListener {

    final PendantFragment fragment;
    final ObservableEmitter emitter;

    PendantListRequestListener(PendantFragment fragment, ObservableEmitter emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void onRequestFinished(RequestObj requestObj) {
        emitter.onNext(fragment.mPendantList);
        ULog.out("initData.mPendantList=" + fragment.mPendantList);
    }

    @Override
    public void onRequestFailed(RequestObj requestObj) {
        // Nothing is emitted on failure, so setData does not run and the pager keeps whatever data
        // it held before.
        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), requestObj);
    }
}
