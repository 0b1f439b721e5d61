/*
 * Models one conversation entry in the message list, stored in the SQLite table im_talk and keyed
 * by the pair (ID, is_group). Table.contentValues and Table.parseCursor map an entry to and from a
 * row, and COMPARATOR orders entries with pinned ones first and then the most recent.
 * Message.createTalk produces an entry from a message, and loadLastMessage folds a newer message
 * into the summary, last time and unread count. faceUrl, name, the user reference and the sending
 * state are held only in memory.
 */
package cn.symetix.gallavia.message.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.User;

import java.io.Serializable;
import java.util.Comparator;

public class Talk implements Serializable{
    private static final long serialVersionUID = 1000000011111L;
    /**
     * Pinned entries sort before unpinned ones, then larger lastTime comes first. For example,
     * unpinned A(lastTime 200) sorts before unpinned B(lastTime 100), but a pinned C(lastTime 50)
     * precedes both.
     */
    public static final Comparator<Talk> COMPARATOR = new Comparator<Talk>(){
    	
		@Override
		public int compare(Talk lhs, Talk rhs) {
			if(lhs != null && rhs != null){
				if(lhs.isTop() && !rhs.isTop())
					return -1;
				else if(!lhs.isTop() && rhs.isTop())
					return 1;
				// Equal times, or a null argument, return 0, so those entries keep whatever order
				// the sort leaves them in.
				if(lhs.getLastTime() < rhs.getLastTime())
					return 1;
				else if(lhs.getLastTime() > rhs.getLastTime())
					return -1;
			}
			return 0;
		}
    };
	
	public static class Table implements BaseColumns {
		private static final String TAG = "Talk.Table";
		public static final String TABLE_NAME = "im_talk";

		/**
		 * The primary key pairs this column with IS_GROUP, so a user and a group that share an id
		 * are stored as two separate rows.
		 */
		public static final String ID = "ID";
	
		public static final String RID = "rid";
		
		/**
		 * Private, unlike its neighbours, but it is still part of TABLE_COLUMNS and of the row
		 * mapping.
		 */
		private static final String TYPE = "type";
		
		public static final String TOP = "TOP";
		
		public static final String NOTIFY = "NOTIFY";
		
		public static final String IS_GROUP = "is_group";

		public static final String UNREAD = "UNREAD";
		
        public static final String SUMMARY = "summary";
        
        public static final String JSON_TEXT = "json_text";
        
        public static final String LAST_TIME = "last_time";
        
        public static final String TARGET_READ_AT = "target_read_at";
        
        public static final String READ_AT = "read_at";
        
        /**
         * The DDL default is 1, so a row inserted without this column counts as failed;
         * contentValues always sets it explicitly.
         */
        public static final String FAILED = "failed";

		public static final String BROADCAST_TYPE= "broadcast_type";
        
        public static final String[] TABLE_COLUMNS = new String[] { ID, TOP, NOTIFY, UNREAD, SUMMARY, IS_GROUP, LAST_TIME, TARGET_READ_AT, READ_AT, FAILED, BROADCAST_TYPE,RID,TYPE};

		public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
				+ " (" + ID + " INTEGER," + TOP + " TINYINT(1) DEFAULT 0,"
				+ NOTIFY + " TINYINT(1) DEFAULT 0," + UNREAD + " INTEGER DEFAULT 0," + SUMMARY + " TEXT,"+ JSON_TEXT + " TEXT,"+ BROADCAST_TYPE + " TEXT,"+ RID + " TEXT,"+ TYPE + " TEXT,"+ IS_GROUP
				+ " TINYINT(1) DEFAULT 0," + LAST_TIME + " INTEGER DEFAULT 0," + TARGET_READ_AT + " INTEGER DEFAULT 0," + READ_AT + " INTEGER DEFAULT 0," 
				+ FAILED + " TINYINT(1) DEFAULT 1," + "PRIMARY KEY(" + ID + ", " + IS_GROUP
				+ "))";

		// Get parameters from the Cursor and return the Model object.
		public static Talk parseCursor(Cursor cursor) {
			// Returns null for a null or empty cursor. Otherwise it reads only the current row,
			// moving to the first row only when the cursor is still before it.
			if (null == cursor || cursor.getCount() == 0) {
				Log.w(TAG,
						"Cannot parse Cursor, because cursor is null or empty.");
				return null;
			}
			if (-1 == cursor.getPosition()) {
				cursor.moveToFirst();
			}

			Talk talk = new Talk();
			talk.setId(cursor.getString(cursor.getColumnIndex(ID)));
			talk.setTop(cursor.getInt(cursor.getColumnIndex(TOP)) == 1 ? true
					: false);
			talk.setNotify(cursor.getInt(cursor.getColumnIndex(NOTIFY)) == 1 ? true
					: false);
			talk.setUnread(cursor.getInt(cursor.getColumnIndex(UNREAD)));
			talk.setSummary(cursor.getString(cursor.getColumnIndex(SUMMARY)));
			talk.setGroup(cursor.getInt(cursor.getColumnIndex(IS_GROUP)) == 1 ? true
					: false);
			talk.setTargetReadAt(cursor.getLong(cursor.getColumnIndex(TARGET_READ_AT)));
			talk.setReadAt(cursor.getLong(cursor.getColumnIndex(READ_AT)));
			talk.setLastTime(cursor.getLong(cursor.getColumnIndex(LAST_TIME)));
			talk.setFailed(cursor.getInt(cursor.getColumnIndex(FAILED)) == 1 ? true
					: false);
			talk.setBroadcastType(ChatMessage.ChatBroadcastType.parseChatBroadcastType(cursor.getString(cursor.getColumnIndex(BROADCAST_TYPE))));
			talk.setRId(cursor.getString(cursor.getColumnIndex(RID)));
			talk.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
			return talk;
		}

		// Convert the Model object to ContentValues for the Sqlite DB.
		public static ContentValues contentValues(Talk talk) {
			ContentValues cv = new ContentValues();
			cv.put(ID, talk.getId());
			cv.put(TOP, talk.isTop ? 1 : 0);
			cv.put(NOTIFY, talk.isNotify() ? 1 : 0);
			cv.put(UNREAD, talk.getUnread());
			cv.put(SUMMARY, talk.getSummary());
			cv.put(IS_GROUP, talk.isGroup() ? 1 : 0);
			// LAST_TIME is put before the read marks because their fallbacks copy it back out of
			// cv.
			cv.put(LAST_TIME, talk.getLastTime() == null ?0 : talk.getLastTime());
			// A positive target read mark is kept; otherwise it falls back to the last time. For
			// example, an entry from Message.createTalk with lastTime 5000 and targetReadAt 0 is
			// stored with target_read_at 5000.
			if(talk.getTargetReadAt() > 0)
			    cv.put(TARGET_READ_AT, talk.getTargetReadAt());
			else
                cv.put(TARGET_READ_AT, cv.getAsLong(LAST_TIME));
			if(talk.getTargetReadAt() > 0)
	            cv.put(READ_AT, talk.getReadAt());
	        else
	            cv.put(READ_AT, cv.getAsLong(LAST_TIME));
			cv.put(FAILED, talk.isFailed() ? 1 : 0);
			cv.put(BROADCAST_TYPE, talk.getBroadcastType().getKey());
			cv.put(RID, talk.getRId());
			cv.put(TYPE, talk.getType());
			return cv;
		}
	}
	/**
	 * "-1" marks an entry whose conversation id has not been set.
	 */
	private String id = "-1";
	
	private String rId = "";
	
	private String type = ChatMessage.ChatMessageType.TEXT.getKey();
	
	private boolean isTop;
	
	/**
	 * Defaults to true, while the column default is 0, so a new entry written by contentValues
	 * stores 1.
	 */
	private boolean isNotify = true;
	
	/**
	 * Public backing field of isGroup and setGroup, persisted through the is_group column.
	 */
	public boolean isStranger;

	private int unread;
	
	private String faceUrl = "";
	
	private String name = "";
	
	private String summary = "";
	
	private long lastTime;
	
	private long targetReadAt;
	
	private long readAt;
	
	/**
	 * Kept only in memory; neither field is written by contentValues.
	 */
	public boolean isDraft = false;
	
	private boolean active = true;

	private boolean isSending;
	
	private boolean failed;
	
	private User user;
	
	private ChatMessage.ChatBroadcastType mBroadcastType = ChatMessage.ChatBroadcastType.NO;
	
	/**
	 * Ignores null messages and any message not newer than lastTime. For example, with lastTime
	 * 100 and unread 2, a message created at 150 that is not the user's own pending send sets the
	 * summary, lastTime to 150 and unread to 3.
	 */
	public void loadLastMessage (Message message) {
		if(message != null && message.getCreatedAt() > getLastTime()){
			setSummary(message.getSummary());
			// The user's own message that is still sending marks the entry as sending and sets
			// unread to -1 without advancing lastTime. The same message therefore still passes the
			// time check on a later call.
			if(message.isByMyself() && message.getStatus() == Message.Status.SENDING){
				setSending(true);
				setUnread(-1);
			}else{
				setLastTime(message.getCreatedAt());
				setUnread(getUnread() + 1);
			}
		}
	}
	
	public int getUnread() {
		return unread;
	}

	/**
	 * Returns this, so calls can be chained, as Message.createTalk does after it.
	 */
	public Talk setUnread(int unread) {
		this.unread = unread;
		return this;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public boolean isNotify() {
		return isNotify;
	}

	public void setNotify(boolean isNotify) {
		this.isNotify = isNotify;
	}

	public boolean isGroup() {
		return isStranger;
	}

	public void setGroup(boolean isStranger) {
		this.isStranger = isStranger;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Boxes the primitive field, so the result is never null and the comparator's < and > unbox it
	 * again.
	 */
	public Long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public boolean isSending() {
		return isSending;
	}

	public void setSending(boolean isSending) {
		this.isSending = isSending;
	}
	
	public long getTargetReadAt() {
        return targetReadAt;
    }
	
	public long getReadAt() {
        return readAt;
    }
	
	public void setReadAt(long readAt) {
        this.readAt = readAt;
    }

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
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
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }

    public void setTargetReadAt(long targetReadAt) {
        this.targetReadAt = targetReadAt;
    }
    
    public void setUserRef(User user) {
    	this.user = user;
    }
    
    /**
     * Returns a new empty User when none is set so callers need no null check; that instance is
     * not stored, so changes made to it are lost.
     */
    public User getUserRef() {
    	return user != null ? user : new User();
    }

	@Override
	public String toString() {
		return "Talk [id=" + id + ", rId=" + rId + ", type=" + type
				+ ", isTop=" + isTop + ", isNotify=" + isNotify + ", isStranger="
				+ isStranger + ", unread=" + unread + ", faceUrl=" + faceUrl
				+ ", name=" + name + ", summary=" + summary + ", lastTime="
				+ lastTime + ", targetReadAt=" + targetReadAt + ", readAt="
				+ readAt + ", active=" + active + ", isSending=" + isSending
				+ ", failed=" + failed + ", user=" + user
				+ ", mBroadcastType=" + mBroadcastType + "]";
	}
    
}
