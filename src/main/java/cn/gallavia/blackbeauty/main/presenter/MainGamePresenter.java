/*
 * Fetches the game list from the URL registered under the key "live_games" and delivers it to the
 * attached MainGameUI, keeping a copy of each successful response in a file. refresh() sends the
 * session user's sig with the request, runs it on a new thread and handles results on the main
 * thread. On failure it reads the cached object back and shows it if it is a MainGames instance.
 * Both callbacks call getUIImpletation() directly, and the fragment attaches itself with
 * setUIImpletation before its first refresh().
 */
package cn.gallavia.blackbeauty.main.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.main.presenter.view.MainGameUI;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.App;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainGamePresenter extends BasePresenter<MainGameUI> {
    /**
     * The cache file is named after the class's simple name, so every instance reads and writes
     * the same file.
     */
    private static final String cachefilename = MainGamePresenter.class.getSimpleName();

    public MainGamePresenter(Context context) {
        super(context);
    }


    @Override
    public void onCreate() {
        super.onCreate();

    }


    public void refresh() {
        String game_url = UrlManager.get().getUrlByKey("live_games");
        // With no configured URL, no request is made and the UI receives neither fresh nor cached
        // data.
        if (TextUtils.isEmpty(game_url)) return;
        KUser sessionUser = SessionUtil.getSession(App.getInstance());
        // With no session, an empty sig is sent and the request still goes out.
        String sig = sessionUser == null ? "" : sessionUser.getSig();
        NetClient.getApi().getGameList(game_url, sig).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.MainGames>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // fall back to the last cached list
                Object cacheObj = SharedPreferencesUtil.getObjectFromFile(App.getInstance(), cachefilename);
                // The instanceof test also rejects a null result, such as when nothing has been
                // cached yet; the UI then gets no callback at all.
                if (cacheObj instanceof RespBody.MainGames) {
                    RespBody.MainGames cachedGames = (RespBody.MainGames) cacheObj;
                    getUIImpletation().onItemDatas(cachedGames);
                }
            }

            @Override
            public void onNext(RespBody.MainGames mainGames) {

                // The response is saved before it is shown, so the next failed request can fall
                // back to this list.
                SharedPreferencesUtil.saveObjectToFile(App.getInstance(), mainGames, cachefilename);
                getUIImpletation().onItemDatas(mainGames);

            }
        });


    }

}
