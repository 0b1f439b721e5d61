/*
 * Presenter for a feed made of a banner, a paged topic list, a room card and a user card. refresh
 * fires all four requests at once. The banner goes straight to the UI, while the other three
 * responses are stored in a shared map, and each arrival rebuilds the whole item list from
 * whatever the map holds. The UI can therefore get onItemData up to three times per refresh, with
 * partial data at first. nextPage appends only further topics.
 */
package cn.gallavia.blackbeauty.main.presenter;

import android.content.Context;

import cn.gallavia.blackbeauty.base.bean.GCList;
import cn.gallavia.blackbeauty.base.bean.RoomList;
import cn.gallavia.blackbeauty.base.bean.TopicList;
import cn.gallavia.blackbeauty.base.bean.UserList;
import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.main.api.HomeAPI;
import cn.gallavia.blackbeauty.main.presenter.view.PickFullUII;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dortevel.fastapi.extension.SimpleListObservable;
import org.dortevel.fastapi.extension.SimpleObservable;

public class PickFullPresenter extends BasePresenter<PickFullUII> {

    private SimpleObservable<GCList> bannerObservable;
    private SimpleListObservable<TopicList> topicObservable;
    private SimpleListObservable<RoomList> roomCardObservable;
    private SimpleListObservable<UserList> userCardObservable;
    /**
     * Holds the latest topic, room and user responses under "topic", "room" and "user"; the banner
     * is never stored here.
     */
    private Map<String, Object> datas = new HashMap<>();

    public PickFullPresenter(Context context) {
        super(context);
    }


    /**
     * All four observables are created here, so refresh, refreshUserCard and nextPage need
     * onCreate to have run first.
     */
    @Override
    public void onCreate() {
        initObservable();
    }


    private void initObservable() {
        bannerObservable = getApi(HomeAPI.class).getHotToicBanner();
        topicObservable = getApi(HomeAPI.class).getHotTopic();
        roomCardObservable = getApi(HomeAPI.class).getHotTopicRoom();
        userCardObservable = getApi(HomeAPI.class).getHotTopicUser();
    }

    public void refresh() {

        // The start time is captured by the banner callback to log how long the banner took to
        // arrive.
        long start = System.currentTimeMillis();
        bannerObservable.success(data -> {
            ULog.out("bannerdata:"+data);
            ULog.out("bannerdata.iscache:"+data.isCacheData());
            getUIImpletation().onBannerData(data);
            long end = System.currentTimeMillis();
            long s = end - start;
            ULog.out("use time(banner)=" + s);
        }).faild(error -> {
            getUIImpletation().onFaild(error);
        });

        // The map is cleared before the three requests, so sections from an earlier refresh are
        // dropped and each list is rebuilt only from this round's responses.
        datas.clear();
        topicObservable.reset().success(data -> {
            datas.put("topic", data);
            assembleData(datas);
        }).faild(error -> {
            ULog.out("error:" + error);
        });

        roomCardObservable.reset().success(data -> {
            datas.put("room", data);
            assembleData(datas);
        }).faild(error -> {
            ULog.out("error:" + error);
        });

        userCardObservable.reset().success(data -> {
            datas.put("user", data);
            assembleData(datas);
        }).faild(error -> {
            ULog.out("error:" + error);
        });

    }
    /**
     * Unlike refresh, this does not clear the map, so the new user card is merged with the topic
     * and room data already stored.
     */
    public void refreshUserCard(){
        userCardObservable.reset().success(data -> {
            datas.put("user", data);
            assembleData(datas);
        }).faild(error -> {
            ULog.out("error:" + error);
        });
    }

    public void nextPage() {
        topicObservable.nextPage()
                .success(topicList -> {
                    // A cached page is reported through onFaild(null) and its topics are not
                    // appended.
                    if (topicList.isCacheData()) {
                        getUIImpletation().onFaild(null);
                        return;
                    }
                    List<Object> basicDatas = new ArrayList<>();
                    if(topicList.getTopics()!= null) {
                        basicDatas.addAll(topicList.getTopics());
                    }
                    getUIImpletation().onItemData(basicDatas,true,topicList);
                })
                .faild(error -> getUIImpletation().onFaild(error));
    }

    /**
     * Builds the list in a fixed order: topics first, then the room card at index 0, then the user
     * card at index 13. With 20 topics and withrecommend 1, 19 topics remain, the room card makes
     * 20 items, and the user card makes 21 at position 13.
     */
    private void assembleData(Map<String, Object> datas) {
        List<Object> basicDatas = new ArrayList<>();
        TopicList topicList = (TopicList) datas.get("topic");
        RoomList roomList = (RoomList) datas.get("room");
        UserList userList = (UserList) datas.get("user");
        if (topicList != null && topicList.getTopics() != null && topicList.getTopics().size() > 0) {
            // Assumes the first topic is the recommended one when withrecommend is 1; with only
            // one topic, the range is empty and no topics are added.
            if(topicList.getWithrecommend() == 1){
                //如果带推荐的话，第一项数据为推荐的数据则不显示
                basicDatas.addAll(topicList.getTopics().subList(1,topicList.getTopics().size()));
            }else{
                basicDatas.addAll(topicList.getTopics());
            }
        }

        if (roomList != null && roomList.getRooms() != null) {
            basicDatas.add(0, roomList);
        }
        if (userList != null && userList.getAc_users() != null) {
            // The user card is added only when more than 13 items are already present, so a short
            // list such as 5 topics plus the room card shows no user card.
            if (basicDatas.size() > 13) {
                basicDatas.add(13, userList);
            }

        }
        ULog.out("assembleData:topicList(iscache:"+ (topicList!= null && topicList.isCacheData()) +")=" + topicList);
        ULog.out("assembleData:roomList(iscache:"+ (roomList!= null && roomList.isCacheData()) +")=" + roomList);
        ULog.out("assembleData:userList(iscache:"+ (userList!= null && userList.isCacheData()) +")=" + userList);
        // An empty list is not sent, so the UI keeps its current items until some section has
        // data.
        if(basicDatas.size() > 0) {
            getUIImpletation().onItemData(basicDatas, false,topicList);
        }
    }


}
