package cn.symetix.gallavia.utils;

import android.content.Context;

import cn.symetix.gallavia.adapter.SimplePeopleHasRecentContactAdapter;
import cn.symetix.gallavia.share.UpdateRecentContactEvent;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.RecentContactUserSp;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Account;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Puts the stored recent contacts at the top of a user list, under a header row, with a second
 * header before the rest. Header rows are accounts whose uid is the placeholder uid; the list
 * adapters draw them as plain titles. Callers first call deleteRecentContactIfHas, so the
 * recent contacts and headers of an earlier call, and the fetched copies of recent contacts,
 * are gone and each user shows once.
 */
public class RecentContactUtil {

	/**
	 * Public so the adapters can tell header rows from users by this uid.
	 */
	public static final String PLACEHOLDER_UID = "user_list_placeholder";
	private static final String TITLE_RECENT = "最近联系人";
	private static final String TITLE_ALL = "全部联系人";

	/**
	 * The instance holds no state; it only groups the calls.
	 */
	private static RecentContactUtil instance;

	public static RecentContactUtil getInstance() {
		if (instance == null) {
			instance = new RecentContactUtil();
		}
		return instance;
	}

	public void addRecentContactUsersToAdapter(Context context, SimplePeopleHasRecentContactAdapter adapter) {
		if (adapter == null) {
			return;
		}
		// The adapter's own list is changed in place, then redrawn.
		addRecentContactUsersToAdapter(context, adapter.getList());
		adapter.notifyDataSetChanged();
	}

	public void addRecentContactUsersToAdapter(Context context, List<Account> list) {
		if (list == null) {
			return;
		}
		List<Account> recents = getRecentContacts(context);
		if (recents.isEmpty()) {
			// Posted even with no recent contacts, so screens that listen redraw after
			// deleteRecentContactIfHas has removed the old rows.
			EventBus.getDefault().post(new UpdateRecentContactEvent()); // the list changed: its screens redraw
			return;
		}
		List<Account> head = new ArrayList<Account>();
		head.add(placeholder(TITLE_RECENT));
		// Stored oldest first; shown newest first.
		for (int i = recents.size() - 1; i >= 0; i--) {
			head.add(recents.get(i));
		}
		// The second header appears only when other users follow.
		if (!list.isEmpty()) {
			head.add(placeholder(TITLE_ALL));
		}
		// Stored [A, B, C] with list [X] give [recent header, C, B, A, all header, X].
		list.addAll(0, head);
		EventBus.getDefault().post(new UpdateRecentContactEvent());
	}

	public void deleteRecentContactIfHas(SimplePeopleHasRecentContactAdapter adapter) {
		if (adapter == null) {
			return;
		}
		deleteRecentContactIfHas(adapter.getList());
	}

	/** Removes header rows and every entry whose uid is a stored recent contact. */
	public void deleteRecentContactIfHas(List<Account> list) {
		if (list == null) {
			return;
		}
		Set<String> recentUids = new HashSet<String>();
		// The application instance is used, so this works with only a list in hand.
		for (Account acc : getRecentContacts(KShareApplication.getInstance())) {
			recentUids.add(acc.uid);
		}
		for (Iterator<Account> it = list.iterator(); it.hasNext(); ) {
			Account acc = it.next();
			// Null entries are dropped as well.
			if (acc == null || PLACEHOLDER_UID.equals(acc.uid) || recentUids.contains(acc.uid)) {
				it.remove();
			}
		}
	}

	private List<Account> getRecentContacts(Context context) {
		RecentContactUserSp sp = ISp.BaseSp.getSp(context, RecentContactUserSp.class);
		if (sp == null) {
			return new ArrayList<Account>();
		}
		List<Account> accounts = sp.get();
		// No storage and nothing stored both give an empty list, so callers never get null.
		return accounts == null ? new ArrayList<Account>() : accounts;
	}

	private static Account placeholder(String title) {
		Account acc = new Account();
		acc.uid = PLACEHOLDER_UID;
		acc.setFullName(title);
		return acc;
	}
}
