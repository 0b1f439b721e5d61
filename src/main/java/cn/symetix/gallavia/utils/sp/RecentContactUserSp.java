/*
 * Persists the current account's recent contacts as one delimited string, in a file named after
 * the signed-in uid, so each account keeps its own list. put encodes each Account as uid, full
 * name and face joined by "%splitter%", with entries joined by commas, and get rebuilds fresh
 * Account objects from that string. recorder refreshes an Account; when its request finishes, the
 * listener reads the stored list, drops any entry with the same uid, trims it, appends the new
 * entry and writes the list back. remove reads the list, filters it by uid and rewrites it the
 * same way.
 */
package cn.symetix.gallavia.utils.sp;

import android.text.TextUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentContactUserSp extends ISp.BaseSp<List<Account>> {
    
    public static String KEY_LAST_RECENT_USER_ID = "lastWeiboId";
    
    String mKey = "recent_contact_user";
	
    @Override
    public String file() {
        // The file name is built from Session.getCurrentAccount().uid, so a current account is
        // needed whenever this store is read or written.
        return mKey + "_" + Session.getCurrentAccount().uid;
    }
    
    @Override
    public void put(List<Account> data) {
        // Null or empty input stores an empty string, which get reads back as an empty list.
        if (data == null || data.size() == 0) {
            mSp.edit().putString(mKey, "").apply();
            return;
        }
        
        StringBuffer sb = new StringBuffer();
        for (Account acc : data) {
            sb.append(acc.uid);
            sb.append("%splitter%");
            sb.append(acc.getFullName());
            sb.append("%splitter%");
            sb.append(acc.getFace());
            sb.append(",");
        }
        // Drops the comma after the last entry; data is non-empty here, so at least one character
        // exists to delete.
        sb.deleteCharAt(sb.length() - 1);
        mSp.edit().putString(mKey, sb.toString()).apply();
        
        ULog.out("recentContact.put------------------------------");
        ULog.out("recentContact.put.value:" + sb.toString());
        ULog.out("recentContact.put.account_size:" + data.size());
    }
    
    @Override
    public List<Account> get() {
        String data = mSp.getString(mKey, "");
        if(TextUtils.isEmpty(data))
        	return new ArrayList<Account>();
        
        String values[] = data.split(",");
        List<Account> accounts = new ArrayList<Account>();
        for (String value : values) {
            String fullValues[] = value.split("%splitter%");
            // Entries that do not split into exactly three parts are skipped rather than failing
            // the whole read.
            if(fullValues.length == 3) {
                Account acc = new Account();
                acc.uid = fullValues[0];
                acc.setFullName(fullValues[1]);
                acc.setFace(fullValues[2]);
                accounts.add(acc);
            }
        }
        
        ULog.out("recentContact.get------------------------------");
        ULog.out("recentContact.get.value:" + data);
        ULog.out("recentContact.get.account_size:" + accounts.size());
        
        return accounts;
    }
    
    public void recorder(final String uid) {
        ULog.out("recentContact.recorder:" + uid);
        final Account acc = new Account();
        acc.uid = uid;
        acc.refresh();
        acc.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // Reads storage at callback time, so entries written while the refresh was in
                // flight are kept.
                List<Account> accs = RecentContactUserSp.this.get();
                
                for (Iterator<Account> it = accs.iterator(); it.hasNext();) {
                    Account a = it.next();
                    if(a.uid.equals(uid)) {
                        ULog.out("recentContact.recorder.删除重复uid:" + uid);
                        it.remove();
                    }
                }
                // New entries are appended, so index 0 is the oldest; trimming to 10 before the
                // add leaves at most 11, e.g. 12 stored become 10, then 11 after the add.
                while (accs.size() > 10) {
                    accs.remove(0);
                    ULog.out("recentContact.recorder.大于10移除一个！");
                }
                
                accs.add(acc);
                RecentContactUserSp.this.put(accs);
            }
        });
    }
	
	/**
	 * The argument is treated as a uid; an empty one returns without touching storage, otherwise
	 * every matching entry is removed and the list is rewritten even when nothing matched.
	 */
	@Override
    public void remove(String type) {
        ULog.out("recentContact.remove:" + type);
        if(TextUtils.isEmpty(type))
        	return;
        List<Account> accs = get();
        if(accs != null && accs.size() > 0) {
        	for (Iterator<Account> it = accs.iterator(); it.hasNext();) {
        		Account a = it.next();
        		if(a.uid.equals(type)) {
        			it.remove();
        		}
        	}
        }
        put(accs);
    }
}
