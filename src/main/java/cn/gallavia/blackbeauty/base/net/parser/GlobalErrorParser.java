/*
 * Turns an error response body into the fast-API Error model by reading it with Gson as
 * GallaViaError. Code 21 also sends the banned broadcast with the server message. A non-empty
 * errmsg becomes the message; otherwise a positive code takes its text from
 * ContextError.errorDict, and any other case returns null.
 */
package cn.gallavia.blackbeauty.base.net.parser;

import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.bean.GallaViaError;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.google.gson.Gson;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.utils.ULog;

import org.json.JSONException;
import org.json.JSONObject;
import org.dortevel.fastapi.i.InterpreterParseError;
import org.dortevel.fastapi.model.Error;

public class GlobalErrorParser implements InterpreterParseError {

    @Override
    public Error onParseError(String json) throws JSONException {

        return parseErrorGson(json);
    }

    private Error parseErrorGson(String json){
        try {
            GallaViaError aiError = new Gson().fromJson(json,GallaViaError.class);
            // The broadcast runs before the message checks, so it fires for code 21 even when no
            // Error ends up being returned.
            if(aiError.getCode()==21){
                BaseFragmentActivity.sendBannedBroadcast(aiError.getErrmsg());
            }
            if(!TextUtils.isEmpty(aiError.getErrmsg())){
                Error e = new Error();
                e.setCode(aiError.getCode());
                e.setMsg(aiError.getErrmsg());
                return e;
            }else if (aiError.getCode() > 0){
                Error e = new Error();
                e.setCode(aiError.getCode());
                e.setMsg(ContextError.errorDict.get(e.getCode()));
                return e;
            }
        } catch (Exception e) {
            ULog.out("parseErrorGson.parseErrorGson:" + e.getMessage());
            Error error = new Error();
            error.setCode(1000);
            error.setMsg(ContextError.getErrorString(1000));
            return error;
        }
        return null;
    }

    private Error parseError(JSONObject resultObj){
        if(resultObj == null || !resultObj.has("error") || !resultObj.has("code"))
            return null;

        Error e = new Error();
        e.setCode(resultObj.optInt( "code", -1000));
        e.setMsg( resultObj.optString( "errmsg", ""));

        if(!TextUtils.isEmpty(e.getMsg()))
            return e;

        e.setMsg(ContextError.errorDict.get(e.getCode()));

        if(!TextUtils.isEmpty(e.getMsg()))
            return e;

        e.setMsg(resultObj.optString("result"));

        return  e;
    }
}
