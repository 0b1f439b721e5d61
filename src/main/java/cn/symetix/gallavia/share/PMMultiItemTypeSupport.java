/*
 * Maps each account to a row type and its layout: the placeholder uid gets the holder layout, any
 * other account the normal one.
 */
package cn.symetix.gallavia.share;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.MultiItemTypeSupport;

import com.garretra.kshare.requestobjs.Account;

public class PMMultiItemTypeSupport implements MultiItemTypeSupport<Account> {

	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_HOLDER = 2;
	
	@Override
	public int getItemViewType(int position, Account obj) {
	
		// With the literal first, a null uid gives TYPE_NORMAL instead of throwing.
		if("user_list_placeholder".equals(obj.uid)){
			return TYPE_HOLDER;
		}
		
		return TYPE_NORMAL;
	}

	@Override
	public int getLayoutId(int itemType) {
		
		if(itemType == TYPE_HOLDER){
			return R.layout.layout_pm_account_holder;
		}
		
		return R.layout.layout_pm_account_rc;
	}

}
