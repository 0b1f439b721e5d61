package cn.gallavia.blackbeauty.base.net.api;

import cn.gallavia.blackbeauty.base.bean.TopicList;
import cn.gallavia.blackbeauty.base.net.page.WeiboCondition;
import cn.gallavia.blackbeauty.base.net.parser.TopicListParser;

import com.garretra.kshare.API.UrlKey;

import org.dortevel.fastapi.anno.OnAfterParse;
import org.dortevel.fastapi.anno.Page;
import org.dortevel.fastapi.extension.SimpleListObservable;
import org.dortevel.fastapi.extension.SimpleObservable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Requests of the data test screen: today's selection in its several forms and the friends'
 * topic stream.
 */
public interface TestAPI {

    /**
     * Today's selection from a full URL.
     */
    @OnAfterParse(TopicListParser.class)
    @GET
    SimpleObservable<TopicList> getJingXuanNormal(@Url String url);

    /**
     * Same path and parser as getJingXuan, but delivered as a list observable.
     */
    @OnAfterParse(TopicListParser.class)
    @GET(UrlKey.HOT_TODAY_SELECTED)
    SimpleListObservable<TopicList> getJingXuanList();

    /**
     * Today's selection from the fixed path, as a single result.
     */
    @OnAfterParse(TopicListParser.class)
    @GET(UrlKey.HOT_TODAY_SELECTED)
    SimpleObservable<TopicList> getJingXuan();

    /**
     * Friends' topics, paged by topic id.
     */
    @Page(WeiboCondition.class)
    @OnAfterParse(TopicListParser.class)
    @GET(UrlKey.USER_MYFRIEND_TOPICS)
    SimpleListObservable<TopicList> getWeiboliu();
}
