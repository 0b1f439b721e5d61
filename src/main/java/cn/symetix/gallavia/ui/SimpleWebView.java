/*
 * Hosts a SimpleWebViewFragment in a single-fragment activity, configured by a Bundle that
 * SimpleWebViewParams fills through chained setters and launch passes as the "bundle" extra.
 * onCreate registers with EventBus and installs the container from onCreateFragContainer. On a
 * fresh start it creates the fragment with onCreateWebFragment, initialises it with the same
 * arguments and places it with onPushFrag; subclasses override these hooks. A WebFinishEvent
 * posted on EventBus closes the activity shortly afterwards. enterNew turns app-scheme URLs into
 * room launches.
 */
package cn.symetix.gallavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.utils.URLUtils;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleWebView extends BaseSwipeBackActivity {

    public static final int REQUEST_CODE_GOTO_LOGIN = 101+1;

    /**
     * The id given to the default container; onPushFrag targets the same id, so the two must
     * match.
     */
    private int SETTING_ID = 1;

    SimpleWebViewFragment mFrag;

    public static class WebFinishEvent {
    }

    public static String appendParam(String url, String key, String value) {
        String appendStr = key + "=" + value;
        return url+(url.contains("?")?"&":"?")+appendStr;
    }

    public static class SimpleWebViewParams {
        public Bundle arguments = new Bundle();

        public SimpleWebViewParams title(String title) {
            arguments.putString("title", title);
            return this;
        }

        public SimpleWebViewParams url(String url) {
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            String value = ThemeUtils.getInstance().isLightTheme() ? "white" : "black";
            url = SimpleWebView.appendParam(url, "bg", value);
            arguments.putString("url", url);
            return this;
        }

        public SimpleWebViewParams isRefresh(boolean isRefresh) {
            arguments.putBoolean("isRefresh", isRefresh);
            return this;
        }

        public SimpleWebViewParams showTitle(boolean showTitle) {
            arguments.putBoolean("showTitle", showTitle);
            return this;
        }

        public SimpleWebViewParams shareInfo(OnekeyShare.WebPageShareInfo shareInfo) {
            arguments.putSerializable("shareInfo", shareInfo);
            return this;
        }

        public SimpleWebViewParams isMustShow(boolean showTitle) {
            arguments.putBoolean("isMustShow", showTitle);
            return this;
        }

        public SimpleWebViewParams isSetBottomMargin(boolean isSetBottomMargin) {
            arguments.putBoolean("isSetBottomMargin", isSetBottomMargin);
            return this;
        }

        // 设置title栏是否透明
        public SimpleWebViewParams titleTransparent(boolean transparent) {
            arguments.putBoolean("titleTransparent", transparent);
            return this;
        }

        // 是否存在状态栏
        public SimpleWebViewParams existStatusBar(boolean existStatusBar) {
            arguments.putBoolean("existStatusBar", existStatusBar);
            return this;
        }

        public SimpleWebViewParams directFragment(boolean isDirectFragment) {
            arguments.putBoolean("directFragment", isDirectFragment);
            return this;
        }

        public SimpleWebViewParams hasVScrollBar(boolean has) {
            arguments.putBoolean("hasVScrollBar", has);
            return this;
        }

        public SimpleWebViewParams scrollType(ProgressWebView.ScrollType scrollType) {
            arguments.putSerializable("scrollType", scrollType);
            return this;
        }
    }

    public static final String GALLAVIA_HEAD_URL = "gallavia://";
    public static final String REPLACE_HEAD_URL = "http://";

    /**
     * A null context does nothing; null params launches without the extra, and onCreate then
     * creates no fragment.
     */
    public static void launch(Context context, SimpleWebViewParams params) {
        if (context == null)
            return;
        Intent intent = new Intent(context, SimpleWebView.class);
        if (params != null) {
            intent.putExtra("bundle", params.arguments);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(onCreateFragContainer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // On recreation the fragment manager restores the fragment itself, so none is added; mFrag
        // stays null in that case and copyUrl then does nothing.
        if (savedInstanceState == null
                && getIntent().hasExtra("bundle")) {
            Bundle arguments = getIntent().getBundleExtra("bundle");
            mFrag = onCreateWebFragment(arguments);
            AndroidBug5497Workaround.assistActivity(SimpleWebView.this,mFrag);
            mFrag.init(arguments);
            onPushFrag(mFrag);
        }
    }


    protected SimpleWebViewFragment onCreateWebFragment(Bundle bundle) {
        return new SimpleWebViewFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebFinishEvent(WebFinishEvent event) {
        // Finishing is posted 50 ms later on the main looper, not done inside the event callback.
        new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 50);
    }

    protected ViewGroup onCreateFragContainer() {
        FrameLayout ll = new FrameLayout(this);
        ll.setId(SETTING_ID);
        return ll;
    }

    protected void onPushFrag(Fragment frag) {
        KShareUtil.push(this, frag, SETTING_ID);
    }

    public static boolean enterNew(Activity activity, String url) {
        // indexOf == 0 is a prefix test for either app scheme.
        if (!TextUtils.isEmpty(url)
                && (url.indexOf(GALLAVIA_HEAD_URL) == 0 || url.indexOf("aichangliveshow://") == 0)) {
            url = url.replaceFirst(GALLAVIA_HEAD_URL, REPLACE_HEAD_URL);
            GuangChang.Item item = URLUtils.parseUrlToItem(url);
            // The room fallback runs only when no GuangChang item could be parsed or its entry
            // reported failure; an item that was handled returns false below.
            if (item == null
                    || !UIUtils.GuangChangItemEntry(activity, item, true)) {
                Map<String, String> map = URLUtils.URLRequest(url);
                String roomId = map.get("roomid");
                // "roomid" wins over "rid"; with neither present the method returns false and the
                // caller stays open.
                if (TextUtils.isEmpty(roomId)) {
                    roomId = map.get("rid");
                }
                if (!TextUtils.isEmpty(roomId)) {
                    Room room = new Room();
                    room.rid = (roomId);
                    LiveRoomShareObject.launch(activity, room);
                    ULog.d("WelcomeActivity", "rid = " + room.rid);
                    // The calling activity is closed once the room is launched.
                    activity.finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delegates to the fragment; does nothing when no fragment was created.
     */
    public void copyUrl(){
        if (mFrag != null) {
            mFrag.copyUrl();
        }
    }

}
