/*
 * Base fragment that shows a login prompt banner to anonymous users. The banner is a view owned by
 * the activity. It is found in onCreate and again in onResume, in case it was not there yet.
 * Tapping the banner opens the login dialog, and its close button hides it for the rest of this
 * fragment instance's life.
 */
package cn.symetix.gallavia.main;

import android.os.Bundle;
import android.view.View;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.BaseFragment;

import com.garretra.kshare.Session;
import com.garretra.kshare.utils.KShareUtil;

public class BaseCheckLoginFragment extends BaseFragment {
    public View tv_no_login;
    public boolean hasClosed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The banner belongs to the activity layout, not to this fragment's view, so it may not
        // exist yet when onCreate runs.
        if (tv_no_login == null) {
            tv_no_login = getActivity().findViewById(R.id.to_login_view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lookup is retried here because onCreate can run before the activity has the banner
        // in its layout.
        if (tv_no_login == null) {
            tv_no_login = getActivity().findViewById(R.id.to_login_view);
        }
        // Once the user closes the banner, hasClosed keeps it hidden on later resumes of this same
        // fragment.
        if (tv_no_login != null && !hasClosed) {
            if (Session.getCurrentAccount().isAnonymous()) {
                tv_no_login.setVisibility(View.VISIBLE);
                tv_no_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subclass's simple name is passed, so the login dialog can tell which
                        // screen asked for it.
                        KShareUtil.tipLoginDialog(getActivity(), BaseCheckLoginFragment.this.getClass().getSimpleName());
                    }
                });
                tv_no_login.findViewById(R.id.to_login_close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_no_login.setVisibility(View.GONE);
                        hasClosed = true;
                    }
                });
            } else {
                // For a signed-in account the banner is hidden on every resume.
                tv_no_login.setVisibility(View.GONE);
            }
        }
    }
}
