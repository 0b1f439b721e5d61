/*
 * Hosts the vehicle screens for the account in the "account" extra. For the logged-in user's own
 * account, a three-page ViewPager backed by CarGiftFragmentAdapter is shown with a tab indicator.
 * For another account with a uid, the pager is hidden and a single CarHouseFragment is added into
 * user_car_content. launchToShop opens the own-account pager on the page named by the "tab" extra,
 * and shows a login prompt to anonymous users. hideFragments hides the CarHouseFragment and its
 * container within the caller's transaction.
 */
package cn.symetix.gallavia.room.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.KShareUtil;

public class CarGiftActivity extends BaseFragmentActivity{
    
    private ViewPager mPager;
    private CarGiftFragmentAdapter mAdapter;
    private FragmentManager fragmentManager;
    private CarHouseFragment mCarHouseFragment;
    private Account account;
    
    public static void launch(Context context,Account account){
	// With a null account no activity is started.
	if(account!=null){
	    Intent intent=new Intent(context,CarGiftActivity.class);
	    intent.putExtra("account", account);
	    context.startActivity(intent);
	}
    }
    
    public static void launchToShop(Context context){
	// Passes the current session account and tab 2, which initView uses to select the third pager
	// page.
	if(Session.getCurrentAccount().isAnonymous()){
	    KShareUtil.tipLoginDialog(context);
	}else{
	    Intent intent=new Intent(context,CarGiftActivity.class);
	    intent.putExtra("account", Session.getCurrentAccount());
	    intent.putExtra("tab",2);
	    context.startActivity(intent);
	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_attention_list_tabs);
	// Stored before initView, which begins its transaction from it.
	fragmentManager=getSupportFragmentManager();
	if(getIntent().getExtras()!=null){
	    account=(Account) getIntent().getExtras().getSerializable("account");
	}
	
	initView();
    }

    private void initView() {
	findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	
	// Own account gets the car title; anything else, including a missing uid, gets the garage title.
	if(account!=null && account.uid!=null && account.uid.equals(Session.getCurrentAccount().uid)){
	    ((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("座驾");
	}else{
	    ((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("车库");
	}
	    

	FragmentTransaction mFragmentTransaction=fragmentManager.beginTransaction();
	mAdapter = new CarGiftFragmentAdapter(getSupportFragmentManager(),account);
	
	if(account!=null && account.uid!=null && account.uid.equalsIgnoreCase(Session.getCurrentAccount().uid)){
	    hideFragments(mFragmentTransaction);
	    findViewById(R.id.user_car_content).setVisibility(View.GONE);
	    // Raising mCount from the adapter's default of 2 exposes the third page; it is set before
	    // setAdapter so the pager reads a count of 3.
	    mAdapter.mCount=3;
	    mPager = (ViewPager) findViewById(R.id.pager);
	    mPager.setAdapter(mAdapter);
	    TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
	    indicator.setViewPager(mPager);
	    mPager.setCurrentItem(0);
	}else if(account!=null && account.uid !=null){
	    findViewById(R.id.indicator).setVisibility(View.GONE);
	    findViewById(R.id.pager).setVisibility(View.GONE);
	    findViewById(R.id.user_car_content).setVisibility(View.VISIBLE);
	    
	    hideFragments(mFragmentTransaction);
	    // mCarHouseFragment is null on the first pass, so the fragment is created and added before
	    // show.
	    if(mCarHouseFragment==null){
		mCarHouseFragment=CarHouseFragment.newInstance(account);
		mFragmentTransaction.add(R.id.user_car_content, mCarHouseFragment);
	    }
	    mFragmentTransaction.show(mCarHouseFragment);
	    mFragmentTransaction.commit();
	}
	
	// The value is -1 when no tab extra was given, which leaves the pager on page 0; launchToShop
	// passes 2.
	int tab = getIntent().getIntExtra("tab", -1);
	if (tab >= 0) {
	    mPager.setCurrentItem(tab);
	}
	
    }
    
    
    /**
     * Does nothing until mCarHouseFragment exists; the hide takes effect only when the caller
     * commits the transaction.
     */
    public void hideFragments(FragmentTransaction mFragmentTransaction) {
	if (mCarHouseFragment != null) {
	    findViewById(R.id.user_car_content).setVisibility(View.GONE);
	    mFragmentTransaction.hide(mCarHouseFragment);
	}
   }
}
