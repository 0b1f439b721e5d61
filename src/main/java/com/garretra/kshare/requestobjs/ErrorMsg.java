/*
 * Pairs an integer error code with its message text; toString renders both.
 */
package com.garretra.kshare.requestobjs;

public class ErrorMsg {
    public int mError;
    public String mErrorMsg = "";

    public ErrorMsg(int error, String msg) {
        mError = error;
        mErrorMsg = msg;
    }

    @Override
    public String toString() {
        return "ErrorMsg{" +
                "mError=" + mError +
                ", mErrorMsg='" + mErrorMsg + '\'' +
                '}';
    }
}
