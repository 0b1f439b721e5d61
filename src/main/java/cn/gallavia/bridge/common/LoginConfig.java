package cn.gallavia.bridge.common;

/**
 * Lets the app take over the login prompt: when over-login is on and a runner is set, the runner
 * runs instead of the default third-party login screen.
 */
public class LoginConfig {

    private static boolean OVER_LOGIN = false;

    private static Runnable loginRunner;

    public static void setOverLogin(boolean overLogin) {
        OVER_LOGIN = overLogin;
    }

    public static boolean isOverLogin() {
        return OVER_LOGIN;
    }

    public static void setLoginRunner(Runnable runner) {
        loginRunner = runner;
    }

    /**
     * Runs the app's own login prompt; false when the default one should be shown.
     */
    public static boolean tipThirdLogin() {
        // Both are needed. Over-login without a runner, or a runner with over-login off, leaves
        // the default prompt.
        if (OVER_LOGIN && loginRunner != null) {
            loginRunner.run();
            return true;
        }
        return false;
    }
}
