/*
 * Carries a UI event as a type plus a view id, an arbitrary object, or both; mViewId stays -1 when
 * the object-only constructor is used, and toString prints only the type and view id.
 */
package cn.symetix.gallavia.room.test;

public class EventMessage {
    public enum EventMessageType {
        ViewMessage, ObjectMessage
    };
    
    public EventMessageType mType;
    public int mViewId = -1;
    public Object mObject;

    public EventMessage(EventMessageType type, int viewId) {
        mType = type;
        mViewId = viewId;
    }

    public EventMessage(EventMessageType type, int viewId, Object object) {
        mType = type;
        mViewId = viewId;
        mObject = object;
    }
    
    public EventMessage(EventMessageType type, Object object) {
        mType = type;
        mObject = object;
    }
    
    public String toString() {
        return mType + "; viewid: " + mViewId;
    }
}
