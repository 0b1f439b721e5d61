/*
 * Shows a ranking screen as a grid with an optional header cell. The data comes from a
 * GuangChangList request that uses every cache policy. initView must run before initData, since
 * the request callback's refresh uses the grid, the header and the adapter. When the request
 * finishes, refresh fills the header from the first list's first item and the grid from the second
 * list. It then tells the adapter how many header rows to skip when it turns click positions into
 * items.
 */
package cn.symetix.gallavia.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.widget.GridViewWithHeaderAndFooter;

import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.GuangChangList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;

import java.util.ArrayList;
import java.util.List;

public class GuangChangActivity extends BaseFragmentActivity implements View.OnClickListener {

	private GridViewWithHeaderAndFooter gridView;
	private GuangChangAdapter adapter;
	private GuangChangList mGuangChangList;

	private View headerView;

	public static void launch(Context c) {
		c.startActivity(new Intent(c, GuangChangActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is assigned before super.onCreate, so the value is already set while the base
		// class's onCreate runs.
		this.isRegisterUpdateUIReceiver = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guangchang_view);
		initView();
		initData();
	}

	private void initView() {
		TextView header_title = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		header_title.setText(R.string.paihang);
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);

		adapter = new GuangChangAdapter(this);

		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.guangchang_page_grid);// 其实是GridView
		headerView = LayoutInflater.from(this).inflate(R.layout.guangchang_head, null);
		// The header height is taken from adapter.HEIGHT, which the adapter works out from the
		// screen width in its constructor. That is why the adapter is created first, so the header
		// matches the grid cells in height.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adapter.HEIGHT));
		gridView.addHeaderView(headerView);
	}

	private void initData() {
		// The request object is reused if initData runs again, so only one list object is
		// refreshed.
		if (mGuangChangList == null) {
			mGuangChangList = new GuangChangList(GuangChangList.GuangChangListType.GUANGCHANG_MAIN);
		}
		mGuangChangList.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj request) {
				// The callback acts only on GuangChangList results, so other request types
				// reaching this listener are ignored.
				if (request instanceof GuangChangList) {
					refresh();
				}
			}
		});
		mGuangChangList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		mGuangChangList.refresh();
	}

	/**
	 * With two or more lists, the first feeds the header and the second the grid. With exactly
	 * one, it goes to the grid and the header is removed. With none, the header is removed and
	 * the grid gets no items.
	 */
	private void refresh() {
		GuangChang myGuangChang, otherGuangChang;
		if (mGuangChangList.mGuangChangs.size() > 1) {
			myGuangChang = mGuangChangList.mGuangChangs.get(0);
			otherGuangChang = mGuangChangList.mGuangChangs.get(1);
		} else {
			myGuangChang = null;
			otherGuangChang = mGuangChangList.mGuangChangs.size() > 0 ? mGuangChangList.mGuangChangs.get(0) : null;
		}
		List<GuangChang.Item> items = new ArrayList<GuangChang.Item>();

		if (myGuangChang == null || myGuangChang.itemList.size() <= 0) {
			gridView.removeHeaderView(headerView);
		} else {
			adapter.adapterDate((TextView) headerView.findViewById(R.id.guangchang_item_text),
					(ImageView) headerView.findViewById(R.id.guangchang_item_image), myGuangChang.itemList.get(0));
			// The item is stored in the header's tag, so the click handler opens whichever item
			// the latest refresh bound.
			headerView.setTag(myGuangChang.itemList.get(0));

			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GuangChang.Item item = (GuangChang.Item) headerView.getTag();
					UIUtils.GuangChangItemEntry(headerView.getContext(), item, true);
				}
			});
		}

		if (otherGuangChang != null && otherGuangChang.itemList.size() > 0) {
			items.addAll(otherGuangChang.itemList);
		}

		// The offset is the header count after any removal above: 1 when the header is shown and 0
		// when it is removed. The adapter uses it to map grid positions to items.
		adapter.setOffset(gridView.getHeaderViewCount());
		// addItems clears the adapter before adding, so repeated refreshes replace the grid
		// contents instead of appending to them.
		adapter.addItems(items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			finish();
		}
	}

}
