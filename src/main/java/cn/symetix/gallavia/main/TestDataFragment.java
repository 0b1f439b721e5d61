/*
 * A debug screen whose eight buttons each start a backend request and log the result or error
 * through ULog. onCreateView inflates the layout and passes it to ButterKnife, which attaches
 * every button to its onBtnNClick handler via TestDataFragment_ViewBinding. Three handlers keep
 * their observable in a field: the first tap builds it with success and failure callbacks, and
 * later taps reuse it to call nextPage or refresh. The other handlers build a new request on every
 * tap, and one of them chains three requests so each starts after the previous one emits.
 */
package cn.symetix.gallavia.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.base.bean.RoomList;
import cn.gallavia.blackbeauty.base.bean.TopicList;
import cn.gallavia.blackbeauty.base.bean.UserList;
import cn.gallavia.blackbeauty.base.net.api.CommonAPI;
import cn.gallavia.blackbeauty.base.net.api.TestAPI;
import cn.gallavia.blackbeauty.main.api.HomeAPI;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.BaseFragment;

import com.garretra.kshare.API.UrlKey;
import com.garretra.kshare.utils.ULog;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.dortevel.fastapi.API;
import org.dortevel.fastapi.extension.SimpleListObservable;
import org.dortevel.fastapi.extension.SimpleObservable;
import org.dortevel.fastapi.extension.SimpleObserver;

public class TestDataFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent and is not attached here; the fragment framework
        // adds the returned view to its container.
        ViewGroup view = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.frag_test_data, null);
        // Binding must happen before the view is returned, or none of the buttons would reach
        // their handlers.
        ButterKnife.bind(this,view);
        return view;
    }

    @OnClick(R.id.testGetDatas1)
    public void onBtn1Click() {
        TestAPI api = API.get(getActivity(), TestAPI.class);
        // The URL comes from UrlKey.defaultUrls under a fixed key; the request runs on the io
        // scheduler and delivers its TopicList or error on the main thread, where both are only
        // logged.
        api.getJingXuanNormal(UrlKey.defaultUrls.get("hot_today_selected"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TopicList topicList) {
                        ULog.out("testGetHomeDatas1:"+topicList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ULog.out("testGetHomeDatas1.error:"+e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Null until the second button is first tapped; after that it holds the list observable, so
     * later taps call nextPage on it instead of building a new request.
     */
    SimpleListObservable<TopicList> jingXuanListObservable;

    @OnClick(R.id.testGetDatas2)
    public void onBtn2Click() {
        TestAPI api = API.get(getActivity(), TestAPI.class);
        // The first tap builds the chain and registers the logging callbacks once; every later tap
        // goes to the else branch.
        if (jingXuanListObservable == null) {
            jingXuanListObservable = api.getJingXuanList()
                    .success((data)->{
                        ULog.out("testGetHomeDatas2:"+data.toString());
                        ULog.out("testGetHomeDatas2.size:"+(data).getTopics().size());
                        ULog.out("testGetHomeDatas2.hash:"+(data).hashCode());
                    }).faild((e)->{
                        ULog.out("testGetHomeDatas2.error:"+e.toString());
                    });
        } else {
            jingXuanListObservable.nextPage();
        }
    }

    /**
     * Cached the same way as jingXuanListObservable, but later taps call refresh rather than
     * nextPage.
     */
    SimpleObservable<TopicList> jingXuanObservable;

    @OnClick(R.id.testGetDatas3)
    public void onBtn3Click() {
        TestAPI api = API.get(getActivity(), TestAPI.class);
        if (jingXuanObservable == null) {
            jingXuanObservable = api.getJingXuan()
                    .success((data)->{
                        ULog.out("testGetHomeDatas3:"+data.toString());
                        ULog.out("testGetHomeDatas3.size:"+ data.getTopics().size());
                        ULog.out("testGetHomeDatas3.hash:"+ data.hashCode());
                    }).faild((e)->{
                        ULog.out("testGetHomeDatas3.error:"+e.toString());
                    });
        } else {
            jingXuanObservable.refresh();
        }
    }

    /**
     * Cached on the first tap of the fourth button; unlike the other two cached chains, this one
     * also calls toastError, and later taps call nextPage.
     */
    SimpleListObservable<TopicList> weiboliuObservable;

    @OnClick(R.id.testGetDatas4)
    public void onBtn4Click() {
        TestAPI api = API.get(getActivity(), TestAPI.class);
        if (weiboliuObservable == null) {
            weiboliuObservable = api.getWeiboliu()
                    .success((data)->{
                        ULog.out("testGetHomeDatas4:"+data.toString());
                        ULog.out("testGetHomeDatas4.size:"+(data).getTopics().size());
                        ULog.out("testGetHomeDatas4.hash:"+(data).hashCode());
                    })
                    .faild((e)->{
                        ULog.out("testGetHomeDatas4.error:"+e.toString());
                    }).toastError();
        } else {
            weiboliuObservable.nextPage();
        }
    }

    @OnClick(R.id.testGetDatas5)
    public void onBtn5Click() {
        // A new config observable is created on each tap and refresh is called on it directly,
        // with no callbacks attached here.
        CommonAPI api = API.get(getActivity(), CommonAPI.class);
        api.getConfig()
                .refresh();
    }

    @OnClick(R.id.testGetDatas6)
    public void onBtn6Click() {
        // All three observables are created up front, but with flatMap the room and user
        // observables are only subscribed once the stage before them emits a value.
        SimpleListObservable<TopicList> hotTopicList = API.get(getActivity(), HomeAPI.class).getHotTopic();
        SimpleListObservable<RoomList> hotTopicRoomList = API.get(getActivity(), HomeAPI.class).getHotTopicRoom();
        SimpleListObservable<UserList> hotTopicUserList = API.get(getActivity(), HomeAPI.class).getHotTopicUser();

        // The topic and room values are only logged; the final observer receives just UserList
        // values, and an error from any of the three stages reaches its faild callback.
        hotTopicList
                .flatMap((Function<TopicList, ObservableSource<RoomList>>) topicList -> {
                    ULog.out("testdata1:topicList="+topicList);
                    return hotTopicRoomList;
                })
                .flatMap((Function<RoomList, ObservableSource<UserList>>) roomList -> {
                    ULog.out("testdata2:roomList="+roomList);
                    return hotTopicUserList;
                })
                .subscribe(new SimpleObserver<UserList>()
                        .success((userList)->{
                            ULog.out("testdata3:userlist="+userList);
                        })
                        .faild((e)->{
                            ULog.out("testdata3:error="+e);
                        })
                );
    }
    @OnClick(R.id.testGetDatas7)
    public void onBtn7Click() {
        // A fresh observable is fetched on every tap, and reset is called on it before the logging
        // callbacks are attached.
        API.get(getActivity(), HomeAPI.class).getHotTopicPost()
                .reset()
                .success((data)->{
                    ULog.out("onBtn7Click.data="+data);
                })
                .faild((e)->{
                    ULog.out("error:"+e);
                });
    }

    @OnClick(R.id.testGetDatas8)
    public void onBtn8Click() {
        // Runs on io and switches to the main thread like the first button, but every observer
        // method is empty, so neither the data nor an error is acted on.
        API.get(getActivity(), HomeAPI.class).getZoneTopsPost("天津")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TopicList data) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
