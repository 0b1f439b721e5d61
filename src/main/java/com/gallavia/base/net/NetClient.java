/*
 * Builds the Retrofit service used for HTTP calls, backed by an OkHttp client whose first
 * interceptor tags every non-loopback request with device, build, install-id and playback figures
 * as query parameters. A shared instance made at class load serves ordinary calls through getApi
 * with a logging interceptor, while getDownloadApi builds a fresh client with a progress
 * interceptor. The install id needs a Context from attachContext, and until then it and its
 * timestamp are sent as "0".
 */
package com.gallavia.base.net;

import android.content.Context;
import android.os.Build;

import com.gallavia.base.Const;
import com.gallavia.base.StaticShareObject;
import com.gallavia.base.net.download.DownloadProgressInterceptor;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.SystemDevice;
import com.gallavia.base.utils.UUIDUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.umeng.commonsdk.statistics.common.ULog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetClient {
    /**
     * Created with a null listener, so the shared client gets the logging interceptor and no
     * progress reporting.
     */
    private static NetClient netClient = new NetClient(null);
    /**
     * Null until attachContext runs; getUUID and getUUIDTS read it on every intercepted request.
     */
    private Context context;

    public static NetClient getInstance() {
        return netClient;
    }

    private ApiService api;

    /**
     * The listener decides the second interceptor: progress reporting when present, logging when
     * null, never both.
     */
    public NetClient(DownloadProgressListener listener) {
        GsonBuilder builder = new GsonBuilder();
        // Register an adapter to manage the date types as long values
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                // Reads the value as milliseconds since the epoch, so 0 gives the epoch itself; a
                // non-numeric value makes the call throw.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);

        // 为所有非本机请求追加设备与统计参数
        okHttpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl originUrl = request.url();
                // Loopback requests go out unchanged, so local servers never receive the device
                // parameters.
                if(originUrl.host().equals("127.0.0.1")){
                    return chain.proceed(chain.request());
                }

                LogUtil.d("PreUrl : " + originUrl.toString());

                // addQueryParameter appends rather than replaces, so a URL already carrying
                // device_id ends up with two. Device fields, guid values and playback totals are
                // read again for each request. base_play uses integer division, so a total of
                // 90500 becomes "90".
                HttpUrl url = originUrl.newBuilder()
                        .addQueryParameter("device_id", SystemDevice.get().DEVICE_ID)
                        .addQueryParameter("brand", SystemDevice.get().BRAND)
                        .addQueryParameter("sdk_version", SystemDevice.get().SDK_VERSION)
                        .addQueryParameter("system_version", Build.VERSION.RELEASE)
                        .addQueryParameter("product", SystemDevice.get().PRODUCT)
                        .addQueryParameter("model", SystemDevice.get().MODEL)
                        .addQueryParameter("hardware", SystemDevice.get().HARDWARE)
                        .addQueryParameter("system_id", SystemDevice.get().ID)
                        .addQueryParameter("manufacturer", SystemDevice.get().MANUFACTURER)
                        .addQueryParameter("version_code", SystemDevice.get().VERSION_CODE)
                        .addQueryParameter("ver", SystemDevice.get().VERSION_NAME)
                        .addQueryParameter("market", SystemDevice.get().CHANNEL)
                        .addQueryParameter("package_name", Const.packageName)
                        .addQueryParameter("guid", getUUID())
                        .addQueryParameter("guidts", getUUIDTS())
                        .addQueryParameter("os", "android")
                        .addQueryParameter("base_play", StaticShareObject.getInstance().getTotalAudioDuration() / 1000L + "")
                        .addQueryParameter("base_playCount", StaticShareObject.getInstance().getTotalAudioCount() + "")
                        .build();

                // Only the URL is swapped; method, headers and body come from the original
                // request.
                Request modifiedRequest = request.newBuilder().url(url).build();
                ULog.d("NetClient",url.toString());
                LogUtil.d("AfterUrl : " + url.toString());
                return chain.proceed(modifiedRequest);
            }
        });

        // 下载进度拦截器
        if (listener != null) {
            // Added after the parameter interceptor, so it sees the request with the appended
            // query.
            okHttpClient.addInterceptor(new DownloadProgressInterceptor(listener));
        }

        // Log信息拦截器
        if (listener == null) {
            okHttpClient.addInterceptor(new LoggingInterceptor());
        }

        OkHttpClient client = okHttpClient.build();
        // Responses are parsed by the Gson built above, so Date fields use the millisecond
        // adapter; calls can be returned as RxJava observables.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();

        api = retrofit.create(ApiService.class);
    }

    /**
     * Affects only this instance; services from getDownloadApi have their own null context and so
     * send "0" for guid and guidts.
     */
    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     * 普通的网络请求
     */
    public static ApiService getApi() {
        return netClient.api;
    }

    /**
     * 下载的网络请求(带有进度回调)
     */
    public static ApiService getDownloadApi(DownloadProgressListener listener) {
        // Each call builds a separate OkHttp client and service bound to the given listener.
        return new NetClient(listener).api;
    }

    /**
     * Returns "0" while no Context is attached; otherwise UUIDUtil is consulted on every call.
     */
    public String getUUID() {
        if (context == null) {
            return "0";
        }
        return UUIDUtil.getUUID(context).uuid;
    }

    /**
     * Supplies the guidts parameter, with the same "0" fallback as getUUID.
     */
    public String getUUIDTS() {
        if (context == null) {
            return "0";
        }
        return UUIDUtil.getUUID(context).ts;
    }

    private static final String HOST_URL = "https://api.config.example/api/getconfig.php";
}
