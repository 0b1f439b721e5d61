/*
 * Keeps the app-wide session state: the signed-in account, the shared API client and two JSON
 * caches stored as files in the songs directory. getSharedSession creates a single Session on
 * first use. Its constructor loads the top account from the database through useTopCacheAccount,
 * which also copies the credentials into the static default API and resets the notification
 * counters when the user changes. robj.json holds one JSON array of request objects per
 * SessionCacheType key, and pg.json holds per-channel maps from file name to float progress.
 * checkObjProgress, which most cache methods call first, loads both files when either in-memory
 * copy is empty; listeners are held weakly and told about every progress update.
 */
package com.garretra.kshare;

import android.os.Environment;

import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;

import com.garretra.kshare.API.IKAPI;
import com.garretra.kshare.API.JSGAPI;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj.RequestCoding;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.JSONUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session {
    private static String TAG = "Session";
    /**
     * Static, so it is shared by every Session instance; useTopCacheAccount falls back to a new
     * Account when the database has none, so after construction this is not null.
     */
    private static Account currentAccount = null;
    /**
     * One client for the whole process; setDefaultAPI swaps its credentials each time the account
     * changes.
     */
    private static IKAPI defaultAPI = new JSGAPI();
    private static String requestObjCachePath = CommonUtil.getSongsDir();
    /**
     * The file names are appended with no separator, so the directory string must already end with
     * one.
     */
    private static String pgfilename = requestObjCachePath + "pg.json";
    private static String robjfilename = requestObjCachePath + "robj.json";

    public static String Cache_Key_AccountList = "accoutlist_key";

    /**
     * When no account is loaded, this drops the singleton and builds a new one, whose constructor
     * reloads the account from the database. The log line below reads fields of currentAccount and
     * relies on that reload leaving it non-null.
     */
    public static Account getCurrentAccount() {
        if (currentAccount == null) {
            ULog.d(TAG, "getCurrentAccount null");
            session = null;
            getSharedSession();
        }
        ULog.d(TAG, "getCurrentAccount: not null: " + currentAccount.uid + "; " + currentAccount.nickname + "; " + currentAccount.gender);
        return currentAccount;
    }

    /**
     * The uid is compared ignoring case, so "AB12" matches "ab12"; anonymous accounts never count
     * as the caller.
     */
    public static boolean isMe(String uid) {
        Account acc = getCurrentAccount();
        if (acc == null || acc.isAnonymous() ||
                !acc.uid.equalsIgnoreCase(uid)) {
            return false;
        } else {
            return true;
        }
    }

    public static IKAPI getDefaultAPI() {
        return defaultAPI;
    }

    private JSONObject progressJson = null;
    private JSONObject robjJson = null;
    /**
     * Each listener is wrapped in a WeakReference, so registering one does not keep it alive;
     * cleared references stay in the list and are skipped when notifying.
     */
    private List<WeakReference<SessionProgressListener>> mListeners = new ArrayList<WeakReference<SessionProgressListener>>();
    private ReferenceQueue<SessionProgressListener> rqueue = new ReferenceQueue<SessionProgressListener>();

    /**
     * Joins the external storage path and "/kshare", so the result has no trailing separator.
     */
    public static String getRoot() {
        return Environment.getExternalStorageDirectory().getPath() + Session.KShareroot;
    }

    private static final String KShareroot = "/kshare";
    private String KEY_UID = "uid";

    private static Session session = null;

    private NotifyCount mNotifyCount;

    /**
     * Unread counters for one user; uid records whose counts these are, so resetNotifyCount can
     * tell when the account has switched. The default "-1" stays until getNotifyNum or
     * resetNotifyCount sets it.
     */
    public class NotifyCount {
        public String uid = "-1";
        public int notifyReply = 0;
        public int notifyat = 0;
        public int notifyFans = 0;
        public int notifyFanchang = 0;

        /**
         * notifySnsSina --> sina
         */
        public int notifySnsSina = 0;

        /**
         * notifySnsQQWeiBo --> tencent
         */
        public int notifySnsQQWeiBo = 0;

        public int notifyRecevingGift = 0;
        public int notifyClubApply = 0;

        public int friend_topic;
        public int friend_first_topic;
        public int family_topic;
        public int sysytemMessage_Lixian;

        public int count_GiftUnRead;
        public int count_FanWenUnRead;
        public int count_feedback;
        public int notifyMessage;

        public int count_LikeUnRead;
        public int count_zanUnRead;

        public int notifyInterval;

        /**
         * 用户最后充值时间（秒）
         */
        public int recharge_promotion;


        /**
         * Clears the counters listed here only; notifyMessage, count_LikeUnRead, notifyInterval
         * and recharge_promotion keep their values.
         */
        public void setCountAllZero() {
            this.notifyReply = 0;
            this.notifyat = 0;
            this.notifyFans = 0;
            this.notifyFanchang = 0;
            this.notifySnsSina = 0;
            this.notifySnsQQWeiBo = 0;
            this.notifyRecevingGift = 0;

            this.notifyClubApply = 0;
            this.friend_topic = 0;
            this.friend_first_topic = 0;
            this.family_topic = 0;
            this.sysytemMessage_Lixian = 0;

            this.count_GiftUnRead = 0;
            this.count_FanWenUnRead = 0;
            this.count_feedback = 0;
            count_zanUnRead = 0;
        }

        /**
         * Reports an unread recharge promotion when the stored time is positive, not in the
         * future, and TempSp has not recorded an entry for it. Example: recharge_promotion 100
         * gives lastTime 100000 ms, which is in the past, so the result is true unless
         * isChargeEnter(100000) is true.
         */
        public boolean hasChargeUnread() {
            // recharge_promotion is stored in seconds; it is turned into milliseconds in long
            // arithmetic. The saved marker is the int form of the same value, as MyZoneGridView
            // saves it.
            long lastTime = Session.getSharedSession().getNotifyNum().recharge_promotion * 1000L;
            boolean unread = false;
            boolean isEnter = false;
            isEnter = ISp.BaseSp.getSp(KShareApplication.getInstance(), TempSp.class).isChargeEnter((int) lastTime);

            // A zero or future time never counts as unread, whatever the saved marker says.
            if (lastTime <= System.currentTimeMillis() && lastTime > 0) {
                if (!isEnter) {
                    unread = true;
                }
            }

            ULog.out("hasChargeUnread:" + unread);

            return unread;

        }
    }

    /**
     * Starts with empty JSON caches so that the first checkObjProgress call loads them from disk,
     * then loads the current account.
     */
    private Session() {
        session = this;
        initEmptyObj();
        useTopCacheAccount();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The cache directory is
     * created before construction so that later cache file writes have a folder; the result of
     * mkdirs is not checked.
     */
    public static synchronized Session getSharedSession() {
        if (session == null) {
            File _path = new File(requestObjCachePath);
            if (!_path.exists()) {
                _path.mkdirs();
            }
            session = new Session();
        }
        return session;
    }

    private void initEmptyObj() {
        progressJson = new JSONObject();
        robjJson = new JSONObject();
    }

    /**
     * Replaces both in-memory caches with the file contents, so progress set without saveToFile is
     * lost.
     */
    public void updateRobjAndProgress() {
        synchronized (progressJson) {
            progressJson = generateCacheJson(pgfilename);
            robjJson = generateCacheJson(robjfilename);
        }

    }

    /**
     * Accepts a logged-in account only when nobody is signed in or the uid matches; a different
     * user can't replace the current one until deleteAccount runs. After saving, the account is
     * read back from the database, so currentAccount becomes the stored copy rather than the
     * argument.
     */
    public synchronized void addAccount(Account account) {
        if (account == null || account.isAnonymous()) {
        } else { // logined
            if (currentAccount == null || currentAccount.isAnonymous() || currentAccount.uid.equals(account.uid)) {
                ULog.d(TAG, "add Account: " + account);
                this.saveAccount(account);
                useTopCacheAccount();
                setDefaultAPI(account);
            }
        }
    }

    /**
     * Same rules as addAccount(Account). With refresh true, refresh runs on the passed account
     * inside saveAccount and again on the copy reread from the database.
     */
    public synchronized void addAccount(Account account, boolean refresh) {
        if (account == null || account.isAnonymous()) {

        } else { // logined
            if (currentAccount == null || currentAccount.isAnonymous() || currentAccount.uid.equals(account.uid)) {
                ULog.d(TAG, "update add Account: " + account);
                this.saveAccount(account, refresh);
                useTopCacheAccount(refresh);
                setDefaultAPI(account);
            }
        }
    }

    /**
     * Rereads the account from the database and reapplies its credentials to the API.
     */
    public void updateAccount() {
        ULog.d(TAG, "update Account");
        useTopCacheAccount();
        setDefaultAPI(currentAccount);
    }

    /**
     * Sets the in-memory account first, then writes its uid to preferences and the whole account
     * to the database.
     */
    private void saveAccount(Account account) {
        currentAccount = account;
        ULog.d(TAG, "saveAccount uid =" + account.uid);
        ULog.d(TAG, "saveAccount: JSON_TEXT: " + currentAccount.uid + "; " + currentAccount.userName + "; " + currentAccount.nickname + "; " + currentAccount.gender);
        PreferencesUtils.savePrefStringWriteable(KShareApplication.getInstance(), KEY_UID, account.uid);
        DBManager.getInstance(KShareApplication.getInstance()).saveAccount(account);
    }

    private void saveAccount(Account account, boolean refresh) {
        saveAccount(account);
        if (currentAccount != null && refresh && !currentAccount.isAnonymous()) {
            currentAccount.refresh();
        }
    }

    /**
     * 删除账号
     */
    public void deleteAccount() {
        // Does nothing when nobody or an anonymous user is signed in. Otherwise it removes the
        // stored row by uid and installs a fresh Account before updating the API credentials.
        if (currentAccount != null && !currentAccount.isAnonymous()) {
            DBManager.getInstance(KShareApplication.getInstance()).deleteAccount(currentAccount.uid);
            PreferencesUtils.loadPrefStringWriteable(KShareApplication.getInstance(), KEY_UID, "-1");
            currentAccount = new Account("");
            setDefaultAPI(currentAccount);
        }
    }

    private void checkObjProgress() {
        // If either cache is empty, both are reloaded, so an empty cache file is read again on
        // every call.
        if (robjJson.length() == 0 || progressJson.length() == 0) {
            updateRobjAndProgress();
        }
    }

    /**
     * Add cache, if {@code replace} is {@code true}, will replace the cached
     * object.
     *
     * @param type
     * @param cache
     * @param replace
     */
    public void addCacheObject(SessionCacheType type, RequestCoding cache, boolean replace) {
        // With replace true, setCacheObject updates matching entries in place or appends.
        // Otherwise the object is always appended, so duplicates can build up. A JSONException is
        // only printed, and the file is written either way.
        checkObjProgress();
        if (replace) {
            setCacheObject(type, cache);
        } else {
            JSONArray arr = robjJson.optJSONArray(type.getString());
            try {
                if (arr == null) {
                    JSONArray a = new JSONArray();
                    a.put(cache.toJson());
                    robjJson.put(type.getString(), a);
                } else {
                    arr.put(cache.toJson());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveToCacheFile(robjfilename, robjJson.toString());
        }
    }

    /**
     * Listeners are never removed here; the weak reference lets them be collected.
     */
    public void addProgressListener(SessionProgressListener listener) {
        WeakReference<SessionProgressListener> wsltn = new WeakReference<SessionProgressListener>(listener);
        mListeners.add(wsltn);
    }

    /**
     * Reads the whole file, joining lines with their line breaks dropped. A missing, empty or
     * unparsable file yields an empty JSONObject, so callers always get a usable object.
     */
    private JSONObject generateCacheJson(String fileName) {
        File file = new File(fileName);
        String ret = "{}";
        if (file.exists()) {
            BufferedReader reader;
            try {
                reader = new BufferedReader(new FileReader(file));
                ret = "";
                String tmp = "";
                try {
                    do {
                        tmp = reader.readLine();
                        if (tmp != null) {
                            ret += tmp;
                        }
                    } while (tmp != null);
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {
                ret = "{}";
                e.printStackTrace();
            }

        }

        if (ret == null || ret.length() == 0) {
            ret = "{}";
        }
        System.out.println(ret);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ret);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }

    public Account getAccount() {
        return currentAccount;
    }

    /**
     * Returns null when the type has no key (getJSONArray throws), and an empty list when the
     * array is empty. The template's fromJson decodes each entry, and entries that fail to decode
     * are left out, so the list can be shorter than the array.
     */
    public List<Object> getCacheObjects(SessionCacheType type, RequestCoding template) {
        try {
            checkObjProgress();
            JSONArray arr = robjJson.getJSONArray(type.getString());
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < arr.length(); i++) {
                try {
                    Object o = (RequestCoding) template.fromJson(arr.getJSONObject(i));
                    list.add(o);
                } catch (Exception e) {
                    // entries that cannot be decoded are skipped
                }
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns 0 when the channel map or the file name is missing, which looks the same as a stored
     * 0.
     */
    public float getDownloadProgress(String filename) {
        try {
            synchronized (progressJson) {
                JSONObject json = progressJson.getJSONObject(SessionCacheType.Channel4Download.getString());
                return (float) json.getDouble(filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same as getDownloadProgress but for the upload channel; it loads the caches first if they
     * are empty.
     */
    public float getUploadProgress(String filename) {
        checkObjProgress();
        try {
            JSONObject json = progressJson.getJSONObject(SessionCacheType.Channel4Upload.getString());
            return (float) json.getDouble(filename);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the first entry as its raw JSON form, not decoded, and saves the rest. Because
     * pushCacheObject inserts at the front, after pushing A then B this returns B.
     */
    public Object popCacheObject(SessionCacheType type) {
        checkObjProgress();
        JSONArray arr = robjJson.optJSONArray(type.getString());
        if (arr == null) {
            return null;
        }
        List<Object> list = JSONUtil.toList(arr);
        if (list.size() == 0) {
            return null;
        }
        Object obj = list.get(0);
        if (list.size() > 0) {
            list.remove(0);
            JSONArray newarr = new JSONArray(list);
            try {
                robjJson.put(type.getString(), newarr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveToCacheFile(robjfilename, robjJson.toString());
        }
        return obj;
    }

    /**
     * Puts the object at the front of the array. With reverse true, every matching entry is
     * removed first, so the object appears once. Example: [A, B] and a push of B2 matching B give
     * [B2, A]. A missing key falls back to setCacheObject.
     */
    private void pushCacheObject(SessionCacheType type, RequestCoding cache, boolean reverse) {
        checkObjProgress();
        JSONArray arr = robjJson.optJSONArray(type.getString());
        if (arr == null) {
            setCacheObject(type, cache);
        } else {
            List<Object> list = JSONUtil.toList(arr);
            if (reverse) {
                Iterator<Object> iterator = list.iterator();
                while (iterator.hasNext()) {
                    JSONObject json;
                    try {
                        json = (JSONObject) iterator.next();
                    } catch (Exception e) {
                        // entries that are not JSON objects are dropped
                        iterator.remove();
                        continue;
                    }
                    if (cache.match(json)) {
                        iterator.remove();
                    }
                }
            }
            list.add(0, cache.toJson());
            JSONArray newarr = new JSONArray(list);
            try {
                robjJson.put(type.getString(), newarr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        saveToCacheFile(robjfilename, robjJson.toString());
    }

    /**
     * Replaces each matching entry in place and keeps the order; unlike setCacheObject it appends
     * nothing when no entry matches. list.set is not a structural change, so the iterator stays
     * valid.
     */
    private void updateCacheObject(SessionCacheType type, RequestCoding cache) {
        checkObjProgress();
        JSONArray arr = robjJson.optJSONArray(type.getString());
        if (arr == null) {
            setCacheObject(type, cache);
        } else {
            List<Object> list = JSONUtil.toList(arr);

            Iterator<Object> iterator = list.iterator();
            while (iterator.hasNext()) {
                JSONObject json;
                try {
                    json = (JSONObject) iterator.next();
                } catch (Exception e) {
                    // entries that are not JSON objects are dropped
                    iterator.remove();
                    continue;
                }
                int index = list.indexOf(json);

                if (cache.match(json)) {
                    list.set(index, cache.toJson());
                }
            }

            JSONArray newarr = new JSONArray(list);
            try {
                robjJson.put(type.getString(), newarr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        saveToCacheFile(robjfilename, robjJson.toString());
    }

    public void putDownloadSong(RequestCoding cache) {
        // Download list: newest first, with matching older entries removed.
        pushCacheObject(SessionCacheType.Channel4Download, cache, true);
    }

    public void putUploadSong(RequestCoding cache) {
        pushCacheObject(SessionCacheType.Channel4Upload, cache, true);
    }

    public void updateUploadSong(RequestCoding cache) {
        updateCacheObject(SessionCacheType.Channel4Upload, cache);
    }

    /**
     * Decodes each entry with fromJson before matching and removes every match. The file is
     * rewritten even when the type has no array.
     */
    public void removeCacheObject(SessionCacheType type, RequestCoding cache) {
        checkObjProgress();
        JSONArray arr = robjJson.optJSONArray(type.getString());
        if (arr != null) {
            try {
                List<Object> list = JSONUtil.toList(arr);
                Iterator<Object> iterator = list.iterator();
                while (iterator.hasNext()) {
                    JSONObject json;
                    try {
                        json = (JSONObject) iterator.next();
                    } catch (Exception e) {
                        // entries that are not JSON objects are dropped
                        iterator.remove();
                        continue;
                    }
                    Object co = cache.fromJson(json);
                    if (cache.match(co)) {
                        iterator.remove();
                    }
                }
                JSONArray newarr = new JSONArray(list);
                robjJson.put(type.getString(), newarr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        saveToCacheFile(robjfilename, robjJson.toString());
    }

    /**
     * 保存文件
     */
    private void saveToCacheFile(String filepath, String data) {
        // Overwrites the whole file, using the platform default charset for the bytes. Errors are
        // only printed, so memory and disk can differ afterwards.
        try {
            FileOutputStream fos = new FileOutputStream(filepath);
            try {
                fos.write(data.getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every matching entry is replaced, and the object is appended only if none matched. A
     * non-object entry makes getJSONObject throw, which stops the loop without appending, but the
     * file is still written.
     */
    public void setCacheObject(SessionCacheType type, RequestCoding cache) {
        JSONArray arr = robjJson.optJSONArray(type.getString());
        try {
            if (arr == null) {
                JSONArray a = new JSONArray();

                a.put(cache.toJson());
                robjJson.put(type.getString(), a);
            } else {
                boolean replaced = false;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jobj = arr.getJSONObject(i);
                    Object o = cache.fromJson(jobj);
                    if (cache.match(o)) {
                        arr.put(i, cache.toJson());
                        replaced = true;
                    }
                }
                if (!replaced) {
                    arr.put(cache.toJson());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveToCacheFile(robjfilename, robjJson.toString());
    }

    /**
     * Creates the download channel map when needed and stores the value under the file name, e.g.
     * 0.5 for "song.mp3". It writes pg.json only when saveToFile is true. Listeners are notified
     * while the lock on progressJson is held, even if the JSON update failed.
     */
    public void setDownloadProgress(String filename, float persentage, boolean saveToFile) {
        synchronized (progressJson) {
            try {
                JSONObject json = progressJson.optJSONObject(SessionCacheType.Channel4Download.getString());
                if (json == null) {
                    json = new JSONObject();
                    progressJson.put(SessionCacheType.Channel4Download.getString(), json);
                }
                json.put(filename, persentage);
                if (saveToFile) {
                    saveToCacheFile(pgfilename, progressJson.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (WeakReference<SessionProgressListener> listener : mListeners) {
                SessionProgressListener l = listener.get();
                if (l != null) {
                    l.onDownloading();
                }
            }
        }

    }

    /**
     * Keeps the progress in memory only; pg.json is not written.
     */
    public void setDownloadProgress(String filename, float persentage) {
        setDownloadProgress(filename, persentage, false);
    }

    /**
     * Same as setDownloadProgress for the upload channel, except that it takes no lock on
     * progressJson.
     */
    public void setUploadProgress(String filename, float persentage, boolean saveToFile) {
        try {
            JSONObject json = progressJson.optJSONObject(SessionCacheType.Channel4Upload.getString());
            if (json == null) {
                json = new JSONObject();
                progressJson.put(SessionCacheType.Channel4Upload.getString(), json);
            }
            json.put(filename, persentage);
            if (saveToFile) {
                saveToCacheFile(pgfilename, progressJson.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (WeakReference<SessionProgressListener> listener : mListeners) {
            SessionProgressListener l = listener.get();
            if (l != null) {
                l.onUploading();
            }
        }
    }

    public void setUploadProgress(String filename, float persentage) {
        setUploadProgress(filename, persentage, false);
    }

    /**
     * Callbacks carry no data; listeners read the value back through getDownloadProgress or
     * getUploadProgress.
     */
    public interface SessionProgressListener {
        public void onDownloading();

        public void onUploading();
    }

    /**
     * SessionCacheType is the key of the CACHE KEY!!!
     * AccountList("account_list"), Channel4Download("channel4download_list"), Channel4Upload("channel4upload_list"), ProgressList4Download("progress4download_list"),
     * ProgressList4Upload("progress4upload_list"),
     */
    public enum SessionCacheType {
        AccountList("account_list"),

        Channel4Download("channel4download_list"),

        Channel4Upload("channel4upload_list"),

        ProgressList4Download("progress4download_list"),

        ProgressList4Upload("progress4upload_list"),

        WeiboListAtMe("weibolist_atme"),

        WeiboListCommentMe("weibolist_commentme"),

        WeiboListMyPost("weibolist_mypost"),

        WeiboListFriends("weibolist_friends");

        /**
         * The string is the JSON key used in robj.json and, for the Channel4 types, in the
         * progress maps.
         */
        private String mName;

        private SessionCacheType(String name) {
            mName = name;
        }

        public String getString() {
            return mName;
        }
    }

    private void useTopCacheAccount() {
        useTopCacheAccount(false);
    }

    /**
     * Loads the database's current account, or a new Account when there is none, then applies its
     * credentials to the API. Only a non-anonymous account is refreshed. Counters are reset last
     * so they compare against the newly loaded uid.
     */
    private void useTopCacheAccount(boolean isRefresh) {
        currentAccount = DBManager.getInstance(KShareApplication.getInstance()).getAccount();
        if (currentAccount == null) {
            currentAccount = new Account();
        }
        setDefaultAPI(currentAccount);
        if (isRefresh && !currentAccount.isAnonymous()) {
            currentAccount.refresh();
        }
        resetNotifyCount();
    }

    private void setDefaultAPI(Account account) {
        // Anonymous accounts clear both the auth pair and the token; others supply user name, MD5
        // password and token.
        if (account.isAnonymous()) {
            defaultAPI.setAuth(null, null);
            defaultAPI.setToken(null, true);
        } else {
            defaultAPI.setAuth(account.userName, account.passwordMd5);
            defaultAPI.setToken(account.mToken, true);
        }
    }

    /**
     * Creates the counters on first use and ties them to the current uid.
     */
    public NotifyCount getNotifyNum() {
        if (mNotifyCount == null) {
            mNotifyCount = new NotifyCount();
            mNotifyCount.uid = currentAccount.uid;
        }
        return mNotifyCount;
    }

    private void resetNotifyCount() {
        // Replaces the counters only when they exist and belong to another uid; when none exist
        // yet, getNotifyNum creates them later.
        if (mNotifyCount != null && mNotifyCount.uid != null && !mNotifyCount.uid.equals(currentAccount.uid)) {
            mNotifyCount = new NotifyCount();
            mNotifyCount.uid = currentAccount.uid;
        }
    }
}
