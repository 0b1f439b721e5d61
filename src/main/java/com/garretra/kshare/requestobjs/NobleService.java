/*
 * Connects users with the noble customer-service accounts and sends the requests for that chat and
 * for a service agent's state. Service ids come from SimpleUserList, and the first one is used as
 * the chat or notify target. Callers set msg or userId and then call the matching method; its API
 * key decides in parseIn which of those fields is posted alongside the session token, and parseOut
 * records the reply's status.
 */
package com.garretra.kshare.requestobjs;

import android.content.Context;
import android.text.TextUtils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MessageActivity;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NobleService extends RequestObj implements RequestObjParse {
    public static final boolean SERVICE_CLIENT = false;

    public static final String SERVICE_ID = "12073661";
    public static final String SERVICE_NAME = "guizukefu";
    public static final String SERVICE_PW = "<SERVICE_PASSWORD>";

    public String msg;
    public String userId;
    public int status;

    /**
     * The check runs against whatever list SimpleUserList returns at call time.
     */
    public static boolean isService(String uid) {
        return getServiceIdList().contains(uid);
    }

    /**
     * 贵族客服
     *
     * @param context
     */
    public static void talkToService(Context context) {
        // Anonymous accounts get the login prompt and never reach the chat screen.
        if (Session.getCurrentAccount().isAnonymous()) {
            KShareUtil.tipLoginDialog(KShareApplication.getInstance());
            return;
        }
        // When no service ids are known, getServiceId shows a network-error toast and returns
        // null, so the chat screen opens only when an id exists.
        if (!TextUtils.isEmpty(getServiceId())) {
            MessageActivity.launch(context, getServiceId());
        }
    }

    public void feedback(String msg) {
        this.msg = msg;
        doAPI(APIKey.APIKey_Service_Notify);
    }

    public void startChat() {
        doAPI(APIKey.APIKey_Start_Chat);
    }

    /**
     * msg is kept on the instance and read later by parseIn, so it must be set before the request
     * is built; feedback works the same way.
     */
    public void sendChat(String msg) {
        this.msg = msg;
        doAPI(APIKey.APIKey_Send_Chat);
    }

    @Override
    public void parseIn(APIKey apiKey, List<KURL> urls, Object object) {
        KURL curUrl = urls.get(0);
        // Every request carries the session token, whatever its key.
        curUrl.postParameter.putAll(Session.getDefaultAPI().getToken());

        switch (apiKey) {
            case APIKey_Start_Chat:
                curUrl.postParameter.put("service_uid", getServiceId());
                break;
            case APIKey_Send_Chat:
                curUrl.postParameter.put("msg", msg);
                break;
            case APIKey_Service_Notify:
                curUrl.postParameter.put("msg", msg);
                curUrl.postParameter.put("to_uid", getServiceId());
                break;
            // These three keys post userId, which nothing in this class assigns, so the caller
            // must set it before startService, stopService or getServiceStatus.
            case APIKey_Service_Start:
            case APIKey_Service_End:
            case APIKey_Service_Status:
                curUrl.postParameter.put("uid", userId);
                break;
            default:
                break;
        }
    }

    public static List<String> getServiceIdList() {
        return SimpleUserList.getServiceUids();
    }

    // 取列表中的第一个客服 id
    private static String getServiceId() {
        // A null or empty list shows a network-error toast and returns null, which parseIn then
        // puts in as the parameter value.
        if (getServiceIdList() == null || getServiceIdList().size() == 0) {
            ToastUtil.showShort(KShareApplication.getInstance().getString(R.string.neterror));
            return null;
        } else {
            return getServiceIdList().get(0);
        }
    }

    @Override
    public void parseOut(APIKey APIKey, Object retValue) {
        ULog.out("NobleService" + ".parseOut" + ":retValue=" + retValue);
        JSONObject jo = null;
        try {
            if (retValue instanceof String) {
                jo = new JSONObject((String) retValue);
            } else {
                jo = (JSONObject) retValue;
            }

            if (jo != null) {
                // optInt gives 0 when the reply has no status field.
                status = jo.optInt("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ULog.out("NobleService" + ".parseOut:err=" + e.getMessage());
        }

        ULog.out("NobleService" + ".parseOut:screenAd=" + this);
    }

    /**
     * Needs userId set first; the same applies to stopService and getServiceStatus.
     */
    public void startService() {
        doAPI(APIKey.APIKey_Service_Start);
    }

    public void stopService() {
        doAPI(APIKey.APIKey_Service_End);
    }

    public void getServiceStatus() {
        doAPI(APIKey.APIKey_Service_Status);
    }

}
