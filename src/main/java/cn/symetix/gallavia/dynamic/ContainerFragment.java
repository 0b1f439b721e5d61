/*
 * Hosts one child fragment in a FrameLayout and chooses it from the current account. A signed-in
 * user with a clubId gets MyFarmilyFragment for that club; a signed-in user without one, or an
 * anonymous user, gets FarmilyRoomFragment with its head hidden. For signed-in users the choice
 * waits until an account refresh finishes. onCreateView always makes the choice, and onResume
 * makes it once more when the static isfresh flag is true. Refresh, analytics and visibility calls
 * go to whichever child is current.
 */
package cn.symetix.gallavia.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.farmily.FarmilyRoomFragment;
import cn.symetix.gallavia.room.farmily.MyFarmilyFragment;
import cn.symetix.gallavia.room.livehall.BaseFragment;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ULog;

public class ContainerFragment extends BaseFragment {
    /**
     * The inflated container's id is set to this value, so the child transaction replaces into
     * this fragment's own view.
     */
    int fragmentContainerId = R.id.hot_frag;
    private static final String TAG= "Fragment4";
    private FrameLayout mContainer;
    private Fragment mFragment;
    /**
     * clubId of the last MyFarmilyFragment committed, reset to null after committing
     * FarmilyRoomFragment; used to avoid building the same club page again.
     */
    private String preCommitFragClubId;
    /**
     * 是否初始化界面
     */
    public static boolean isfresh=false;
    public static ContainerFragment newInstance() {
        ContainerFragment fragment = new ContainerFragment();
        return fragment;
    }

    private void commitFragment() {
        // The transaction begins now, but for signed-in users it is committed later inside the
        // refresh callback.
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if(!Session.getCurrentAccount().isAnonymous()) {
            Session.getCurrentAccount().refresh();
            Session.getCurrentAccount().setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj reqObj) {
                    super.onRequestFinished(reqObj);
                    try {
                        if (!TextUtils.isEmpty(Session.getCurrentAccount().clubId)) {
                            // Example: if the last commit was for club A and the refresh still
                            // reports A, nothing is replaced and the current child stays. If it
                            // reports B, a new MyFarmilyFragment for B replaces it.
                            if (preCommitFragClubId != null && Session.getCurrentAccount().clubId.equals(preCommitFragClubId))
                                return;
                            mFragment = MyFarmilyFragment.newInstance(false, Session.getCurrentAccount().clubId, true);
                            preCommitFragClubId = Session.getCurrentAccount().clubId;
                        } else {
                            mFragment = FarmilyRoomFragment.newInstance();
                            ((FarmilyRoomFragment) mFragment).isShowHead = false;
                            preCommitFragClubId = null;
                        }

                        ft.replace(ContainerFragment.this.fragmentContainerId, mFragment);
                        // commitAllowingStateLoss lets the replace go through even if the callback
                        // arrives after this fragment's state was saved.
                        ft.commitAllowingStateLoss();

                    } catch (Exception e) {
                    }

                }
            });
        }
        else{
            // Anonymous users skip the account refresh, and the room list is committed at once.
            mFragment = FarmilyRoomFragment.newInstance();
            ((FarmilyRoomFragment)mFragment).isShowHead=false;
            ft.replace(ContainerFragment.this.fragmentContainerId, mFragment);
            ft.commitAllowingStateLoss();
            preCommitFragClubId = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.out("fragment create:" + getClass().getSimpleName());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        mContainer = (FrameLayout) inflater.inflate(R.layout.fragment_container, container, false);
        mContainer.setId(fragmentContainerId);

        // Runs on every view creation. For a signed-in user whose clubId has not changed, the
        // callback returns early and commits nothing.
        commitFragment();

        return mContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isfresh is static, so all instances share one flag and the first instance to resume
        // clears it.
        if(isfresh) {
            commitFragment();
            isfresh =false;
        }
    }


    @Override
    public void refreshData() {
        // Only the two child types this class creates are forwarded. Until a child is chosen
        // mFragment is null, instanceof is false, and nothing happens.
        if (mFragment instanceof MyFarmilyFragment) {
            ((MyFarmilyFragment) mFragment).refreshData();
        } else if (mFragment instanceof FarmilyRoomFragment) {
            ((FarmilyRoomFragment) mFragment).refreshData();
        }
    }

    @Override
    public void startUmeng() {
        super.startUmeng();
        // The parent's analytics start runs first, then the child's; the end and event methods
        // below follow the same order.
        if (mFragment instanceof MyFarmilyFragment) {
            ((MyFarmilyFragment) mFragment).startUmeng();
        } else if (mFragment instanceof FarmilyRoomFragment) {
            ((FarmilyRoomFragment) mFragment).startUmeng();
        }
    }

    @Override
    public void endUmeng() {
        super.endUmeng();
        if (mFragment instanceof MyFarmilyFragment) {
            ((MyFarmilyFragment) mFragment).endUmeng();
        } else if (mFragment instanceof FarmilyRoomFragment) {
            ((FarmilyRoomFragment) mFragment).endUmeng();
        }
    }

    @Override
    public void startUmengEvent() {
        super.startUmengEvent();
        if (mFragment instanceof MyFarmilyFragment) {
            ((MyFarmilyFragment) mFragment).startUmengEvent();
        } else if (mFragment instanceof FarmilyRoomFragment) {
            ((FarmilyRoomFragment) mFragment).startUmengEvent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ULog.out("testllt.Container.setUserVisibleHint:" + isVisibleToUser);
        // Before the first child is chosen mFragment is null, so the hint is not passed on.
        if(mFragment != null){
            mFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
