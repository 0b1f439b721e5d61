/*
 * Runs a network diagnosis screen that starts a test as soon as it is created. A test first
 * fetches a command string from a server with an OkHttp GET, then passes the response's "result"
 * field to an LDNetDiagnoService run. Progress text streams into a TextView through the listener
 * callbacks. When the run finishes, the start button is replaced by an upload button that posts
 * the Base64-encoded log. The click handler, both HTTP callbacks and the diagnosis listener all
 * share isRunning, showInfo, netCheckResult and _netDiagnoService.
 */
package com.garretra.kshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.garretra.kshare.utils.Base64Util;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class NetworkCheckActivity extends BaseFragmentActivity implements View.OnClickListener, LDNetDiagnoListener {

    @BindView(com.kuaiyuhudong.djshow.R.id.head_back)
    View head_back;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.upload_btn)
    Button uploadBtn;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_title)
    TextView mTitle;


    /**
     * Accumulated progress text: executeCmd resets it to a start marker, OnNetDiagnoUpdated
     * appends to it, and the fetch error path replaces it with an error message.
     */
    String showInfo = null;
    /**
     * Toggled by startTest; it stays true from the moment the parameter request is sent until the
     * run finishes, the request fails or the run is cancelled.
     */
    boolean isRunning = false;
    private LDNetDiagnoService _netDiagnoService;
    /**
     * Full log from the last finished run; it stays empty until OnNetDiagnoFinished fires, and
     * that is also the point where the upload button first becomes visible.
     */
    private String netCheckResult = "";

    private int SETTING_ID = 0x01;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                startTest();
                break;
            case com.kuaiyuhudong.djshow.R.id.head_back:
                finish();
                break;
            case R.id.upload_btn:
                uploadResult(netCheckResult);
                break;
        }
    }

    @Override
    public void OnNetDiagnoFinished(String log) {
        // The finished log replaces the incrementally built showInfo text, and the screen switches
        // to upload mode.
        tv_content.setText(log);
        netCheckResult = log;
        btn.setText("开始诊断");
        btn.setEnabled(true);
        isRunning = false;
        initUploadView();
    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
        // Each partial log chunk is appended, so the TextView always shows everything received
        // since executeCmd reset showInfo.
        showInfo += log;
        tv_content.setText(showInfo);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The service exists only once the parameter request has succeeded, so it may still be
        // null when the screen closes.
        if (_netDiagnoService != null) {
            _netDiagnoService.stopNetDialogsis();
        }
    }

    public static void launch(Context context){
        Intent intent = new Intent(context, NetworkCheckActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_network_check);
        // Views must be bound before initCheckView and startTest dereference the fields.
        ButterKnife.bind(this);
        initCheckView();
        startTest();
    }

    private void initCheckView() {
        btn.setVisibility(View.VISIBLE);
        // Upload stays hidden until OnNetDiagnoFinished calls initUploadView.
        uploadBtn.setVisibility(View.GONE);
        btn.setText("开始诊断");
        btn.setOnClickListener(this);
        head_back.setOnClickListener(this);
        mTitle.setText(R.string.setting_default_net_check);
        mTitle.setVisibility(View.VISIBLE);
    }

    private void initUploadView() {
        btn.setVisibility(View.GONE);
        uploadBtn.setVisibility(View.VISIBLE);
        uploadBtn.setOnClickListener(this);
    }

    private void startTest() {
        // When idle, this branch starts a new test; when a test is running, the else branch
        // cancels it instead.
        if (!isRunning) {
            // Fetch the diagnosis parameters first, then run the diagnosis with them
            OkHttpUtils.get().url("http://www.netcheck.example/debug/detect.php?cmd=get").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showInfo = "获取网络检测参数错误";
                    tv_content.setText(showInfo);
                    btn.setText("开始诊断");
                    btn.setEnabled(true);
                    isRunning = false;
                }

                @Override
                public void onResponse(String response, int id) {
                    ULog.out("OkHttpUtils.onResponse:" + response);
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        // A missing "result" field yields an empty command string rather than an
                        // exception.
                        String code = object.optString("result", "");
                        executeCmd(code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn.setText("诊断中...请勿关闭界面");
            btn.setEnabled(false);
        } else {
            btn.setText("开始诊断");

            if (_netDiagnoService != null)
                _netDiagnoService.cancel(true);
            _netDiagnoService = null;
            btn.setEnabled(true);
        }
        // The flip covers both branches: for example, false leads to the request being sent and
        // the flag becoming true, while true leads to a cancel and the flag becoming false.
        isRunning = !isRunning;
    }

    private void executeCmd(String cmd) {
        showInfo = "开始测试" + cmd;
        Bundle metaData = KShareApplication.getApplicationMetaData();
        String market = "no_market";
        // The market value falls back to "no_market" when the metadata or its key is absent; for
        // example, market "abc" gives the channel name "gallavia_abc".
        if (metaData != null && metaData.getString("market") != null) {
            market = metaData.getString("market");
        }
        _netDiagnoService = new LDNetDiagnoService(getApplicationContext(),
                "gallavia" + "_" + market,
                "网络诊断",
                KShareApplication.getPackInfo(),
                Session.getCurrentAccount().uid,
                null,
                "api.netcheck.example",
                null,
                null,
                null,
                null,
                this,
                cmd);

        _netDiagnoService.setIfUseJNICTrace(true);
        // This activity is passed as the listener, so results arrive through OnNetDiagnoUpdated
        // and OnNetDiagnoFinished.
        _netDiagnoService.execute();
    }

    private void uploadResult(String result) {
        ULog.d(TAG, "uploadResult: " + result);
        try {
            PostFormBuilder builder = OkHttpUtils.post();
            // The uid is only sent for a non-anonymous account; an anonymous upload carries just
            // the log.
            if (!Session.getCurrentAccount().isAnonymous()) {
                builder.addParams("uid", Session.getCurrentAccount().uid);
            }
            // The log is Base64-encoded into the "info" form field.
            builder.addParams("info", Base64Util.getBase64String(result))
                    .url("http://www.netcheck.example/debug/detect.php?cmd=put").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toaster.showLongToast("提交失败");
                    // Both outcomes return to the start-button view so another diagnosis can be
                    // run.
                    initCheckView();
                }

                @Override
                public void onResponse(String response, int id) {
                    Toaster.showLongToast("提交成功");
                    initCheckView();
                }
            });
        } catch (Exception e) {

        }
    }
}
