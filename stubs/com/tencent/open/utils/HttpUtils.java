// Stand-in for the Tencent QQ connect SDK's HTTP helper: the exceptions its requests report.
package com.tencent.open.utils;

public class HttpUtils {
    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
