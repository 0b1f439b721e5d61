/*
 * Models one chat message as a row of the SQLite table im_message and converts it to and from the
 * chat layer's ChatMessage objects. Table.contentValues writes a message to a row and
 * Table.parseCursor reads one back. Before writing, contentValues assigns a missing uniId through
 * GenerateUniId, so every row has a value for the (from_id, uni_id) uniqueness rule. createMessage
 * builds an instance from an incoming ChatMessage, createTalk derives the conversation entry it
 * belongs to, and the createLiveMessage methods turn a stored message back into an outgoing
 * ChatMessage.
 */
package cn.symetix.gallavia.message.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.message.ChatMessage;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implementing RoomGameHelper.IText adds a text property that is held only in memory: it is never
 * written to a column and is absent from toString, but GenerateUniId hashes it.
 */
public class Message implements Serializable, RoomGameHelper.IText {

    private static final long serialVersionUID = 12134314300955L;
    /**
     * Integer codes stored in the STATUS column. The status field starts at 0, so a new message
     * counts as SUCCESS until setStatus is called.
     */
    public static class Status {
        // 0: success, 1: sending, 2: sent, 3: delieved, 4: read -1: failed.
        public static final int SUCCESS = 0;
        public static final int SENDING = 1;
        public static final int SENT = 2;
        public static final int DELIEVED = 3;
        public static final int READ  = 4;
        public static final int FAILED = -1;
    }
    
    /**
     * Column names, DDL and row mapping for im_message. The table's own "id" column is its
     * autoincrement key, not the _ID name inherited from BaseColumns.
     */
    public static class Table implements BaseColumns {

        public static final String TABLE_NAME = "im_message";

        public static final String ID = "id";

        public static final String SEQUENCE = "sequence";

        public static final String TYPE = "type";

        public static final String STATUS = "status";

        public static final String JSON_TEXT = "json_text";
        
        public static final String SUMMARY = "summary";

        public static final String FROM_ID = "from_id";
        
        public static final String TO_ID = "to_id";
        
        public static final String IS_TO_GROUP = "is_to_group";
        
        public static final String IS_FROM_GROUP = "is_from_group";

        public static final String CREATED_AT = "created_at";
        
        public static final String UNI_ID = "uni_id";

        public static final String BROADCAST_TYPE= "broadcast_type";

        /**
         * Projection used for queries. UNI_ID is not listed and parseCursor does not read it, so a
         * loaded message has an empty uniId, and a later contentValues call regenerates it from
         * the hash.
         */
        public static final String[] TABLE_COLUMNS = new String[] { ID, SEQUENCE, TYPE,
                STATUS, JSON_TEXT, SUMMARY, FROM_ID, TO_ID, IS_TO_GROUP,IS_FROM_GROUP, CREATED_AT, BROADCAST_TYPE};
        
        /**
         * The UNIQUE(from_id, uni_id) clause makes a second insert with the same sender and uniId
         * conflict; the result depends on the conflict handling of the insert call.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
                + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SEQUENCE + " INTEGER, " + TYPE
                + " TEXT," + STATUS + " INTEGER," + JSON_TEXT + " TEXT,"+ SUMMARY + " TEXT,"+ BROADCAST_TYPE + " TEXT," 
                + FROM_ID + " INTEGER," + TO_ID + " INTEGER," + IS_TO_GROUP
                + " TINYINT(1) DEFAULT 0," + IS_FROM_GROUP + " TINYINT(1) DEFAULT 0,"
                + CREATED_AT + " INTEGER," + UNI_ID + " INTEGER, "
                + " UNIQUE(" + FROM_ID + ", " + UNI_ID
                + "))";
        
        public static final String INDEX_FROMID = "create index fromid on " + TABLE_NAME + "(" + FROM_ID +")";
        public static final String INDEX_TOID = "create index toid on " + TABLE_NAME + "(" + TO_ID +")";
        /**
         * Declares the same (from_id, uni_id) pair that CREATE_TABLE already constrains, as a
         * named index.
         */
        public static final String UNIQUE_UNI_ID = "CREATE UNIQUE INDEX unique_uni on " + TABLE_NAME + "(" + FROM_ID + ", " + UNI_ID + ")";
        
        /**
         * Returns null for a null or empty cursor. Otherwise it reads only the current row and
         * never advances the cursor, so callers that walk several rows must move it themselves.
         */
        public static Message parseCursor(Cursor cursor) {
            if (null == cursor || cursor.getCount() == 0) {
                ULog.d(Message.class.getSimpleName(),
                        "Cann't parse Cursor, bacause cursor is null or empty.");
                return null;
            }
            // A fresh cursor sits before the first row at position -1, and reading there would
            // fail, so it is moved to the first row first.
            if (-1 == cursor.getPosition()) {
                cursor.moveToFirst();
            }

            Message message = new Message();

            message.setId(cursor.getLong(cursor.getColumnIndex(ID)));
            message.setSequence(cursor.getLong(cursor
                    .getColumnIndex(SEQUENCE)));
            message.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
            message.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
            message.setJsonText(cursor.getString(cursor.getColumnIndex(JSON_TEXT)));
            message.setSummary(cursor
                    .getString(cursor.getColumnIndex(SUMMARY)));
            message.setFromId(cursor.getString(cursor.getColumnIndex(FROM_ID)));
            message.setToId(cursor.getString(cursor.getColumnIndex(TO_ID)));
            // Only a stored 1 maps to true; 0, NULL or any other value gives false.
            message.setFromGroup(cursor.getInt(cursor
                    .getColumnIndex(IS_FROM_GROUP)) == 1 ? true : false);
            message.setToGroup(cursor.getInt(cursor.getColumnIndex(IS_TO_GROUP)) == 1 ? true
                    : false);
            message.setCreatedAt(cursor.getLong(cursor
                    .getColumnIndex(CREATED_AT)));
            message.setBroadcastType(ChatMessage.ChatBroadcastType.parseChatBroadcastType(cursor.getString(cursor.getColumnIndex(BROADCAST_TYPE))));
            return message;
        }

        /**
         * ID is left out so SQLite assigns it through AUTOINCREMENT. The call also mutates the
         * argument: an empty uniId is filled in on the message before the values are returned.
         */
        public static ContentValues contentValues(Message message) {
            ContentValues cv = new ContentValues();
            cv.put(SEQUENCE, message.getSequence());
            cv.put(TYPE, message.getType());
            cv.put(STATUS, message.getStatus());
            cv.put(JSON_TEXT, message.getJsonText());
            cv.put(SUMMARY, message.getSummary());
            cv.put(FROM_ID, message.getFromId());
            cv.put(TO_ID, message.getToId());
            // These flags are put as Boolean objects, and parseCursor expects them to read back as
            // 1 for true.
            cv.put(IS_FROM_GROUP, message.isFromGroup());
            cv.put(IS_TO_GROUP, message.isToGroup());
            cv.put(CREATED_AT, message.getCreatedAt());
            // Requires a non-null broadcast type; the field defaults to NO, so it only fails if
            // setBroadcastType(null) was called.
            cv.put(BROADCAST_TYPE, message.getBroadcastType().getKey());
            // For example, fromId "7", createdAt 1000, text never set and summary "hi" hash the
            // string "7_1000_null_hi", and the int result, which may be negative, is stored as
            // decimal text.
            if(TextUtils.isEmpty(message.getUniId())){
                message.setUniId("" + Message.GenerateUniId(message));
            }
            cv.put(UNI_ID, message.getUniId());
            return cv;
        }
    }
    
    /**
     * Returns 0 for null. Otherwise it formats sender, creation time, text and summary, joined by
     * underscores, and returns the String hashCode. Two messages that match in all four fields get
     * the same id, and String.format writes a null field as "null".
     */
    public static int GenerateUniId (Message message) {
        if(message == null) return 0;
        return String.format("%s_%d_%s_%s", message.getFromId(), message.getCreatedAt(),message.getText(),message.getSummary()).hashCode();
    }

    private long id;
    private long sequence;
    /*
     * 消息类型
     */
    private String type = ChatMessage.ChatMessageType.TEXT.getKey();

    // 0: success, 1: sending, 2: sent, 3: delieved, 4: read -1: failed.
    private int status;

    private String josnText = "";
    
    private String summary = "";

    private String fromId = "";
    private String toId = "";

    private boolean isToGroup;
    private boolean isFromGroup;

    /**
     * Defaults to the construction time in epoch milliseconds; createMessage and parseCursor
     * overwrite it.
     */
    private long createdTime = new Date().getTime();
    
    private ChatMessage.ChatBroadcastType mBroadcastType = ChatMessage.ChatBroadcastType.NO;
    
    /**
     * Copied from ChatMessage.mRid in createMessage. It is not a table column, so it is lost after
     * a database round trip.
     */
    private String rId = "";
    
    private String uniId = "";
    
    public String getJsonText() {
        return josnText;
    }
    
    public void setJsonText(String jsonText) {
        this.josnText = jsonText;
    }
    
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public long getCreatedAt() {
        return createdTime;
    }

    public void setCreatedAt(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String messageType) {
        this.type = messageType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public boolean isFromGroup() {
        return isFromGroup;
    }

    public void setFromGroup(boolean isFromGroup) {
        this.isFromGroup = isFromGroup;
    }

    public boolean isToGroup() {
        return isToGroup;
    }

    public void setToGroup(boolean isToGroup) {
        this.isToGroup = isToGroup;
    }

    /**
     * Compares the sender with the current session account's uid. TextUtils.equals accepts a null
     * fromId and then returns false.
     */
    public boolean isByMyself() {
        return TextUtils.equals(this.fromId, Session.getCurrentAccount().uid);
    }
    
    public ChatMessage.ChatBroadcastType getBroadcastType(){
        return mBroadcastType;
    }
    
    public void setBroadcastType(ChatMessage.ChatBroadcastType type) {
        mBroadcastType = type;
    }
    
    public String getRId() {
        return rId;
    }
    
    public void setRId(String rId) {
        this.rId = rId;
    }
    
    public String getUniId() {
        return uniId;
    }
    
    public void setUniId(String uniId) {
        this.uniId = uniId;
    }

    /**
     * A non-Message argument throws ClassCastException and null throws NullPointerException; both
     * are caught and return false. The key used depends only on the argument's sequence.
     */
    @Override
    public boolean equals(Object o) {
        try {
            Message message = (Message) o;
            // With sequence 0 (not yet assigned), messages match on local id plus both endpoints.
            // Otherwise they match on sequence plus both endpoints, so A(seq 5, id 1) equals B(seq
            // 5, id 9) when the endpoints agree.
            if (message.getSequence() == 0)
                return message.getId() == getId()
                        && TextUtils.equals(message.getFromId(), getFromId())
                        && TextUtils.equals(message.getToId(), getToId());
            else
                return TextUtils.equals(message.getFromId(), getFromId())
                        && message.getSequence() == getSequence()
                        && TextUtils.equals(message.getToId(), getToId());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Builds the conversation entry a message belongs to. It keys the entry by the other party, or
     * by the group for group traffic, with zero unread count and zero read marks.
     */
    public Talk createTalk(){
        Talk talk = new Talk();
        String ownUid = Session.getCurrentAccount().uid;
        // A direct message sent by the current account (uid compared ignoring case) belongs to the
        // recipient's conversation.
        if(!this.isFromGroup() && ownUid.equalsIgnoreCase(this.getFromId())){
            talk.setId(this.getToId());
            talk.setGroup(this.isToGroup());
            talk.setSummary(this.getSummary());
            talk.setUnread(0);
        }else if(!this.isToGroup()){
            talk.setId(this.getFromId());
            talk.setGroup(this.isFromGroup());
            talk.setSummary(this.getSummary());
            talk.setUnread(0);
        }else{
            talk.setId(this.getToId());
            talk.setGroup(true);
            talk.setSummary(this.getSummary());
            talk.setUnread(0);
        }
        talk.setLastTime(this.getCreatedAt());
        // When these zeros are written, Talk.Table.contentValues replaces them with last_time.
        talk.setReadAt(0);
        talk.setTargetReadAt(0);
        return talk;
        
    }
    
    /**
     * Missing mFrom or mTo leaves the empty-string ids. mMessageType must be non-null because its
     * key is read unconditionally.
     */
    public static Message createMessage(ChatMessage chatMessage){
        Message message = new Message();
        if(chatMessage.mFrom != null){
            message.setFromId(chatMessage.mFrom.mUid);
        }
        message.setSummary(chatMessage.mMessage);
        if(chatMessage.mTo != null)
            message.setToId(chatMessage.mTo.mUid);
        // A zero timestamp is replaced on the incoming ChatMessage itself, so the caller's object
        // and the new message share the same creation time.
        if(chatMessage.mTs == 0)
            chatMessage.mTs = new Date().getTime();
        message.setCreatedAt(chatMessage.mTs);
        message.setJsonText(chatMessage.mMessageExtends);
        message.setBroadcastType(chatMessage.mBroadcastType);
        message.setRId(chatMessage.mRid);
        message.setType(chatMessage.mMessageType.getKey());
        try{
            // For INCLUDE messages the summary becomes the JSON field topicContent, or "" if that
            // field is absent. If the extension text does not parse, the exception is logged and
            // the summary stays as mMessage.
            if(ChatMessage.ChatMessageType.INCLUDE == chatMessage.mMessageType){
                JSONObject json = new JSONObject(message.getJsonText());
                message.setSummary(json.optString("topicContent"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return message;
    }
    
    /**
     * Builds an outgoing Chat_Secret ChatMessage with source In_Hall, a Room whose rid is "1", and
     * the recipient and text taken from this message.
     */
    public ChatMessage createLiveMessage(){
        Room room = new Room();
        room.rid = "1";
        ChatMessage chatMessage = new ChatMessage(ChatMessage.ChatType.Chat_Secret,room,ChatMessage.ChatSource.In_Hall);
        chatMessage.mToUid = toId;
        chatMessage.mMessage = summary;
        // The local database id travels as the message id, so a message not yet inserted sends
        // "0".
        chatMessage.mMessageId = getId()+"";
        ULog.d("mMessageId", chatMessage.mMessageId + ":" + getId());
        return chatMessage;
    }

    /**
     * Differs from createLiveMessage only in using the In_Room source.
     */
    public ChatMessage createLiveMessageInRoom(){
        Room room = new Room();
        room.rid = "1";
        ChatMessage chatMessage = new ChatMessage(ChatMessage.ChatType.Chat_Secret,room,ChatMessage.ChatSource.In_Room);
        chatMessage.mToUid = toId;
        chatMessage.mMessage = summary;
        chatMessage.mMessageId = getId()+"";
        ULog.d("mMessageId", chatMessage.mMessageId + ":" + getId());
        return chatMessage;
    }
    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", sequence=" + sequence +
                ", type='" + type + '\'' +
                ", status=" + status +
                ", josnText='" + josnText + '\'' +
                ", summary='" + summary + '\'' +
                ", fromId='" + fromId + '\'' +
                ", toId='" + toId + '\'' +
                ", isFromGroup=" + isFromGroup +
                ", isToGroup=" + isToGroup +
                ", createdTime=" + createdTime +
                ", mBroadcastType=" + mBroadcastType +
                ", rId='" + rId + '\'' +
                ", uniId='" + uniId + '\'' +
                '}';
    }

    /**
     * Backing field for IText; it stays null until setText is called.
     */
    private String text;
    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

	
}
