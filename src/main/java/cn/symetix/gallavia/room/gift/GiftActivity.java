/*
 * Hosts a tabbed ViewPager of gift-related pages for one account. launch passes the account as a
 * serializable extra. onCreate reads it back, gives it to GiftFragmentAdapter, and binds a
 * TabPageIndicator to the same pager so the tabs follow the pages. The header back button finishes
 * the activity.
 */
package cn.symetix.gallavia.room.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ULog;

public class GiftActivity extends BaseFragmentActivity implements View.OnClickListener {

    private GiftFragmentAdapter mAdapter;
    private ViewPager mPager;
    private TabPageIndicator indicator;
    private Account account;

    /**
     * When account is null, no activity is started. The "account" extra key must match the one
     * read in onCreate.
     */
    public static void launch(Context context, Account account) {
        if (account != null) {
            Intent intent = new Intent(context, GiftActivity.class);
            intent.putExtra("account", account);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zone_gift);
        findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        ((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.gift_history);
        // 接收打开本窗口的参数
        if (getIntent().getExtras() != null) {
            // Without extras, account stays null, and the adapter passes that null to every page
            // it creates.
            account = (Account) getIntent().getExtras().getSerializable("account");
        }

        mAdapter = new GiftFragmentAdapter(getSupportFragmentManager(), account);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // The page listener only logs the selected index.
        mPager.setOnPageChangeListener(mOnPageChangeListener);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            ULog.d(TAG, "onPageSelected ID = " + position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View view) {
        // The back button is the only click this handler acts on; the activity is registered only
        // on that view.
        if (view.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
            finish();
        }
    }

}
