package org.dortevel.fastapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.dortevel.fastapi.anno.Cache;
import org.dortevel.fastapi.anno.OnAfterParse;
import org.dortevel.fastapi.anno.OnCustomParse;
import org.dortevel.fastapi.anno.Page;
import org.dortevel.fastapi.anno.Param;
import org.dortevel.fastapi.anno.Params;
import org.dortevel.fastapi.i.CachePolicy;
import org.dortevel.fastapi.i.InterpreterParseBefore;
import org.dortevel.fastapi.i.InterpreterParseError;
import org.dortevel.fastapi.i.InterpreterParserAfter;
import org.dortevel.fastapi.i.InterpreterParserCustom;
import org.dortevel.fastapi.i.PageCondition;
import org.dortevel.fastapi.i.PathConverter;
import org.dortevel.fastapi.model.Error;
import org.dortevel.fastapi.model.IModel;
import org.dortevel.fastapi.model.Str;
import org.dortevel.fastapi.util.Log;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * One call of an API interface method: the request its annotations and arguments describe, how
 * its answer is parsed, cached and paged.
 */
public final class ApiRequest {

    /** Receives the parsed models of one execution (a cached one may come before the fresh one). */
    public interface Receiver {
        void onData(Object data, boolean fromCache);
    }

    /** Carries an {@link Error} through Rx's onError. */
    public static class ApiException extends RuntimeException {
        private final Error error;

        public ApiException(Error error) {
            super(error.getMsg());
            this.error = error;
        }

        public Error getError() {
            return error;
        }
    }

    private static final Gson GSON = new Gson();

    private final Setting setting;
    private final String methodName;
    private final Type dataType;
    private final Class<?> rawDataType;

    private String httpMethod;
    private String pathKey;
    private String fullUrl;
    private boolean formEncoded;
    private final Map<String, String> fixedParams = new LinkedHashMap<>();
    private final Map<String, String> queries = new LinkedHashMap<>();
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Set<String> encodedNames = new HashSet<>();

    private CachePolicy cachePolicy = CachePolicy.ONLY_NETWORK;
    private PageCondition pageCondition;
    private InterpreterParserCustom customParser;
    private InterpreterParserAfter afterParser;

    /**
     * Reads the method's annotations once per call. The data type is the first type argument of
     * the generic return type, so for a return type of X<List<Item>>, dataType is List<Item> and
     * rawDataType is List.
     */
    ApiRequest(Setting setting, Method method, Object[] args) {
        this.setting = setting;
        this.methodName = method.getDeclaringClass().getSimpleName() + "." + method.getName();
        Type returnType = method.getGenericReturnType();
        if (returnType instanceof ParameterizedType) {
            dataType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        } else {
            dataType = Object.class;
        }
        // This is null for a type variable or wildcard, and then no per-class custom parser from
        // Setting applies.
        rawDataType = rawClass(dataType);

        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        // @GET wins when both are present. With neither, httpMethod stays null and execute returns
        // REQUEST_ERROR.
        if (get != null) {
            httpMethod = "GET";
            pathKey = get.value();
        } else if (post != null) {
            httpMethod = "POST";
            pathKey = post.value();
        }
        formEncoded = method.getAnnotation(FormUrlEncoded.class) != null;

        Param param = method.getAnnotation(Param.class);
        if (param != null) {
            addFixed(param);
        }
        Params params = method.getAnnotation(Params.class);
        if (params != null) {
            for (Param p : params.value()) {
                addFixed(p);
            }
        }

        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            // A null argument is skipped below, so its name is not sent unless a common or fixed
            // parameter supplies it.
            Object arg = args == null ? null : args[i];
            for (Annotation a : annotations[i]) {
                if (a instanceof Query) {
                    Query q = (Query) a;
                    if (arg != null) {
                        queries.put(q.value(), String.valueOf(arg));
                        if (q.encoded()) {
                            // encodedNames is shared by queries and fields, so an encoded name
                            // marks both a @Query and a @Field of that name.
                            encodedNames.add(q.value());
                        }
                    }
                } else if (a instanceof Field) {
                    Field f = (Field) a;
                    if (arg != null) {
                        fields.put(f.value(), String.valueOf(arg));
                        if (f.encoded()) {
                            encodedNames.add(f.value());
                        }
                    }
                } else if (a instanceof Url) {
                    // A @Url argument replaces the whole path lookup in baseUrl, including the
                    // converter and the base URL.
                    fullUrl = arg == null ? null : String.valueOf(arg);
                }
            }
        }

        Cache cache = method.getAnnotation(Cache.class);
        if (cache != null) {
            cachePolicy = cache.value();
        }
        Page page = method.getAnnotation(Page.class);
        if (page != null) {
            // This throws IllegalArgumentException here, while the call is being created, if the
            // class has no no-arg constructor.
            pageCondition = newInstance(page.value());
        } else {
            pageCondition = setting.onGetPageCondition();
        }
        OnCustomParse onCustomParse = method.getAnnotation(OnCustomParse.class);
        if (onCustomParse != null) {
            customParser = newInstance(onCustomParse.value());
        } else if (rawDataType != null) {
            customParser = setting.onCustomParse(rawDataType);
        }
        OnAfterParse onAfterParse = method.getAnnotation(OnAfterParse.class);
        if (onAfterParse != null) {
            afterParser = newInstance(onAfterParse.value());
        }
    }

    /**
     * Values are read as name/value pairs; a trailing odd element is ignored, so {"a","1","b"}
     * gives only a=1. A later pair with the same name overwrites an earlier one.
     */
    private void addFixed(Param param) {
        String[] kv = param.value();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            fixedParams.put(kv[i], kv[i + 1]);
        }
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public PageCondition getPageCondition() {
        return pageCondition;
    }

    /**
     * The URL alone, with the method's own parameters, for methods that return an HttpUrl.
     */
    public HttpUrl url() {
        HttpUrl base = HttpUrl.parse(baseUrl());
        if (base == null) {
            return null;
        }
        HttpUrl.Builder builder = base.newBuilder();
        // Fields are folded into the query because a bare URL has no body. Common and page
        // parameters are not added here.
        Map<String, String> params = new LinkedHashMap<>(queries);
        params.putAll(fields);
        applyFixed(params);
        addQueries(builder, params);
        return builder.build();
    }

    /**
     * Runs the request on the calling thread. Models go to the receiver; the failure, if any, is
     * returned (null when the call succeeded).
     */
    public Error execute(Map<String, String> pageParams, CachePolicy policy, Receiver receiver) {
        if (httpMethod == null) {
            return failure(Error.Code.REQUEST_ERROR, methodName + " has no @GET or @POST");
        }
        if (policy == null) {
            policy = cachePolicy;
        }
        String key = cacheKey(pageParams);
        ResponseCache cache = API.cache();
        // With USE_ALL, the cached answer is delivered first and the network is still tried, so
        // the receiver may get onData twice.
        if (policy == CachePolicy.USE_ALL && cache != null) {
            deliverCached(cache.get(key), receiver);
        }

        Error error;
        if (!isNetAvailable()) {
            error = Error.Code.NO_NET.toError();
        } else {
            error = fetch(pageParams, policy, key, cache, receiver);
        }
        // Errors from the Setting's error parser mean the server did answer, so they are returned
        // without the cache fallback.
        if (error == null || error.isCustomer()) {
            return error;
        }
        // The fallback counts only if the cached text parses to a non-null model; the call then
        // reports success (null).
        if (policy == CachePolicy.WHEN_FAILD && cache != null
                && deliverCached(cache.get(key), receiver)) {
            return null;
        }
        return error;
    }

    private Error fetch(Map<String, String> pageParams, CachePolicy policy, String key,
                        ResponseCache cache, Receiver receiver) {
        Request request = buildRequest(pageParams);
        if (request == null) {
            return failure(Error.Code.REQUEST_ERROR, "bad url for " + pathKey);
        }
        String body;
        // The body is read inside try-with-resources because string() needs the response still
        // open.
        try (Response response = API.client().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return failure(Error.Code.HTTP_ERROR, "HTTP " + response.code());
            }
            ResponseBody responseBody = response.body();
            // A missing body is parsed as an empty string.
            body = responseBody == null ? "" : responseBody.string();
        } catch (SocketTimeoutException e) {
            return Error.Code.TIMEOUT.toError();
        } catch (IOException e) {
            return failure(Error.Code.NET_ERROR, e.getMessage());
        }

        // The error parser runs before the model parse. A non-null Error ends the call and the
        // body is not cached; an exception from the error parser is only logged.
        InterpreterParseError errorParser = setting.onErrorParse();
        if (errorParser != null) {
            try {
                Error error = errorParser.onParseError(body);
                if (error != null) {
                    error.setCustomer(true);
                    return error;
                }
            } catch (Exception e) {
                Log.out(methodName + " error parse: " + e);
            }
        }
        Object data;
        try {
            data = parse(body, false);
        } catch (Exception e) {
            Log.out(methodName + " parse: " + e);
            return failure(Error.Code.PARSE_ERROR, e.getMessage());
        }
        // A null model is a failure and is not cached.
        if (data == null) {
            return Error.Code.PARSE_ERROR.toError();
        }
        // The raw body is stored, and only after it parsed, so cached text goes through the same
        // parse steps when read back.
        if (policy != CachePolicy.NONE && cache != null) {
            cache.put(key, body);
        }
        receiver.onData(data, false);
        return null;
    }

    private boolean deliverCached(String text, Receiver receiver) {
        if (text == null) {
            return false;
        }
        try {
            Object data = parse(text, true);
            if (data != null) {
                receiver.onData(data, true);
                return true;
            }
        } catch (Exception e) {
            Log.out(methodName + " cache parse: " + e);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private Object parse(String text, boolean fromCache) throws Exception {
        // If the before-parse hook returns null, the original text is kept.
        InterpreterParseBefore before = setting.onBeforeParse();
        String data = before == null ? null : before.onBeforeParse(text);
        if (data == null) {
            data = text;
        }
        Object result;
        if (customParser != null) {
            result = customParser.onCustomParse(data);
        } else if (rawDataType == Str.class) {
            result = new Str(data);
        } else if (rawDataType == String.class) {
            result = data;
        } else {
            result = GSON.fromJson(data, dataType);
        }
        // A null result skips the post-processors; callers treat it as a failure.
        if (result == null) {
            return null;
        }
        // The method's own post-processor runs before the Setting's global one.
        if (afterParser != null) {
            afterParser.onParseCompleted(result);
        }
        InterpreterParserAfter globalAfter = setting.onAfterParse();
        if (globalAfter != null) {
            globalAfter.onParseCompleted(result);
        }
        // The flag is set after both post-processors, so it always reflects where the text came
        // from.
        if (result instanceof IModel) {
            ((IModel) result).setCache(fromCache);
        }
        return result;
    }

    private Request buildRequest(Map<String, String> pageParams) {
        HttpUrl base = HttpUrl.parse(baseUrl());
        if (base == null) {
            return null;
        }
        HttpUrl.Builder urlBuilder = base.newBuilder();
        // Later puts win: common, then queries, fields and page parameters, then fixed @Param
        // values, which override or remove a name.
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> common = setting.onGetCommonParams();
        if (common != null) {
            params.putAll(common);
        }
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(httpMethod)) {
            params.putAll(queries);
            params.putAll(fields);
            if (pageParams != null) {
                params.putAll(pageParams);
            }
            applyFixed(params);
            addQueries(urlBuilder, params);
            builder.url(urlBuilder.build()).get();
        } else {
            // For POST, @Query values stay in the URL with no common or fixed parameters applied;
            // everything else goes into the form body.
            addQueries(urlBuilder, queries);
            params.putAll(fields);
            if (pageParams != null) {
                params.putAll(pageParams);
            }
            applyFixed(params);
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values, which common or page parameters may carry, are left out.
                if (e.getValue() == null) {
                    continue;
                }
                if (encodedNames.contains(e.getKey())) {
                    form.addEncoded(e.getKey(), e.getValue());
                } else {
                    form.add(e.getKey(), e.getValue());
                }
            }
            builder.url(urlBuilder.build()).post(form.build());
        }
        Map<String, String> headers = setting.onGetCommonHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    // header() replaces any earlier header of the same name.
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return builder.build();
    }

    /** Fixed @Param values win over the rest; an empty one takes its name out. */
    private void applyFixed(Map<String, String> params) {
        for (Map.Entry<String, String> e : fixedParams.entrySet()) {
            // TextUtils.isEmpty treats null as empty too, so either one removes the name.
            if (TextUtils.isEmpty(e.getValue())) {
                params.remove(e.getKey());
            } else {
                params.put(e.getKey(), e.getValue());
            }
        }
    }

    private void addQueries(HttpUrl.Builder builder, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (encodedNames.contains(e.getKey())) {
                builder.addEncodedQueryParameter(e.getKey(), e.getValue());
            } else {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
    }

    private String baseUrl() {
        if (fullUrl != null) {
            return fullUrl;
        }
        String key = pathKey == null ? "" : pathKey;
        PathConverter converter = setting.onGetPathConverter();
        String url = converter == null ? null : converter.convert(key);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        if (key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        String base = setting.onGetBaseUrl();
        if (base == null) {
            return key;
        }
        return base.endsWith("/") ? base + key : base + "/" + key;
    }

    /** Cache key: what identifies the answer, without the common parameters (they change often). */
    private String cacheKey(Map<String, String> pageParams) {
        Map<String, String> all = new TreeMap<>();
        all.putAll(queries);
        all.putAll(fields);
        if (pageParams != null) {
            all.putAll(pageParams);
        }
        applyFixed(all);
        return httpMethod + " " + baseUrl() + " " + all;
    }

    /**
     * A missing context or ConnectivityManager counts as online, so the request is still
     * attempted.
     */
    private boolean isNetAvailable() {
        try {
            Context context = setting.onGetApplicationContext();
            if (context == null) {
                return true;
            }
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            // Without permission to ask, the request itself tells.
            return true;
        }
    }

    /**
     * The message becomes code.msg followed by ": detail". An empty detail keeps the code's
     * default message.
     */
    private static Error failure(Error.Code code, String detail) {
        Error error = code.toError();
        if (!TextUtils.isEmpty(detail)) {
            error.setMsg(code.msg + ": " + detail);
        }
        return error;
    }

    /**
     * This returns null for type variables, wildcards and generic arrays.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            Type raw = ((ParameterizedType) type).getRawType();
            if (raw instanceof Class) {
                return (Class<?>) raw;
            }
        }
        return null;
    }

    /**
     * setAccessible lets private no-arg constructors work. Any failure is rethrown as
     * IllegalArgumentException.
     */
    private static <C> C newInstance(Class<? extends C> c) {
        try {
            java.lang.reflect.Constructor<? extends C> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + c.getName(), e);
        }
    }
}
