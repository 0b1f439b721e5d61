package org.dortevel.fastapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.dortevel.fastapi.extension.SimpleListObservable;
import org.dortevel.fastapi.extension.SimpleObservable;
import org.dortevel.fastapi.model.Error;

/**
 * Entry of the fastapi client: {@link #init(Setting)} once, then {@link #get(Activity, Class)}
 * gives an implementation of an API interface whose methods describe requests with Retrofit's
 * annotations (@GET/@POST, @Query/@Field, @FormUrlEncoded, @Url) and fastapi's own (@Param,
 * @Params, @Page, @Cache, @OnCustomParse, @OnAfterParse).
 * <p>
 * A method returning SimpleObservable/SimpleListObservable (or Observable) gives a request that
 * runs when it is subscribed to or when callbacks are set; one returning HttpUrl gives the URL
 * only. Callbacks of a call bound to an Activity are dropped once that Activity is finishing.
 */
public class API {

    /** Success callback, as a named type for Java callers. */
    public interface SuccessCallback<T> extends SimpleObservable.Success<T> {
    }

    /**
     * Volatile, so threads calling get() see what init stored. init itself is synchronized.
     */
    private static volatile Setting setting;
    private static volatile OkHttpClient client;
    private static volatile ResponseCache cache;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    /**
     * Calling init again replaces the client and cache. Proxies made earlier keep the Setting they
     * captured.
     */
    public static synchronized void init(Setting s) {
        setting = s;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(s.onGetConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(s.onGetReadTimeout(), TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor.Logger logger = s.onCustomLogger();
        HttpLoggingInterceptor logging = logger == null
                ? new HttpLoggingInterceptor() : new HttpLoggingInterceptor(logger);
        HttpLoggingInterceptor.Level level = s.onCustomLoggerLevel();
        // Without a custom level, BASIC logs the request line and the response code and size.
        logging.setLevel(level == null ? HttpLoggingInterceptor.Level.BASIC : level);
        builder.addInterceptor(logging);
        client = builder.build();

        File dir = null;
        String cacheDir = s.onGetCacheDir();
        // An explicit cache dir wins, then the application cache dir. With neither, a null dir
        // goes to ResponseCache.
        if (cacheDir != null) {
            dir = new File(cacheDir, "fastapi_cache");
        } else {
            Context context = s.onGetApplicationContext();
            if (context != null) {
                dir = new File(context.getCacheDir(), "fastapi_cache");
            }
        }
        cache = new ResponseCache(dir, s.onGetCacheSize());
    }

    /**
     * The implementation of an API interface. Throws IllegalStateException before init.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(final Activity activity, final Class<T> apiClass) {
        // The Setting is read once here and bound to this proxy for its whole life.
        final Setting s = setting;
        if (s == null) {
            throw new IllegalStateException("API.init has not been called");
        }
        return (T) Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Object methods are answered locally, so a proxy can sit in maps or be
                        // logged without building a request. Equality is identity.
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return apiClass.getName() + "@API";
                            }
                        }
                        // Every call builds a fresh request, so calls share no state.
                        ApiRequest request = new ApiRequest(s, method, args);
                        Class<?> returnType = method.getReturnType();
                        // Checked first, so such methods give the URL and never make a request.
                        if (returnType == HttpUrl.class) {
                            return request.url();
                        }
                        if (returnType == String.class) {
                            HttpUrl url = request.url();
                            return url == null ? null : url.toString();
                        }
                        // Covers SimpleListObservable and its subclasses.
                        if (SimpleListObservable.class.isAssignableFrom(returnType)) {
                            return new SimpleListObservable<>(request, activity);
                        }
                        // Matches SimpleObservable and any of its supertypes, so a method declared
                        // as Object also gets one. void matches nothing.
                        if (returnType.isAssignableFrom(SimpleObservable.class)) {
                            return new SimpleObservable<>(request, activity);
                        }
                        // Thrown when the method is called, not when get() builds the proxy.
                        throw new UnsupportedOperationException(
                                "unsupported return type of " + method);
                    }
                });
    }

    public static Setting setting() {
        return setting;
    }

    static OkHttpClient client() {
        return client;
    }

    static ResponseCache cache() {
        return cache;
    }

    /** Runs a task off the main thread. */
    public static void runInBackground(Runnable task) {
        // The cached pool makes threads as needed, with no upper bound. Idle threads end after 60
        // seconds.
        EXECUTOR.execute(task);
    }

    /** Runs a task on the main thread, after the current one. */
    public static void runOnMain(Runnable task) {
        // The handler is made once, on the main looper, so this may be called from any thread.
        synchronized (API.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }

    /** The Error behind a throwable from a request stream. */
    public static Error toError(Throwable t) {
        // An ApiException keeps its own Error. Anything else, even null, becomes NET_ERROR, with
        // the throwable's message appended after ": " when it has one.
        if (t instanceof ApiRequest.ApiException) {
            return ((ApiRequest.ApiException) t).getError();
        }
        Error error = Error.Code.NET_ERROR.toError();
        if (t != null && t.getMessage() != null) {
            error.setMsg(Error.Code.NET_ERROR.msg + ": " + t.getMessage());
        }
        return error;
    }
}
