/*
 * Stores chat data for the logged-in user in a per-user SQLite database, and the saved login
 * account in a separate "account" database. One shared instance opens a helper for each database;
 * the per-user helper is reopened whenever Session's current uid changes. The per-user database
 * holds users (gallavia_user), talks (im_talk), which are per-conversation rows with unread counts
 * and last-message fields, and messages (im_message). Inserting a message also creates or updates
 * its talk, and talk lists are split into stranger and non-stranger sets using broadcast type and
 * SimpleUserList. Static methods run a schema-upgrade check on a background thread behind a
 * progress dialog, then call DBUpgradeEnd on the main thread.
 */
package cn.symetix.gallavia.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.widget.RoundProgressDialog;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Built only through getInstance, so all callers share one account helper, one per-user helper and
 * the cached userId.
 */
public class DBManager {
    public static final String TAG = "DBManager";

    /**
     * Shared instance created lazily by getInstance and set back to null by close, so the next
     * getInstance call builds a fresh one.
     */
    private static DBManager mInstance;

    private Context mContext;

    /**
     * Per-user helper, created on first use by getHelper and replaced when the session uid no
     * longer matches userId.
     */
    private DroidDatabaseHelper mHelper;

    /**
     * Helper for the database named "account", created once in the constructor; it stays null if
     * that constructor threw.
     */
    private DroidDatabaseHelper1 mHelper1;

    /**
     * Uid that mHelper was opened for; getHelper compares it case-insensitively with the session
     * uid.
     */
    private String userId = "-1";

    /**
     * Shared by show, set and dismiss; it is only read or written inside runnables posted to the
     * UI thread.
     */
    private static RoundProgressDialog progressDialog;

    /**
     * Last progress fraction pushed to the dialog; showDBProgressDialog resets it to -1 so the
     * first report of 0 or more always gets through the 0.01 throttle.
     */
    private static float lastProgress = -1;

    /**
     * Opens only the account database; the per-user database waits for getHelper, which needs
     * Session's current account.
     */
    private DBManager(Context context) {
        mContext = context;
        try {
            mHelper1 = new DroidDatabaseHelper1(mContext, "account");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts chat messages by ascending mTs, and a null on either side counts as a tie. Example:
     * mTs 100 against 250 gives -150, so the first message sorts earlier.
     */
    public class ChatMessageComparator implements Comparator<ChatMessage> {

        public ChatMessageComparator() {
        }

        public int compare(ChatMessage lhs, ChatMessage rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            return (int) (lhs.mTs - rhs.mTs);
        }
    }

    /**
     * Example: userId is "-1" and the session uid is "42", so it opens a database named "42". A
     * later call with uid "42" reuses that database, and one with "57" closes it and opens "57".
     * Every per-user read and write goes through here, so Session must already have a current
     * account.
     */
    private DroidDatabaseHelper getHelper() {
        if (null == mHelper || !userId.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
            if (null != mHelper)
                mHelper.close();
            userId = Session.getCurrentAccount().uid;
            mHelper = new DroidDatabaseHelper(mContext, String.valueOf(userId));
        }
        return mHelper;
    }

    /**
     * Builds a separate helper with the upgrade callback instead of using mHelper. Opening it for
     * writing runs any pending schema upgrade right here, and the callbacks fire on the calling
     * thread.
     */
    private static void checkDBForUpgrade(Context context, DatabaseHelperSupport.DBCallback callback) {
        String uid = Session.getCurrentAccount().uid;
        DroidDatabaseHelper db = new DroidDatabaseHelper(context, String.valueOf(uid), callback);
        db.getWritableDatabase(); // make sure doing DATABASE update happened in this method.
    }

    /**
     * doInBackground runs on a worker thread, so the dialog helpers it triggers post their work to
     * the UI thread. onPostExecute runs on the main thread. There, dismissDialog's runOnUiThread
     * executes at once, so the dialog is gone before endCallback runs. endCallback is called even
     * when the check was skipped, so it must not be null.
     */
    public static void checkDBForUpgrade(final Activity activity, final DBUpgradeEnd endCallback) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // With no activity, or one that is finishing, no upgrade check runs here.
                if(activity != null && !activity.isFinishing()) {
                    checkDBForUpgrade(activity, new DatabaseHelperSupport.DBCallback() {

                        @Override
                        public void beginUpgrade() {
                            showDBProgressDialog(activity);
                        }

                        @Override
                        public void upgradeProgress(float progress) {
                            setDBProgress(activity, progress);
                        }

                        // Nothing to do on open; the dialog only reacts to upgrade start and
                        // progress.
                        @Override
                        public void onOpen() {
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dismissDialog(activity);
                endCallback.onEnd();
            }
        };
        task.execute();
    }

    /**
     * Sets the dialog title and tips to the same fixed text.
     */
    private static void showDBProgressDialog(final Activity activity) {
        if(activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    lastProgress = -1;
                    progressDialog = new RoundProgressDialog(activity);
                    progressDialog.setTitle("数据更新");
                    progressDialog.setTips("数据更新");
                    // Consumes the first Back press (repeat count 0) and passes every other key
                    // on. Together with setCancelable(false), the user cannot close the dialog
                    // while the upgrade runs.
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                                return true;
                            else
                                return false;
                        }
                    });
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
    }

    /**
     * Skips updates that rise by less than 0.01 and all decreases. Example: last 0.30, a report of
     * 0.305 is dropped; 0.32 is shown as 32. lastProgress is changed on the calling thread. The
     * runnable checks for null because the posted show may not have built the dialog yet.
     */
    private static void setDBProgress(final Activity activity, final float progress) {
        if(activity != null && !activity.isFinishing()) {
            if(progress - lastProgress < 0.01)
                return;
            lastProgress = progress;
            activity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    if(progressDialog != null)
                        progressDialog.setProgress((int) (progress * 100));
                }
            });
        }
    }

    /**
     * Also clears the shared reference, so a progress runnable that runs later finds no dialog and
     * does nothing.
     */
    private static void dismissDialog(final Activity activity) {
        if(activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    if(progressDialog != null)
                        progressDialog.dismiss();
                    progressDialog = null;
                }
            });
        }
    }

    /**
     * Synchronized so concurrent first calls build a single instance. Only the context from the
     * first call is kept; later calls ignore theirs.
     */
    public synchronized static DBManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new DBManager(context);
        }
        return mInstance;
    }

    /**
     * Closes both helpers and drops the instance; the next getInstance starts with no per-user
     * helper.
     */
    private synchronized static void close() {
        if (null != mInstance) {
            if(null != mInstance.mHelper1)
                mInstance.mHelper1.close();
            if(null != mInstance.mHelper)
                mInstance.mHelper.close();
            mInstance = null;
        }
    }

    /**
     * Every call wraps a new SQLiteDatabase around the current account's helper, so it follows
     * account switches.
     */
    private SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(getHelper().getReadableDatabase());
    }

    /**
     * Targets the account database, which does not change with the session uid.
     */
    private SQLiteDatabase getReadableDatabaseHelper1()
    {
        return new SQLiteDatabase(mHelper1.getReadableDatabase());
    }

    private SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(getHelper().getWritableDatabase());
    }

    private SQLiteDatabase getWritableDatabaseHelper1()
    {
        return new SQLiteDatabase(mHelper1.getWritableDatabase());
    }

    /**
     * Returns false for a null user. The lookup, optional delete and replace run in one
     * transaction. endTransaction in finally closes it on both the normal and the exception path,
     * and exceptions are not caught here. The result is true unless replace reports row id -1.
     */
    public boolean insertUser(User user) {
        if (null == user)
            return false;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            long rowId = -1;
            if (!TextUtils.isEmpty(user.mUid)) {
                // 判断一下传进来的user的fullname是否跟DB中的userId相同的用户的fullname相同，不相同则清除掉DB中的userId相同的用户
                Cursor cursor = db.query("gallavia_user", new String[] {
                        "full_name"
                }, "userId=?", new String[] {
                    user.mUid
                }, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String oldFullName = cursor.getString(0);
                    // A stored null full name also counts as different, so that row is deleted
                    // too.
                    if (null == oldFullName || !oldFullName.equals(user.getFullName())) {
                        db.delete("gallavia_user", "userId = ?", new String[] {
                            String.valueOf(user.mUid)
                        });
                    }
                }
                cursor.close();
            }
            // replace inserts the row, or replaces one that conflicts on a unique key.
            ContentValues values = UserTable.contentValues(user);
            rowId = db.replace("gallavia_user", null, values);

            db.setTransactionSuccessful();
            return (rowId == -1) ? false : true;
        } finally {
            db.endTransaction();
        }
    }

    public User queryUserByUserId(String uid) {
        return queryUserByUserId(getReadableDatabase(), uid);
    }

    /**
     * Hands the unpositioned cursor to UserTable.parseCursor and returns its result. Any exception
     * is printed and gives null, and the cursor is closed on every path.
     */
    private User queryUserByUserId(SQLiteDatabase db, String uid) {
        Cursor cursor = null;
        try {
            cursor = db.query("gallavia_user", UserTable.TABLE_COLUMNS, "userId= ?", new String[] {
                String.valueOf(uid),
            }, null, null, null);
            if (null != cursor) {
                User user = UserTable.parseCursor(cursor);
                return user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return null;
    }

    /**
     * A null talk gives false without opening the database.
     */
    public boolean saveTalk(Talk talk) {
        if (null == talk)
            return false;
        ULog.out("saveTalk:" + talk);
        return saveTalk(getWritableDatabase(), talk);
    }

    /**
     * Writes with replace, so saving a talk whose key already exists overwrites it; -1 counts as
     * failure.
     */
    private boolean saveTalk(SQLiteDatabase db, Talk talk) {
        long rowId = -1;
        ContentValues values = Talk.Table.contentValues(talk);
        rowId = db.replace("im_talk", null, values);
        return (rowId == -1) ? false : true;
    }

    /**
     * Merges read markers: for each talk already stored, the incoming item keeps the larger of the
     * stored and incoming readAt and targetReadAt. Example: stored readAt 500, incoming 300, so
     * the item is saved with 500. Any exception, including one from a null list, is printed and
     * returns false. endTransaction is called only while the wrapper still reports a transaction.
     */
    public boolean saveTalkList(List<Talk> talkList) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (Talk itm : talkList) {
                Talk oldTalk = getTalkById(itm.getId());
                if (null != oldTalk) {
                    if (oldTalk.getTargetReadAt() > itm.getTargetReadAt()) {
                        itm.setTargetReadAt(oldTalk.getTargetReadAt());
                    }
                    if (oldTalk.getReadAt() > itm.getReadAt()) {
                        itm.setReadAt(oldTalk.getReadAt());
                    }
                }
                saveTalk(itm);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();
        }
        return true;
    }

    public Talk getTalkByMessage(Message message) {
        return getTalkByMessage(getReadableDatabase(), message);
    }

    /**
     * Example with current uid "7": from "7" to "9" finds talk "9"; from "9" to "7" finds talk
     * "9"; a group message from "9" to "g1" finds talk "g1".
     */
    private Talk getTalkByMessage(SQLiteDatabase db, Message message) {
        String uid = Session.getCurrentAccount().uid;
        return TextUtils.equals(message.getFromId(), uid) || message.isToGroup() ? getTalkById(db, message.getToId()) : getTalkById(db, message.getFromId());
    }

    public Talk getTalkById(String id) {
        return getTalkById(getReadableDatabase(), id);
    }

    /**
     * Returns whatever Talk.Table.parseCursor yields for the ID match, after closing the cursor.
     */
    private Talk getTalkById(SQLiteDatabase db, String id) {
        Cursor cursor = db.query("im_talk", Talk.Table.TABLE_COLUMNS, "ID = ?",
                new String[] {
                    id,
                }, null, null, null);
        Talk talk = Talk.Table.parseCursor(cursor);
        cursor.close();
        return null == talk ? null : talk;
    }

    /**
     * Sums unread over active talks with collapsed "1" when isStranger is set, otherwise "0".
     * Exceptions are printed and leave the total at 0.
     */
    public int getAllUnreadCount(boolean isStranger) {
        int unreadCount = 0;
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql = "select sum(unread) from im_talk where active = 1 and collapsed = ?";
            String isCollapsedValue = isStranger ? "1" : "0";
            cursor = db.rawQuery(sql, new String[] {isCollapsedValue});
            if (null != cursor) {
                cursor.moveToFirst();
                unreadCount += cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return unreadCount;
    }

    /**
     * Parses every talk in memory. A stranger talk has broadcast type NO and is not followed; the
     * non-stranger test is its exact negation. So the true and false calls split the total unread
     * between them.
     */
    public int getAllTalkUnRead(boolean isStranger) {
        Cursor cursor = getReadableDatabase().query("im_talk", Talk.Table.TABLE_COLUMNS, null, null,
                null, null, "last_time desc");
        int unreadCount = 0;
        if (null != cursor) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Talk talk = Talk.Table.parseCursor(cursor);
                if (isStranger) {
                    if (talk.getBroadcastType() == ChatMessage.ChatBroadcastType.NO && !SimpleUserList.isMyFollow(talk.getId())) {
                        unreadCount += talk.getUnread();
                    }
                } else {
                    if (talk.getBroadcastType() != ChatMessage.ChatBroadcastType.NO || SimpleUserList.isMyFollow(talk.getId())) {
                        unreadCount += talk.getUnread();
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return unreadCount;
    }

    /**
     * The stranger test here also excludes system users, and the non-stranger test includes them,
     * so the two calls split every talk between them. Each talk returned gets one extra
     * gallavia_user query; when a row exists, it fills the user reference, name and face URL. The
     * order is newest last_time first.
     */
    public List<Talk> getAllTalk(boolean isStranger) {
        ULog.out("getAllTalk:" + isStranger);
        long startAt = System.currentTimeMillis();
        Cursor cursor = getReadableDatabase().query("im_talk", Talk.Table.TABLE_COLUMNS, null, null,
                null, null, "last_time desc");
        ULog.out("getAllTalk.cursor:" + cursor);
        List<Talk> talks = new ArrayList<Talk>();
        if (null != cursor) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Talk talk = Talk.Table.parseCursor(cursor);
                ULog.out("getAllTalk.talk:" + talk);
                if (isStranger) {
                    if (talk.getBroadcastType() == ChatMessage.ChatBroadcastType.NO && !SimpleUserList.isMyFollow(talk.getId()) && !SimpleUserList.isSystemUser(talk.getId())) {
                        User tmpUser = queryUserByUserId(talk.getId());
                        if(tmpUser != null) {
                            talk.setUserRef(tmpUser);
                            talk.setName(tmpUser.getFullName());
                            talk.setFaceUrl(tmpUser.getFace(null));
                        }
                        talks.add(talk);
                    }
                } else {
                    if (talk.getBroadcastType() != ChatMessage.ChatBroadcastType.NO || SimpleUserList.isMyFollow(talk.getId()) || SimpleUserList.isSystemUser(talk.getId())) {
                        ULog.d("getAllTalk", "talk: "+talk.getBroadcastType()+"; isMyFollow: "+ SimpleUserList.isMyFollow(talk.getId())+"; talkid: "+talk.getId());
                        User tmpUser = queryUserByUserId(talk.getId());
                        if(tmpUser != null) {
                            talk.setUserRef(tmpUser);
                            talk.setName(tmpUser.getFullName());
                            talk.setFaceUrl(tmpUser.getFace(null));
                        }
                        talks.add(talk);
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        ULog.d(TAG, String.format("---- get all [talks:%d] [time:%d] ----", talks.size(),
                (System.currentTimeMillis() - startAt)));
        return talks;
    }

    /**
     * Returns every talk except system users, newest first, whatever its broadcast type or follow
     * status. The talk is added before enrichment; it is the same object, so the later setters
     * still show in the list.
     */
    public List<Talk> getNobleServiceTalk() {
        long startAt = System.currentTimeMillis();
        Cursor cursor = getReadableDatabase().query("im_talk", Talk.Table.TABLE_COLUMNS, null, null,
                null, null, "last_time desc");
        ULog.out("getAllTalk.cursor:" + cursor);
        List<Talk> talks = new ArrayList<Talk>();
        if (null != cursor) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Talk talk = Talk.Table.parseCursor(cursor);
                ULog.out("getAllTalk.talk:" + talk);
                if (!SimpleUserList.isSystemUser(talk.getId())) {
                    User user = queryUserByUserId(talk.getId()) ;
                    talks.add(talk);
                    if (user != null) {
                        talk.setUserRef(user);
                        talk.setName(user.getFullName());
                        talk.setFaceUrl(user.getFace(null));
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        ULog.d(TAG, String.format("---- get all [talks:%d] [time:%d] ----", talks.size(),
                (System.currentTimeMillis() - startAt)));
        return talks;
    }


    /**
     * Uses the stranger test without the system-user exclusion, as getAllTalkUnRead does. It
     * deletes each match by ID while still iterating the read cursor. Messages in im_message are
     * left in place.
     */
    public void deleteAllStrangerTalk() {
        Cursor cursor = getReadableDatabase().query("im_talk", Talk.Table.TABLE_COLUMNS, null, null,
                null, null, "last_time desc");
        if (null != cursor) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Talk talk = Talk.Table.parseCursor(cursor);
                if (talk.getBroadcastType() == ChatMessage.ChatBroadcastType.NO && !SimpleUserList.isMyFollow(talk.getId())) {
                    deleteTalk(talk.getId());
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Same stranger test as getAllTalk(true), and it stops at the first match.
     */
    public boolean isHaveStrangerTalk() {
        Cursor cursor = getReadableDatabase().query("im_talk", Talk.Table.TABLE_COLUMNS, null, null,
                null, null, "last_time desc");
        if (null != cursor) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Talk talk = Talk.Table.parseCursor(cursor);
                // A stranger talk counts only when a matching user row exists in gallavia_user.
                if (talk.getBroadcastType() == ChatMessage.ChatBroadcastType.NO && !SimpleUserList.isMyFollow(talk.getId()) && !SimpleUserList.isSystemUser(talk.getId())) {
                    User tmpUser = queryUserByUserId(talk.getId());
                    if(tmpUser != null) {
                        // The cursor is closed before returning from inside the loop.
                        cursor.close();
                        return true;
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Removes only the talk row; true when at least one row matched the ID.
     */
    public boolean deleteTalk(String id) {
        int count = getWritableDatabase().delete("im_talk", "ID = ?",
                new String[] {
                    id
                });
        return (count == 0) ? false : true;
    }

    /**
     * Messages are keyed by sender, recipient and sequence, and the sequence is bound as a string
     * argument.
     */
    public boolean deleteMessage(String fromId, String toId, long sequence) {
        String where = String.format("%s = ? and %s = ? and %s = ?", "from_id",
                "to_id", "sequence");
        String[] whereArgs = new String[] {
                fromId, toId, String.valueOf(sequence),
            };
        int count = getWritableDatabase().delete("im_message", where,
                whereArgs);
        return (count == 0) ? false : true;
    }

    public Message getMessage(String fromId, String toId, long sequence) {
        return getMessage(getReadableDatabase(), fromId, toId, sequence);
    }

    /**
     * The finally block closes the cursor after parseCursor has read it, even if parsing throws.
     */
    private Message getMessage(SQLiteDatabase db, String fromId, String toId, long sequence) {
        String where = String.format("%s = ? and %s = ? and %s = ?", "from_id",
                "to_id", "sequence");
        String[] whereArgs = new String[] {
                fromId, toId, String.valueOf(sequence),
            };
        Cursor cursor = db.query("im_message", Message.Table.TABLE_COLUMNS, where, whereArgs, null,
                null, null);
        try {
            return Message.Table.parseCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Sorts the caller's list in place by mTs before inserting. Row ids therefore rise with
     * timestamp, and getMessagesWithOne, which orders by id, returns them in time order. Each
     * sender is upserted first, and its result is ignored. The count includes only messages whose
     * insert and talk update returned true.
     */
    public int insertChatMessages(List<ChatMessage> list) {
        ChatMessageComparator comparator = new ChatMessageComparator();
        Collections.sort(list, comparator);
        int count = 0;
        for (ChatMessage itm : list) {
            insertUser(itm.mFrom);
            if (insertMessageAndUpdateTalk(itm.convertToMessage()))
                count += 1;
        }
        return count;
    }

    /**
     * Writes the new row id back into the message, including -1 when the insert fails.
     */
    public boolean insertMessage(Message message) {
        if (null == message) {
            return false;
        }
        ContentValues values = Message.Table.contentValues(message);
        long rowId = getWritableDatabase().insert("im_message", null, values);
        message.setId(rowId);
        ULog.d(TAG, "insertMessage: " + message.getJsonText() + "; rowId: " + rowId);
        return (rowId == -1) ? false : true;
    }
    
    /**
     * Matches on the id column bound as a string; true when at least one row changed.
     */
    public boolean updateMessageStatus(String id,int sendStatus) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues(1);
        values.put("status", sendStatus);
        int result = db.update("im_message", values, "id=?", new String[]{id});
        return result > 0;
    }

    /**
     * The talk id is the sender unless the sender is the current uid (case-insensitive); then it
     * is the recipient. Example with uid "7": from "9" to "7" and from "7" to "9" both give talk
     * "9". A failed message insert returns false and leaves the talk untouched. The result of
     * saveTalk is not checked.
     */
    public boolean insertMessageAndUpdateTalk(Message message) {
        if (null == message) {
            return false;
        }
        if (!insertMessage(message))
            return false;

        String talkId = !message.getFromId().equalsIgnoreCase(Session.getCurrentAccount().uid) ? message.getFromId() : message.getToId();
        Talk talk = getTalkById(talkId);
        if (null == talk)
            talk = new Talk();
        ULog.d(TAG, talk.getUnread() + " = message; RID = " + talk.getId());
        talk.setId(talkId);
        // Unread grows by one for every message inserted here, including ones sent by the current
        // uid.
        talk.setUnread(talk.getUnread() + 1);
        ULog.out("收到新消息.insertMessageAndUpdateTalk："+message);
        // Latest wins: a message older than the talk's lastTime still counts as unread but leaves
        // the summary fields as they are. Example: lastTime 1000, a message at 900 keeps the old
        // summary; one at 1000 replaces it because ties pass.
        if (message.getCreatedAt() >= talk.getLastTime()) {
            talk.setSummary(message.getSummary());
            talk.setLastTime(message.getCreatedAt());
            talk.setBroadcastType(message.getBroadcastType());
            talk.setRId(message.getRId());
            talk.setType(message.getType());
        }
        saveTalk(talk);
        ULog.d(TAG, talk.getUnread() + " = message; RID = " + talk.getId());
        return true;
    }

    /**
     * Same flow as the single-argument version, except that isRead leaves the unread count
     * unchanged instead of adding one.
     */
    public boolean insertMessageAndUpdateTalk(Message message, boolean isRead) {
        if (null == message) {
            return false;
        }
        if (!insertMessage(message))
            return false;

        String talkId = !message.getFromId().equalsIgnoreCase(Session.getCurrentAccount().uid) ? message.getFromId() : message.getToId();
        Talk talk = getTalkById(talkId);
        if (null == talk)
            talk = new Talk();
        ULog.d(TAG, talk.getUnread() + " = message; RID = " + talk.getId());
        talk.setId(talkId);
        if(isRead) {
            talk.setUnread(talk.getUnread());
        } else {
            talk.setUnread(talk.getUnread() + 1);
        }
        ULog.out("收到新消息.insertMessageAndUpdateTalk："+message);
        if (message.getCreatedAt() >= talk.getLastTime()) {
            talk.setSummary(message.getSummary());
            talk.setLastTime(message.getCreatedAt());
            talk.setBroadcastType(message.getBroadcastType());
            talk.setRId(message.getRId());
            talk.setType(message.getType());
        }
        saveTalk(talk);
        ULog.d(TAG, talk.getUnread() + " = message; RID = " + talk.getId());
        return true;
    }
    
    /**
     * Saves the given talk as it is, with no merge or unread change. A null talk still inserts the
     * message but returns false.
     */
    public boolean insertMessageAndUpdateTalk(Message message, Talk talk)
    {
        if (null == message)
            return false;
        boolean inserted = insertMessage(message);
        boolean saved = saveTalk(talk);
        return inserted && saved;
    }

    public Message getMessage(long rId, long sequence) {
        return getMessage(getReadableDatabase(), rId, sequence);
    }

    /**
     * Both values are longs, so they are concatenated into the where clause instead of bound as
     * arguments.
     */
    private Message getMessage(SQLiteDatabase db, long rId, long sequence) {
        Cursor cursor = db.query("im_message", Message.Table.TABLE_COLUMNS, "id"
                + "=" + rId + " and " + "sequence" + "=" + sequence, null, null, null, null);
        Message message = Message.Table.parseCursor(cursor);
        cursor.close();
        return message;
    }

    /**
     * For a group, matches any message from or to gid. Otherwise it matches both directions
     * between gid and the current uid. "id desc limit 1" in orderBy keeps only the newest row.
     * Exceptions give null.
     */
    public Message getLastMessage(String gid, boolean isGroup) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            if(isGroup) {
                cursor = db.query("im_message", Message.Table.TABLE_COLUMNS, "from_id= ? or to_id= ?",
                        new String[] {String.valueOf(gid),String.valueOf(gid)}, null, null, "id desc limit 1");
            } else {
                String myUid = Session.getCurrentAccount().uid;
                cursor = db.query("im_message", Message.Table.TABLE_COLUMNS,
                        "(from_id= ? and to_id=?) or (to_id=? and from_id=?)", new String[] {gid, myUid, gid, myUid}, null, null, "id desc limit 1");
            }
            return Message.Table.parseCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return null;
    }

    /**
     * Sets unread to 0; false when no talk has that ID.
     */
    public boolean markTalkRead(String talkId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues(1);
        values.put("UNREAD", 0);
        int count = db.update("im_talk", values, "ID=?", new String[] {
            String.valueOf(talkId)
        });
        return count > 0;
    }

    /**
     * Pages backwards by row id: it takes at most count messages with id below rowId, newest
     * first, then reverses them into ascending order. Example: rowId 50, count 3 gives ids 49, 48,
     * 47, returned as 47, 48, 49; the next page passes 47. A rowId above every stored id returns
     * the latest page.
     */
    public List<Message> getMessagesWithOne(String one, boolean isTalkGroup, long rowId, int count) {
        String uid = Session.getCurrentAccount().uid;
        String where = null;
        String[] whereArgs = null;
        if(isTalkGroup) {
            where = String.format("(%s = ? or %s = ?) and %s < ?", "from_id", "to_id", "id");
            whereArgs = new String[] {String.valueOf(one), String.valueOf(one), String.valueOf(rowId)};
        } else {
            where = String.format("(( %s = ? and %s = ? ) or ( %s = ? and %s = ? )) and %s < ?",
                    "from_id",
                    "to_id",
                    "from_id",
                    "to_id",
                    "id"
                    );
            whereArgs = new String[] {
                    String.valueOf(one), String.valueOf(uid),
                    String.valueOf(uid), String.valueOf(one),
                    String.valueOf(rowId)
                };
        }


        String orderBy = "id desc";
        Cursor cursor = getReadableDatabase().query("im_message", Message.Table.TABLE_COLUMNS, where, whereArgs, null, null,
                orderBy, String.valueOf(count));
        List<Message> messages = new ArrayList<Message>();
        if (null != cursor) {
            ULog.d(TAG, "cursor.getCount() = " + cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                messages.add(Message.Table.parseCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        Collections.reverse(messages);
        return messages;
    }

    /**
     * A group removes every message from or to that id; otherwise messages in both directions
     * between one and the current uid. The matching talk row stays.
     */
    public boolean deleteMessageWithOne(String one, boolean isTalkGroup) {
        String uid = Session.getCurrentAccount().uid;
        int count = 0;
        if(isTalkGroup) {
            count = getWritableDatabase().delete("im_message",
                    String.format("%s=? or %s=?", "from_id", "to_id"),
                    new String[] {
                            String.valueOf(one),
                            String.valueOf(one)
                    });
        } else {
            count = getWritableDatabase().delete("im_message",
                    String.format("(%s=? and %s=?) or (%s=? and %s=?)", "from_id", "to_id",
                            "from_id", "to_id"),
                    new String[] {
                            String.valueOf(one), String.valueOf(uid),
                            String.valueOf(uid), String.valueOf(one)
                    });
        }
        return (count == 0) ? false : true;
    }

    public boolean deleteMessage(long id) {
        int count = getWritableDatabase().delete("im_message", "id"
                + "= ?", new String[] {
            String.valueOf(id)
        });
        return (count == 0) ? false : true;
    }

    /**
     * Rejects a null account or a null uid, then replaces the row in the account database.
     */
    public boolean saveAccount(Account account) {
        if (null == account || account.uid == null)
            return false;
        return saveAccount(getWritableDatabaseHelper1(), account);
    }

    private boolean saveAccount(SQLiteDatabase db, Account account) {
        long rowId = -1;
        ContentValues values = AccountTable.contentValues(account);
        rowId = db.replace("gallavia_account", null, values);
        ULog.d(TAG, "saveAccount: not null: " + account.uid + "; " + account.userName + "; "
                + account.nickname + "; " + account.gender);
        return (rowId == -1) ? false : true;
    }

    /**
     * Deletes every row in gallavia_account; uid is only written to the log. Exceptions are
     * swallowed, and the result stays false.
     */
    public boolean deleteAccount(String uid)
    {
        boolean result = false;
        try
        {
            ULog.d(TAG, "deleteAccount: not null: " + uid);
            int rows = getWritableDatabaseHelper1().delete("gallavia_account", null, null);
            ULog.d(TAG, "delete Account: " + rows);
            result = rows != 0 ? true : false;
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Moves to the first row before parsing, so only one account is read. When the cursor is null
     * or an exception is thrown, it returns a new empty Account instead of null.
     */
    public Account getAccount() {
        try {
            Cursor cursor = getReadableDatabaseHelper1().query("gallavia_account",
                    AccountTable.TABLE_COLUMNS, null, null, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
                ULog.d(TAG, "get Account: " + cursor.getCount());
                Account account = AccountTable.parseCursor(cursor);
                ULog.d(TAG, "getCurrentAccount: not null: " + account.uid + "; " + account.userName + "; "
                        + account.nickname + "; "
                        + account.gender);
                cursor.close();
                return account;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Account();
    }

    /**
     * Called on the main thread once the upgrade check has finished and the dialog has been
     * dismissed.
     */
    public interface DBUpgradeEnd {
        public void onEnd();
    }

}
