// Stand-in for the Baidu mobads SDK: native ad request parameters.
package com.baidu.mobad.feeds;

public class RequestParameters {
    private final int downloadAppConfirmPolicy;

    private RequestParameters(Builder b) {
        downloadAppConfirmPolicy = b.downloadAppConfirmPolicy;
    }

    public int getDownloadAppConfirmPolicy() {
        return downloadAppConfirmPolicy;
    }

    public static class Builder {
        private int downloadAppConfirmPolicy;

        public Builder downloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
