/*
 * Lets the user pick a program title from a searchable list and returns it to the calling
 * activity. initData creates the program list and adapter, then requests the hot programs, and the
 * request listener fills the adapter with the full list. Each edit of the search box starts an
 * UpdateProgramListTask that filters that list off the main thread and replaces the adapter
 * contents when it finishes. Tapping a row sets the result and closes the screen.
 */
package cn.symetix.gallavia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleProgramList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

public class SimpleProgramListActivity extends BaseFragmentActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener {

	private final static String TAG = "SimpleProgramListActivity";

	/**
	 * This value is both the request code used at launch and the result code set in onItemClick,
	 * so callers must match resultCode against it too.
	 */
	public static final int requestCode = 108;
	private TextView mTitle;
	private View mHeadBack, headTitleView, ll_edit_layout;
	private ListView mListView;
	private EditText mSearchEdit;
	private SimpleProgramAdapter mProgramAdapter;
	private SimpleProgramList mProgramList;

	public static void launchActivityForResult(Activity activity) {
		Intent intent = new Intent(activity, SimpleProgramListActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firends_list_v3);
		initView();
		initData();
	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj req) {
			if (req instanceof SimpleProgramList) {
				SimpleProgramList list = (SimpleProgramList) req;
				// These checks pass only after initView and initData have run. The adapter is
				// refilled from the whole mProgramList, so search text typed before the result
				// arrives is not applied to it.
				if (ll_edit_layout != null && mProgramAdapter != null
						&& mProgramList != null) {
					mProgramAdapter.clearItem();
					mProgramAdapter.addItem(mProgramList.getList());
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj req) {

		}

		@Override
		public void onRequestCancel(RequestObj req) {

		}
	};

	private TextWatcher getTextWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke starts a fresh task with the trimmed box text. AsyncTask.execute
				// runs tasks one at a time in submission order, so the last keystroke's filter is
				// applied last.
				String key = mSearchEdit.getText().toString().trim();
				ULog.i(TAG, "key-search:" + key);
				key = (key == null) ? "" : key;
				new UpdateProgramListTask().execute(key);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
	}

	private class UpdateProgramListTask extends
			AsyncTask<String, Void, Void> {

		/**
		 * Set only when a filter ran; if the program list is missing or no key was passed,
		 * onPostExecute leaves the adapter untouched.
		 */
		private boolean mShow = false;
		// Each task fills its own list so a running filter never touches one being shown.
		private final SimpleProgramList mShowProgramList = new SimpleProgramList();

		@Override
		protected Void doInBackground(String... params) {
			mShow = false;
			if (mProgramList != null && params.length > 0) {
				String key = params[0];
				// An empty key shows every program. Otherwise a program is kept when its non-empty
				// title contains the key as a case-sensitive substring, e.g. key "an" keeps
				// "Dance" but not "DANCE".
				if (TextUtils.isEmpty(key)) {
					mShow = true;
					mShowProgramList.clear();
					mShowProgramList.getList().addAll(mProgramList.getList());
				} else {
					mShow = true;
					mShowProgramList.clear();
					for (SimpleProgramList.SimpleProgram item : mProgramList.getList()) {
						if (!TextUtils.isEmpty(item.title) && item.title.indexOf(key) > -1) {
							mShowProgramList.add(item);
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mShow) {
				mProgramAdapter.clearItem();
				mProgramAdapter.addItem(mShowProgramList.getList());
				mProgramAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	protected void initView() {
		mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mHeadBack = findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		mHeadBack.setOnClickListener(this);
		headTitleView = findViewById(R.id.head_title_linearLayout);
		headTitleView.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.firends_listview);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the soft keyboard, and returning false lets the list
				// still scroll and handle clicks.
				KShareUtil.hideSoftInputFromActivity(SimpleProgramListActivity.this);
				return false;
			}
		});

		// This screen shows the edit-style search row and the back header, and hides the other
		// search input.
		findViewById(R.id.ll_edit_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.search_input).setVisibility(View.GONE);
		findViewById(R.id.head_layout_back).setVisibility(View.VISIBLE);
		mSearchEdit = (EditText) findViewById(R.id.search_user_edit);
		mSearchEdit.setHint(R.string.search_program_hint);
		mSearchEdit.addTextChangedListener(getTextWatcher());
		// The request listener skips its update while this is still null.
		ll_edit_layout = findViewById(R.id.ll_edit_layout);
	}

	protected void initData() {
		// The listener and adapter are set before getHotProgram, so the completion callback finds
		// both in place.
		mProgramList = new SimpleProgramList();
		mTitle.setText("参与活动");
		mProgramList.setListener(requestListen);
		mProgramAdapter = new SimpleProgramAdapter(this);
		mListView.setAdapter(mProgramAdapter);
		mListView.setOnItemClickListener(this);
		mProgramList.getHotProgram();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			finish();
		}
	}

	protected int preContentView() {
		return R.layout.frag_simplebanzou_list_v3;
	}

	private class SimpleProgramAdapter extends
			ArrayListAdapter<SimpleProgramList.SimpleProgram> {

		public SimpleProgramAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SimpleProgramList.SimpleProgram item = (SimpleProgramList.SimpleProgram) getItem(position);
			ViewHolder holder = null;
			// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.simple_program_item,
						null);
				holder = createHolder(convertView);
				convertView.setTag(holder);
			}
			holder.item.setText(item.title);
			return convertView;
		}

		private ViewHolder createHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.item = (TextView) convertView.findViewById(R.id.textItem);
			return holder;
		}

		class ViewHolder {
			TextView item;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ULog.d(TAG, "POSITION:" + position + ",id:" + id);
		// position indexes the adapter directly, and the adapter holds the currently filtered
		// programs, so the title returned is the one shown in the tapped row.
		SimpleProgramList.SimpleProgram item = (SimpleProgramList.SimpleProgram) mProgramAdapter.getItem(position);
		Intent data = new Intent();
		data.putExtra("title", item.title);
		setResult(requestCode, data);
		finish();
	}

	private String[] items = null;
}
