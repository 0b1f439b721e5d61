/*
 * Activity that only runs the base class's onCreate and sets no content view of its own.
 */
package cn.symetix.gallavia.songstudio;

import android.os.Bundle;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

public class SearchSegmentActivity extends BaseFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
