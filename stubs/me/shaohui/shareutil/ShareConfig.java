// Stand-in for the shaohui ShareUtil library: the platform app ids (kept, never used to reach a
// platform).
package me.shaohui.shareutil;

public class ShareConfig {
    private String qqId;
    private String wxId;
    private String weiboId;
    private String wxSecret;

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    public ShareConfig qqId(String id) {
        qqId = id;
        return this;
    }

    public ShareConfig wxId(String id) {
        wxId = id;
        return this;
    }

    public ShareConfig weiboId(String id) {
        weiboId = id;
        return this;
    }

    public ShareConfig wxSecret(String secret) {
        wxSecret = secret;
        return this;
    }

    public String getWxId() {
        return wxId;
    }
}
