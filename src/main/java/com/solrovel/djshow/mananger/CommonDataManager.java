/*
 * A process-wide singleton holds two auto-open toggles, a list of recent searches and an in-memory
 * key/value map. The toggles and the search list are loaded from SPUtils storage in init and
 * written back on every change. init must run before the toggles are used, because they read and
 * write through the stored context. The map is never persisted.
 */
package com.solrovel.djshow.mananger;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理全局共享数据
 */
public class CommonDataManager {

    private static volatile CommonDataManager sInstance;
    private CommonDataManager(){}
    private boolean isMusicAuto;
    private boolean isBlueToothAuto;
    private Context context;
    private Map<String, Object> map = new HashMap<>();
    private List<String> localSearchList = new ArrayList<>();

    /**
     * Double-checked locking, with sInstance declared volatile, creates exactly one instance.
     */
    public static CommonDataManager getInstance(){
        if(sInstance == null){
            synchronized (CommonDataManager.class){
                if(sInstance == null){
                    sInstance = new CommonDataManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isMusicAuto() {
        return isMusicAuto;
    }

    /**
     * The new value is written to storage right away, so it survives a restart.
     */
    public void musicAutoToggle() {
        isMusicAuto = !isMusicAuto;
        SPUtils.put(context, "CACHE_MUSIC_AUTO_OPEN", isMusicAuto);
    }

    public boolean isBlueToothAuto() {
        return isBlueToothAuto;
    }

    public void blueToothAutoToggle() {
        isBlueToothAuto = !isBlueToothAuto;
        SPUtils.put(context, "CACHE_BLUETOOTH_AUTO_OPEN", isBlueToothAuto);
    }

    public void init(Context applicationContext) {
        this.context = applicationContext;
        this.isMusicAuto = (boolean) SPUtils.get(context, "CACHE_MUSIC_AUTO_OPEN", false);
        this.isBlueToothAuto = (boolean) SPUtils.get(context, "CACHE_BLUETOOTH_AUTO_OPEN", false);
        initLocalSearchList();
    }

    private void initLocalSearchList() {
        String localSearch = (String) SPUtils.get(App.getInstance(), "CACHE_SEARCH_LOCAL", "");
        if (TextUtils.isEmpty(localSearch)) {
            return;
        }
        // Java's split drops trailing empty strings, so a saved "b,a," loads as [b, a].
        String[] split = localSearch.split(",");
        if (split == null || split.length == 0) return;
        localSearchList.clear();
        for (String s : split) {
            localSearchList.add(s);
        }
    }

    private void saveLocalSearchList(){
        // An empty list is never written. clearLocalList writes "" itself.
        if (localSearchList.size() == 0) return;
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : localSearchList) {
            // Each entry gets a trailing comma, so [b, a] is saved as "b,a,".
            stringBuilder.append(s + ",");
        }
        SPUtils.put(App.getInstance(), "CACHE_SEARCH_LOCAL", stringBuilder.toString());
    }

    public List<String> getLocalSearchList() {
        return localSearchList;
    }

    public void clearLocalList(){
        localSearchList.clear();
        SPUtils.put(App.getInstance(), "CACHE_SEARCH_LOCAL", "");
    }

    public void addOrReplaceLocalSearch(String keyword) {
        // A repeated keyword moves to the front. For example, adding b to [a, b, c] gives [b, a,
        // c].
        if (localSearchList.contains(keyword)) {
            localSearchList.remove(keyword);
        }

        localSearchList.add(0, keyword);
        //限制缓存数量为20个
        localSearchList = localSearchList.size() > 20 ? localSearchList.subList(0, 20) : localSearchList;
        saveLocalSearchList();
    }

    public void setValue(String key, Object value){
        map.put(key, value);
    }

    /**
     * The cast is unchecked, so a stored value of another type shows up as a ClassCastException
     * where the caller uses the result.
     */
    public <T> T getValue(String key, Class<T> clazz){
        return (T) map.get(key);
    }

    public void removeKey(String key){
        map.remove(key);
    }

    public boolean containKey(String key){
        return map.containsKey(key);
    }
}
