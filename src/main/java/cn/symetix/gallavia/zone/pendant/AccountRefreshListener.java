/*
 * Turns the forced account reload into an RxJava emission for PendantFragment. Both callbacks push
 * the fragment's shared mAccount downstream, so the subscriber in initData2 runs whether or not
 * the request succeeds. A failure first shows the server status as a toast.
 */
package cn.symetix.gallavia.zone.pendant;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import io.reactivex.ObservableEmitter;

class AccountRefreshListener extends SimpleRequestListener {

    final PendantFragment fragment;
    final ObservableEmitter emitter;

    AccountRefreshListener(PendantFragment fragment, ObservableEmitter emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void onRequestFinished(RequestObj requestObj) {
        emitter.onNext(fragment.mAccount);
        ULog.out("usedPendant.mAccount=" + fragment.mAccount);
    }

    @Override
    public void onRequestFailed(RequestObj requestObj) {
        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), requestObj);
        // Emitting on failure as well lets initData2 clear isApplying and redraw from the account
        // data already held.
        emitter.onNext(fragment.mAccount);
    }
}
