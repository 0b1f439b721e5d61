/*
 * Supplies the network library's settings: timeouts, cache location and size, URL lookup, parsers,
 * common request parameters, logging and error toasts. initApi must run before other API use. It
 * builds the setting with a context and registers it through API.init. Only after that does it
 * fetch and refresh the common config through CommonAPI, because that call needs the library
 * already initialised. The stored context is returned as the application context, and it is also
 * used to detect a debuggable build when choosing which errors to show.
 */
package cn.gallavia.blackbeauty.base.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.net.api.CommonAPI;
import cn.gallavia.blackbeauty.base.net.page.CommonCondition;
import cn.gallavia.blackbeauty.base.net.parser.GlobalBeforeParse;
import cn.gallavia.blackbeauty.base.net.parser.GlobalErrorParser;

import com.gallavia.base.StaticShareObject;
import com.garretra.kshare.API.UrlKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

import org.dortevel.fastapi.API;
import org.dortevel.fastapi.Setting;
import org.dortevel.fastapi.i.InterpreterParseBefore;
import org.dortevel.fastapi.i.InterpreterParseError;
import org.dortevel.fastapi.i.InterpreterParserAfter;
import org.dortevel.fastapi.i.InterpreterParserCustom;
import org.dortevel.fastapi.i.PageCondition;
import org.dortevel.fastapi.i.PathConverter;

public class ApiSetting implements Setting {

    private Context context;

    public static void initApi(Context context) {
        API.init(new ApiSetting(context));
        API.get(null, CommonAPI.class).getConfig().refresh();
    }

    private ApiSetting(Context context) {
        this.context = context;
    }

    @Override
    public Context onGetApplicationContext() {
        return context;
    }

    @Override
    public String onGetBaseUrl() {
        return "http://www.baidu.com";
    }

    @Override
    public String onGetCacheDir() {
        return CommonUtil.getKshareRootPath();
    }

    @Override
    public long onGetCacheSize() {
        // Cache limit in bytes: 10 * 1024 * 1024 = 10,485,760, that is 10 MiB.
        return 10 * 1024 * 1024;
    }

    @Override
    public int onGetConnectTimeout() {
        // Connect timeout in milliseconds, 5 seconds; the read timeout below is 10 seconds.
        return 5 * 1000;
    }

    @Override
    public int onGetReadTimeout() {
        return 10 * 1000;
    }

    @Override
    public Map<String, String> onGetCommonHeaders() {
        //接口公共头部
        return null;
    }

    @Override
    public PathConverter onGetPathConverter() {
        // Resolves a key to a URL from the downloaded map first; a null map, a missing key or an
        // empty URL falls back to the default map.
        return key -> {
            String url = null;
            if (UrlKey.downloadUrls != null) {
                url = UrlKey.downloadUrls.get(key);
            }
            return TextUtils.isEmpty(url) ? UrlKey.defaultUrls.get(key) : url;
        };
    }

    @Override
    public InterpreterParseBefore onBeforeParse() {
        return new GlobalBeforeParse();
    }

    @Override
    public InterpreterParseError onErrorParse() {
        return new GlobalErrorParser();
    }

    @Override
    public InterpreterParserAfter onAfterParse() {
        return null;
    }

    @Override
    public Map<String, String> onGetCommonParams() {
        return getBaseParamMap();
    }

    @Override
    public HttpLoggingInterceptor.Level onCustomLoggerLevel() {
        return null;
    }

    @Override
    public HttpLoggingInterceptor.Logger onCustomLogger() {
        return new NetLog();
    }

    @Override
    public <T> InterpreterParserCustom<T> onCustomParse(Class<T> aClass) {
        return null;
    }

    @Override
    public PageCondition onGetPageCondition() {
        return new CommonCondition<>();
    }

    @Override
    public void onToastError(org.dortevel.fastapi.model.Error error) {
        // Library errors are matched to an Error.Code by their numeric code. Customer errors show
        // the server message, except code 21, which is silent.
        if (!error.isCustomer()) {
            org.dortevel.fastapi.model.Error.Code errCode = null;
            for (org.dortevel.fastapi.model.Error.Code code : org.dortevel.fastapi.model.Error.Code.values()) {
                if (code.code == error.getCode()) {
                    errCode = code;
                    break;
                }
            }
            if (errCode != null) {
                // Only these three codes get fixed user messages; any other code, matched or not,
                // falls through to the debug-only toast.
                switch (errCode) {
                    case NO_NET:
                        Toaster.showShortToast("没有网络啦");
                        return;
                    case NO_MORE_DATA:
                        Toaster.showShortToast("没有更多数据了");
                        return;
                    case NO_PREVIOUS_DATA:
                        Toaster.showShortToast("没有上一页啦");
                        return;
                }
            }
            //系统默认错误，可以自定义相关code以及提示语，code详见Error
            if (isApkInDebug(context)) {
                // Other library errors are shown with a prefix, and only in debuggable builds, so
                // release users see nothing.
                Toaster.showLongToast("测试环境:" + error.getMsg());
            }
        } else if (error.getCode() == 21) {
            return;
        } else {
            Toaster.showShortToast(error.getMsg());
        }
    }

    public static boolean isApkInDebug(Context context) {
        boolean isApkInDebug = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the FLAG_DEBUGGABLE bit from the manifest flags; any exception, such as one
            // from a null context, gives false.
            isApkInDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            isApkInDebug = false;
        }
        return isApkInDebug;
    }

    private static Map<String, String> getBaseParamMap() {
        // LinkedHashMap keeps the insertion order of the parameters, and a fresh map is built on
        // every onGetCommonParams call.
        Map<String, String> map = new LinkedHashMap<String, String>();
        Bundle metaData = KShareApplication.getApplicationMetaData();
        String versionName = KShareApplication.getPackInfo();
        // The version name is sent under two keys, base_version and ver.
        map.put("base_version", versionName);
        map.put("ver", versionName);
        map.put("base_platform", "android");
        map.put("base_machine", SystemDevice.getInstance().getSystemMachine());
        // The market comes from the manifest meta-data; no_market is used when the meta-data or
        // the market entry is missing.
        if (metaData != null && metaData.getString("market") != null) {
            map.put("base_market", metaData.getString("market"));
        } else {
            map.put("base_market", "no_market");
        }

        String firstMarket = PreferencesUtils.loadPrefString(KShareApplication.getInstance(), "First_Market", null);
        if (!TextUtils.isEmpty(firstMarket)) {
            map.put("first_market", firstMarket);
        }
        // An empty or missing device id is sent as 0.
        if (TextUtils.isEmpty(SystemDevice.getInstance().getDeviceId())) {
            map.put("device_id", "0");
        } else {
            map.put("device_id", SystemDevice.getInstance().getDeviceId());
        }
        map.put("flag", "newbase");
        if (!TextUtils.isEmpty(KShareApplication.getInstance().getAppThirdName())) {
            map.put("package_name", KShareApplication.getInstance().getAppThirdName());
        }
        map.put("__API__[charset]", "utf-8");
        map.put("__API__[output]", "json");
        map.put("__API__[app_key]", "YOUR_APP_KEY");
        map.put("__API__[app_secret]", "YOUR_APP_SECRET");
        long totalAudioDuration = StaticShareObject.getInstance().getTotalAudioDuration();
        // Total audio duration is divided by 1000 with integer division, so 125,400 becomes 125.
        map.put("base_play", totalAudioDuration / 1000 + "");
        map.put("base_playCount", StaticShareObject.getInstance().getTotalAudioCount() + "");
        // The sig token is added only for a non-anonymous account. Any exception while reading the
        // session is printed, and the map is returned without sig.
        try {
            if (!Session.getCurrentAccount().isAnonymous()) {
                map.put("sig", Session.getCurrentAccount().mToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
