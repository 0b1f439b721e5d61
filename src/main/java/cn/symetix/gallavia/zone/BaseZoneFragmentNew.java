package cn.symetix.gallavia.zone;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garretra.kshare.requestobjs.Account;

/**
 * Base of the user space pages. The account shown is given with setAccount and kept in the
 * fragment's arguments, so it comes back when the page is recreated. A page given no account
 * shows the current user.
 */
public class BaseZoneFragmentNew extends Fragment {

	private static final String ARG_ACCOUNT = "account";
	private static final String ARG_IN_ACTIVITY = "inActivity";

	protected Account account;
	/** The page fills a screen of its own (true) rather than a tab of the main screen. */
	protected boolean isInActivity = false;

	public void setAccount(Account account, boolean inActivity) {
		this.account = account;
		this.isInActivity = inActivity;
		// Once the state is saved, setArguments would throw. In that case the account lives only
		// in the fields and is lost if the page is recreated.
		if (!isStateSaved()) {
			// The existing arguments are reused, so their other entries stay.
			Bundle args = getArguments() != null ? getArguments() : new Bundle();
			args.putSerializable(ARG_ACCOUNT, account);
			args.putBoolean(ARG_IN_ACTIVITY, inActivity);
			setArguments(args);
		}
	}

	public Account getAccount() {
		return account;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// An account set directly takes precedence over the one in the arguments.
		if (account == null && args != null) {
			account = (Account) args.getSerializable(ARG_ACCOUNT);
			isInActivity = args.getBoolean(ARG_IN_ACTIVITY, false);
		}
		super.onCreate(savedInstanceState);
	}
}
