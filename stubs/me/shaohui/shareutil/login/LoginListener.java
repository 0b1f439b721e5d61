// Stand-in for the shaohui ShareUtil library: result callbacks of a third-party sign-in (the
// stand-in never succeeds, so only failure and cancel are declared).
package me.shaohui.shareutil.login;

public abstract class LoginListener {
    public abstract void loginFailure(Exception e);

    public abstract void loginCancel();
}
