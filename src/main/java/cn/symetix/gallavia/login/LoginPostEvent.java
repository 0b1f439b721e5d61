/*
 * Lazily created singleton that gathers login timing events in one TimeEventList and sends them
 * only after setRegister(true) has flagged a registration.
 */
package cn.symetix.gallavia.login;

import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;

public class LoginPostEvent {
    private static LoginPostEvent mInstance;
    TimeEventList mTimeEventList = new TimeEventList();
    boolean isRegister = false;
    public static LoginPostEvent shareInstance() {
        if (mInstance == null) {
            mInstance = new LoginPostEvent();
        }
        return mInstance;
    }

    public void addEvent(TimeEvent event) {
        mTimeEventList.addEvent(event);
    }

    public void setRegister(boolean register) {
        this.isRegister = register;
    }

    /**
     * Does nothing unless flagged; clearing the flag afterwards means each setRegister(true)
     * allows one post.
     */
    public void postEvents() {
        if (isRegister) {
            mTimeEventList.postEvents();
            isRegister = false;
        }
    }
}
