/*
 * A settings screen lets the user pick a save-mic duration and start the game for room rid.
 * Arguments carry rid and a LiveGame.DataBM. The duration row opens SaveMicDurationActivity, and a
 * SaveMicEvent arriving on the main thread updates both the label and data.duration_text. Pressing
 * start sends a SaveMicData request and closes the host activity on success; for one error code it
 * asks for confirmation before retrying. The EventBus registration made in onCreateView lasts
 * until onDestroy.
 */
package cn.symetix.gallavia.room.savemic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.room.savemic.event.SaveMicEvent;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户自己设置保麦界面Fragment
 */

public class SaveMicSettingFragment extends BaseFragment {

    @BindView(com.kuaiyuhudong.djshow.R.id.head_title)
    public TextView head_title;

    @BindView(R.id.tv_savemic_time)
    public TextView tv_savemic_time;

    @BindView(R.id.btn_start)
    public Button btn_start;

    private String rid;

    private LiveGame.DataBM data;

    /**
     * The values travel in the argument Bundle rather than in fields, so they are restored when
     * the system recreates the fragment.
     */
    public static SaveMicSettingFragment getInstance(String rid, LiveGame.DataBM data) {
        Bundle b = new Bundle();
        b.putString("rid", rid);
        b.putSerializable("data", data);
        return (SaveMicSettingFragment) SaveMicSettingFragment.instantiate(KShareApplication.getInstance(),
                SaveMicSettingFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, rid and data both stay null: the screen shows an empty duration and
        // the request is sent with a null rid.
        if (args != null) {
            rid = args.getString("rid");
            data = (LiveGame.DataBM) args.getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_savemic_setting, null);
        ButterKnife.bind(this, view);
        // onCreateView can run again for the same instance when its view is rebuilt, but
        // unregistering happens only in onDestroy; the check stops a second register call, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        head_title.setText(R.string.save_mic_setting);
        // Clearing the text first means the label stays blank when no data was passed.
        tv_savemic_time.setText("");
        if (data != null) {
            tv_savemic_time.setText(data.duration_text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSavaMicDuration(SaveMicEvent event) {
        tv_savemic_time.setText(event.duration_text);
        // Writing the choice back into data means the next duration() launch passes the currently
        // selected text instead of the initial one.
        if (data != null) {
            data.duration_text = event.duration_text;
        }
    }

    @OnClick(R.id.rl_savemic_time)
    public void duration() {
        SaveMicDurationActivity.launch(getActivity(), rid, data);
    }

    @OnClick(R.id.btn_start)
    public void start() {
        // This local data shadows the field, so the listener and the retry below work on the
        // request object, not on the LiveGame.DataBM.
        final SaveMicData data = new SaveMicData();
        data.rid = rid;
        data.start();
        data.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                // The callback can arrive after the user has left, so finishing is skipped when
                // the activity is gone or already finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                //code == 538时需要用户确认后强制再次申请
                if (obj != null && obj.mErrobj != null && obj.mErrobj.mError == 538) {
                    ((MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getFragmentManager())
                            .setTitle(getResources().getString(R.string.tip))
                            .setMessage(obj.mErrobj.mErrorMsg)
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.ok)
                            .show())
                            .setISimpleDialogListener(new ISimpleDialogListener() {
                                @Override
                                public void onPositiveButtonClicked(int requestCode) {
                                    // The same request object is restarted with force set, so its
                                    // existing listener also handles the retry's result, including
                                    // another failure.
                                    data.force = "1";
                                    data.start();
                                }

                                @Override
                                public void onNegativeButtonClicked(int requestCode) {

                                }
                            });
                } else {
                    // Every other failure, including a null obj, only shows a toast and leaves the
                    // screen open.
                    KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                }
            }
        });
    }

    @OnClick(com.kuaiyuhudong.djshow.R.id.head_back)
    public void onBackClick() {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded registration in onCreateView, so the subscription spans the
        // whole fragment lifetime rather than each view.
        EventBus.getDefault().unregister(this);
    }
}
