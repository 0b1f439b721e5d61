/*
 * Middle step of initData: a finished settings request emits the fragment's mUserSetting, and the
 * following flatMap then starts the pendant-list request. Its peerageLowkey is read later by
 * apply.
 */
package cn.symetix.gallavia.zone.pendant;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import io.reactivex.ObservableEmitter;

class UserSettingRequestListener extends SimpleRequestListener {

    final PendantFragment fragment;
    final ObservableEmitter emitter;

    UserSettingRequestListener(PendantFragment fragment, ObservableEmitter emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void onRequestFinished(RequestObj requestObj) {
        emitter.onNext(fragment.mUserSetting);
        ULog.out("initData.mUserSetting=" + fragment.mUserSetting);
    }

    @Override
    public void onRequestFailed(RequestObj requestObj) {
        // A failure only shows a toast and emits nothing, so the pendant list is not requested in
        // this pass.
        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), requestObj);
    }
}
