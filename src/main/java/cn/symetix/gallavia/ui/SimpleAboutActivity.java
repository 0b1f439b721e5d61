/*
 * Shows a static about screen: launch starts it from any Context, onCreate inflates the layout,
 * and initView sets the header title and wires the back control, whose click finishes the
 * activity.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

public class SimpleAboutActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	public static void launch(Context context) {
		Intent intent = new Intent(context, SimpleAboutActivity.class);
		context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_simple_about);
	initView();
    }
	
    protected void initView() {
    	TextView mTitle;
    	View mHeadBack;
	// The header ids come from a separate R class, so the layout must contain that header or these
	// lookups return null and the calls below throw.
	mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
	mHeadBack = findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
	mTitle.setText(R.string.title_about);
	mHeadBack.setOnClickListener(this);
    }  
	
    @Override
    public void onClick(View v) {
	if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
	    finish();
	}
    }
	
}
