/*
 * Holds the fields of a guess request and turns them into POST parameters for four server calls:
 * start, stop, bet and notify. Callers fill the public fields, set a listener, then call one of
 * the action methods. parseIn branches on the same APIKey values that those methods pass to doAPI.
 */
package cn.symetix.gallavia.room.game.guess;

import com.google.gson.annotations.Expose;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RequestObjParse;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  竞猜游戏数据
 */
public class GuessData extends RequestObj implements RequestObjParse, Serializable {

    @Expose
    public String title;             //标题
    @Expose
    public String giftDesc;          //礼品描述
    @Expose
    public String option1;          //选项1
    @Expose
    public String option2;          //选项2
    @Expose
    public String entrygift;          //入场礼品
    @Expose
    public String duration;        //时长

    //以下字段无 @Expose
    public String option;          //下注选项
    /**
     * Sent only with the stop call.
     */
    public String win;
    /**
     * Sent with every call. For notify, it is the only field sent besides the token.
     */
    public String rid;
    /**
     * Sent with the bet call, together with option and count.
     */
    public String gid;
    public String count;      //赌注


    public void start(){
        doAPI(APIKey.APIKey_Guess_Start);
    }

    public void stop(){
        doAPI(APIKey.APIKey_Guess_Stop);
    }

    public void bet(){
        doAPI(APIKey.APIKey_Guess_Bet);
    }

    public void guessNotify(){
        doAPI(APIKey.APIKey_Guess_Notify);
    }

    @Override
    public void parseIn(APIKey key, List<KURL> kurls, Object args) {
        // Only the first URL is filled. The token and rid go onto every call before the
        // key-specific fields.
        KURL url = kurls.get(0);
        url.postParameter.putAll(Session.getDefaultAPI().getToken());
        url.postParameter.put("rid", rid);
        if (key == APIKey.APIKey_Guess_Start) {
            url.postParameter.put("title", title);
            url.postParameter.put("option1", option1);
            url.postParameter.put("option2", option2);
            url.postParameter.put("entrygift", entrygift);
            url.postParameter.put("duration", duration);
        } else if (key == APIKey.APIKey_Guess_Stop) {
            url.postParameter.put("win", win);
        } else if (key == APIKey.APIKey_Guess_Bet) {
            url.postParameter.put("gid", gid);
            url.postParameter.put("option", option);
            url.postParameter.put("count", count);
        }
    }

    @Override
    public void parseOut(APIKey key, Object json) {
        // Accepts the reply either as a JSON string or as an already parsed JSONObject. After
        // parseError the method returns in both cases, so no field is read from a successful
        // reply, and a parse failure is only printed.
        try {
            JSONObject result = null;
            if(json instanceof  String) {
                result = new JSONObject((String) json);
            } else {
                result = (JSONObject)json;
            }
            if (parseError(result))
                return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
