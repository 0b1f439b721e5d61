/*
 * Shows two pages in a ViewPager, with two sets of header controls kept in step: a RadioGroup with
 * two buttons, and two text buttons that each have an underline view. Tapping either control for a
 * tab calls changeTabHead and then moves the pager; a swipe reaches changeTabHead through
 * onPageSelected. changeTabHead checks the radio button, selects the text, shows the underline and
 * enlarges the text of the chosen tab, and reverses all four for the other tab. onCreate has to
 * find every one of these views before its first call to changeTabHead(0), which sets the starting
 * state.
 */
package cn.symetix.gallavia.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

public class UserAllOrdersActivity extends BaseFragmentActivity {

    private ViewPager mPager;
    private RadioGroup groupHead;
    private OrdersFragmentAdapter mAdapter;
    private TextView headTitle;
    private TextView ordersListBtn, consumeListBtn;
    private View ordersListBtnBottom, consumeListBtnBottom;

    public static void launch(Activity activity){
        // The Intent carries no extras, so the screen always opens on the first tab.
        Intent intent = new Intent(activity, UserAllOrdersActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_v4);
        initHeadView();
        mAdapter = new OrdersFragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // The listener is a field initializer, so it is already set when onCreate runs.
        mPager.setOnPageChangeListener(mOnPageChangeListener);
        groupHead = (RadioGroup) findViewById(R.id.head_rb_group);
        ordersListBtn = (TextView) findViewById(R.id.btn_orders_list);
        ordersListBtnBottom = findViewById(R.id.btn_orders_list_bottom);
        ordersListBtnBottom.setVisibility(View.VISIBLE);
        consumeListBtnBottom = findViewById(R.id.btn_consume_list_bottom);
        ordersListBtn.setOnClickListener(mOnClickListener);
        // All four header controls share one click listener that switches on the view id.
        findViewById(R.id.head_rb_0).setOnClickListener(mOnClickListener);
        findViewById(R.id.head_rb_1).setOnClickListener(mOnClickListener);
        consumeListBtn = (TextView) findViewById(R.id.btn_consume_list);
        consumeListBtn.setOnClickListener(mOnClickListener);
        // Must come after groupHead, both text buttons and both underline views are found, because
        // it touches each of them.
        changeTabHead(0);
    }

    private void initHeadView() {
        headTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        headTitle.setText(R.string.pay_orders_title);
        findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this screen.
                UserAllOrdersActivity.this.finish();
            }
        });
    }

    private void changeTabHead(int position) {
        // Any position other than 0 selects the second tab, so 1 and 2 give the same state.
        if(0 == position) {
            ((RadioButton) groupHead.getChildAt(0)).setChecked(true);
            ((RadioButton) groupHead.getChildAt(1)).setChecked(false);
            ordersListBtn.setSelected(true);
            ordersListBtnBottom.setVisibility(View.VISIBLE);
            consumeListBtn.setSelected(false);
            consumeListBtnBottom.setVisibility(View.INVISIBLE);
            // getDimension returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled a
            // second time.
            ordersListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_large_medium_text_dp));
            consumeListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_medium_medium_text_dp));
        } else {
            ((RadioButton) groupHead.getChildAt(1)).setChecked(true);
            ((RadioButton) groupHead.getChildAt(0)).setChecked(false);
            ordersListBtn.setSelected(false);
            ordersListBtnBottom.setVisibility(View.INVISIBLE);
            consumeListBtn.setSelected(true);
            consumeListBtnBottom.setVisibility(View.VISIBLE);
            ordersListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_medium_medium_text_dp));
            consumeListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_large_medium_text_dp));
        }
    }

    /**
     * Only onPageSelected acts; ViewPager also calls it after setCurrentItem changes the page, so
     * a tap applies changeTabHead a second time with the same state.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            changeTabHead(position);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not listed here are ignored.
            switch (v.getId()) {
                case R.id.head_rb_0:
                case R.id.btn_orders_list: {
                    changeTabHead(0);
                    mPager.setCurrentItem(0);
                    break;
                }
                case R.id.head_rb_1:
                case R.id.btn_consume_list: {
                    changeTabHead(1);
                    mPager.setCurrentItem(1);
                    break;
                }
            }
        }
    };

    /**
     * These lifecycle methods only call super.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
