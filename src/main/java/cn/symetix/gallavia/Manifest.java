/*
 * Holds permission name strings as compile-time constants in a nested class, so other code can
 * refer to each permission by field instead of repeating the literal.
 */
package cn.symetix.gallavia;

public final class Manifest { 
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.kuaiyuhudong.djshow.permission.MIPUSH_RECEIVE";
        public static final String ZENRODOR_RECEIVE = "com.kuaiyuhudong.djshow.permission.ZENRODOR_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.kuaiyuhudong.djshow.permission.PROCESS_PUSH_MSG";
        public static final String TT_PANGOLIN = "com.kuaiyuhudong.djshow.openadsdk.permission.TT_PANGOLIN";
        //getui的一个权限
        public static final String djshow = "getui.permission.GetuiService.com.kuaiyuhudong.djshow";
    }
}
