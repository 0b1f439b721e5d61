package org.dortevel.fastapi;

import android.content.Context;

import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

import org.dortevel.fastapi.i.InterpreterParseBefore;
import org.dortevel.fastapi.i.InterpreterParseError;
import org.dortevel.fastapi.i.InterpreterParserAfter;
import org.dortevel.fastapi.i.InterpreterParserCustom;
import org.dortevel.fastapi.i.PageCondition;
import org.dortevel.fastapi.i.PathConverter;
import org.dortevel.fastapi.model.Error;

/**
 * Global configuration handed to {@link API#init(Setting)}. Null answers mean "none" (or the
 * library default where one exists).
 */
public interface Setting {

    /**
     * A null context skips the network check, so requests are always attempted.
     */
    Context onGetApplicationContext();

    /** Base URL used for a path key that the path converter does not know. */
    String onGetBaseUrl();

    /** Directory of the response cache. */
    String onGetCacheDir();

    /** Upper size of the response cache, in bytes. */
    long onGetCacheSize();

    /** Connect timeout in milliseconds. */
    int onGetConnectTimeout();

    /** Read timeout in milliseconds. */
    int onGetReadTimeout();

    /** Headers sent with every request. */
    Map<String, String> onGetCommonHeaders();

    /**
     * The converter gets the path key; a non-empty result is used as the whole URL. Otherwise the
     * base URL is used.
     */
    PathConverter onGetPathConverter();

    /**
     * A null result from the returned hook keeps the original response text.
     */
    InterpreterParseBefore onBeforeParse();

    /**
     * A non-null Error from the returned parser marks the call as failed by the server. Its body
     * is not cached and the cache fallback is skipped.
     */
    InterpreterParseError onErrorParse();

    /** Post-processor run on every parsed model. */
    InterpreterParserAfter onAfterParse();

    /** Parameters sent with every request. */
    Map<String, String> onGetCommonParams();

    HttpLoggingInterceptor.Level onCustomLoggerLevel();

    HttpLoggingInterceptor.Logger onCustomLogger();

    /** Custom parser for every response of the given model class. */
    <T> InterpreterParserCustom<T> onCustomParse(Class<T> aClass);

    /** Page condition of list methods that have no @Page. */
    PageCondition onGetPageCondition();

    /** Shows an error to the user, for calls that asked for toastError(). */
    void onToastError(Error error);
}
