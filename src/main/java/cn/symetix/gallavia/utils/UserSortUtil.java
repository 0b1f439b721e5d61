/*
 * Merges user groups from a RoomUserList into a caller-owned User list, adding a user only if no
 * entry with the same mUid is already present. Because earlier additions win, the order of calls
 * decides which group a shared user is kept under. The private sort helpers copy the list to an
 * array, sort it, and write the result back into the same list.
 */
package cn.symetix.gallavia.utils;

import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class UserSortUtil {
	public static final boolean CLIENT_SORT = false;

	// 根据在线状态和级别排序
	private static void sortByLevelAndStatus(List<User> users) {
		User[] array = list2arr(users);
		Arrays.sort(array, new Comparator<User>() {
			@Override
			public int compare(User u1, User u2) {
				if (u1.onLine)
					return 0;
				else
					return 1;
			}
		});
		Arrays.sort(array, new Comparator<User>() {
			@Override
			public int compare(User u1, User u2) {
				if (u1.onLine != u2.onLine)
					return 0;
				else if (u1.mLevel > u2.mLevel)
					return -1;
				else if (u1.mLevel == u2.mLevel)
					return 0;
				else
					return 1;
			}
		});

		// Writing back into the same list object lets callers holding that reference see the new
		// order.
		users.clear();
		users.addAll(Arrays.asList(array));
	}

	// 根据财富等级排序
	private static void sortByPeerageLevel(List<User> users) {
		User[] array = list2arr(users);

		// Sorts by fortune_level, highest first. Arrays.sort on objects is stable, so equal levels
		// keep their order, e.g. levels 3a,5,3b become 5,3a,3b.
		Arrays.sort(array, new Comparator<User>() {
			@Override
			public int compare(User u1, User u2) {
				if (u1.getExtension().fortune_level > u2.getExtension().fortune_level)
					return -1;
				else if (u1.getExtension().fortune_level == u2.getExtension().fortune_level)
					return 0;
				else
					return 1;
			}
		});

		users.clear();
		users.addAll(Arrays.asList(array));
	}

	// 为了方便Arrays排序数组
	private static User[] list2arr(List<User> users) {
		User[] ret = new User[users.size()];
		for (int i = 0; i < users.size(); i++) {
			ret[i] = users.get(i);
		}
		return ret;
	}

	// 获取除去房主和管理员的用户
	private static List<User> getUsersWithoutOwnerAndAdmin(List<User> users) {
		List<User> normalUsers = new ArrayList<User>();
		for (User u : users) {
			if (!u.isOwner && !u.isVice) {
				normalUsers.add(u);
			}
		}

		return normalUsers;
	}

	// 判断用户名单中是否存在某个用户
	private static boolean isExsit(List<User> users, String uid) {
		// A null list counts as not containing the uid. Every entry needs a non-null mUid, because
		// equals is called on it.
		for (int i = 0; users != null && i < users.size(); i++) {
			if (users.get(i).mUid.equals(uid)) {
				return true;
			}
		}
		return false;
	}

	// 向用户名单中添加一个用户
	private static void addDistinct(List<User> source, User user) {
		List<User> users = new ArrayList<User>();
		users.add(user);
		addDistinct(source, users);
	}

	// 向用户名单中添加一些用户
	private static void addDistinct(List<User> source, List<User> users) {
		// Null or empty input is a no-op, and null entries are skipped. Each add is checked
		// against the growing source, so duplicates inside one batch are filtered too.
		if (users == null || users.size() == 0)
			return;
		for (User u : users) {
			if (u == null)
				continue;

			boolean isExsit = isExsit(source, u.mUid);
			ULog.out("adduser:isExsit=" + isExsit + ",user=" + u.mNickname + ",uid=" + u.mUid);
			if (!isExsit)
				source.add(u);
		}
	}

	// 向用户名单顺序添加房主、管理员和普通用户
	public static void addToAllUser(List<User> source, RoomUserList ulist) {
		// The owner is marked isAdmin on the shared object before being added, then admins, then
		// ordinary users are added. A uid appearing in several groups keeps the first position it
		// got.
		if (ulist.mOwner != null) {
			ulist.mOwner.isAdmin = true;
			addDistinct(source, ulist.mOwner);
		}
		addDistinct(source, ulist.mAdminUserList);
		addDistinct(source, ulist.mUserList);
	}

	// 向用户名单添加管理员
	public static void addAmin(List<User> list, RoomUserList ulist) {
		// A null target list is ignored here.
		if (list != null) {
			addDistinct(list, ulist.mAdminUserList);
		}
	}

	// 向用户名单添加爵位用户
	public static void addToPeerage(List<User> source, RoomUserList ulist) {
		addDistinct(source, ulist.mPeerageUserList);
	}

	// 向用户名单添加贵宾用户
	public static void addToGuibin(List<User> source, RoomUserList ulist) {
		addDistinct(source, ulist.mVipUserList);
	}

	// 向用户名单添加普通用户
	public static void addToFriend(List<User> source, RoomUserList ulist) {
		addDistinct(source, ulist.mUserList);
	}
}
