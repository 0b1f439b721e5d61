/*
 * Feeds the first step of PendantFragment.initData: when the cached account request finishes, it
 * emits the fragment's mAccount, and the flatMap then starts the user-settings request.
 */
package cn.symetix.gallavia.zone.pendant;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import io.reactivex.ObservableEmitter;

class AccountRequestListener extends SimpleRequestListener {

    final PendantFragment fragment;
    final ObservableEmitter emitter;

    AccountRequestListener(PendantFragment fragment, ObservableEmitter emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void onRequestFinished(RequestObj requestObj) {
        emitter.onNext(fragment.mAccount);
        ULog.out("initData.mAccount=" + fragment.mAccount);
    }

    @Override
    public void onRequestFailed(RequestObj requestObj) {
        // Nothing is emitted here, so after a failed account request the initData chain stops and
        // setData is not reached; only the toast appears.
        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), requestObj);
    }
}
