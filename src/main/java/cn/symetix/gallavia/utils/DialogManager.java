/*
 * Builds and shows choice dialogs anchored at the bottom of the screen, either as icon grids of
 * four cells per row or as grouped lists with rounded rows, and reports the chosen item's index
 * and name, or a cancel, through one OnClickListener. Each public show method first calls
 * showCustomerDialog, which inflates a container layout into a themed Dialog and shows it at once.
 * The method then sizes the window and fills the container with views from createGridView,
 * createNoCancelGridView or createListView. Item views carry their ItemInfo so that a click can be
 * mapped back to it, and wrapper listeners dismiss the dialog around the caller's callback. All
 * show methods return null for a null or empty item list.
 */
package cn.symetix.gallavia.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialogManager {
	/**
	 * Created lazily by getInstance on first use; it holds no state, so the instance only serves
	 * to reach showCustomerDialog.
	 */
	private static DialogManager manager;
	private DialogManager(){}
	
	public static DialogManager getInstance(){
		if(manager == null){
			manager = new DialogManager();
		}
		return manager;
	}
	
	/**
	 * Pairs the shown Dialog with its inflated root view, so callers can look up child views or
	 * dismiss the dialog later.
	 */
	public static class DialogInfo{
		public Dialog dialog;
		public View contentView;
		public DialogInfo(Dialog dialog, View contentView){
			this.dialog = dialog;
			this.contentView = contentView;
		}
	}
	
    /**
     * Inflates layoutId without a parent, sets it as the dialog content and shows the dialog
     * before returning, so callers size the window and add children after the dialog is already
     * visible.
     */
    private DialogInfo showCustomerDialog(Context context, int layoutId, int theme) {
    	Dialog dialog = new Dialog(context, theme);
        View content = View.inflate(context, layoutId, null);
        dialog.setContentView(content);
        dialog.show();
        return new DialogInfo(dialog,content);
    }
	
	/**
	 * Describes one selectable entry; index is what the callbacks report back, not the entry's
	 * position, so entries can be reordered or split into groups and still be identified.
	 */
	public static class ItemInfo{
		public String name;
		public int index;
		/**
		 * Drawable resource ids; 0 means no icon in list rows, and grid cells skip any entry whose
		 * iconLeft is 0 or below.
		 */
		public int iconLeft;
		public int iconRight;
		/**
		 * Badge count; only values above 0 are shown, in both grid cells and list rows.
		 */
		public int notifyNum = 0;
		public int color;
		/**
		 * Marks color as explicit, because 0 is itself a valid colour value; list rows use color
		 * only when this is true and otherwise use the theme's normal text colour.
		 */
		public boolean setColor = false;

		public ItemInfo(int index, String name){
			this.index = index;
			this.name = name;
		}
		
		public ItemInfo(int index, String name, int iconLeft){
			this.index = index;
			this.name = name;
			this.iconLeft = iconLeft;
		}
		
		public ItemInfo(int index, String name, int iconLeft, int iconRight){
			this.index = index;
			this.name = name;
			this.iconLeft = iconLeft;
			this.iconRight = iconRight;
		}
		
		public ItemInfo(int index, String name, int iconLeft, int iconRight, int color){
			this.index = index;
			this.name = name;
			this.iconLeft = iconLeft;
			this.iconRight = iconRight;
			this.color = color;
			this.setColor = true;
		}
		
		/**
		 * Name comes first here, which keeps this signature distinct from ItemInfo(int, String,
		 * int), the constructor that sets iconLeft instead.
		 */
		public ItemInfo(String name, int index, int notifyNum){
			this.name = name;
			this.index = index;
			this.notifyNum = notifyNum;
		}
		
		
		/**
		 * The setters return this so that calls can be chained after a constructor.
		 */
		public ItemInfo setNotifyNum(int notification){
			this.notifyNum = notification;
			return this;
		}
		
		public ItemInfo setIconLeft(int icon){
			this.iconLeft = icon;
			return this;
		}
		
		public ItemInfo setIconRight(int icon){
			this.iconRight = icon;
			return this;
		}
		
		public ItemInfo setColor(int color){
			this.color = color;
			this.setColor = true;
			return this;
		}
	}
	
	/**
	 * Caller's callback: onItemClick receives ItemInfo.index and name, and onCancel fires for the
	 * cancel button or when the dialog itself is cancelled.
	 */
	public interface OnClickListener{
		void onItemClick(int index, String name);
		void onCancel();
	}
	
	
	/**
	 * Number of cells per grid row; GridView.init uses it to count rows.
	 */
	private static final int lineNum = 4;
	/**
	 * Shows several icon grids stacked in a scroll view above a fixed cancel button, one grid per
	 * inner list, each grid without its own cancel button and without reversal; grideViewHeight is
	 * the caller's pixel height for the grids and sets the window height.
	 */
	public static DialogInfo showGroupGridDialog(Context activity, 
			List<List<ItemInfo>> itemInfos,
			final OnClickListener onClicklistener, 
			int grideViewHeight){
		 if(itemInfos != null && itemInfos.size() > 0){
				DialogInfo dialogInfo = getInstance().showCustomerDialog(activity, R.layout.dialog_choose_group_scrollview_container, R.style.MyDialogStyleBottom);
				final DialogInfo info = dialogInfo;
				dialogInfo.dialog.setCancelable(true);
				if(dialogInfo.dialog.getWindow() != null){
					// 底部居中显示
					dialogInfo.dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER);
					WindowManager.LayoutParams lp = dialogInfo.dialog.getWindow().getAttributes();
					lp.width = DisplayUtils.getDisplayWidth(activity);
					// Window height is the grids plus 54dp for the cancel button, capped at 382dp
					// once the grids pass 328dp, after which the scroll view scrolls. Example:
					// grids of 200dp give 254dp, and grids of 400dp give 382dp.
					if(grideViewHeight > UIUtil.getInstance().dp2px(328)){
						lp.height = UIUtil.getInstance().dp2px(382);
					}else{
						lp.height = UIUtil.getInstance().dp2px(54) + grideViewHeight;
					}
					ULog.d("TAG","group grid height: "+grideViewHeight+"; "+lp.height + "; max: "+(UIUtil.getInstance().dp2px(382)));
					dialogInfo.dialog.getWindow().setAttributes(lp);
					dialogInfo.dialog.setCanceledOnTouchOutside(true);

					LinearLayout totallayout = new LinearLayout(activity);
					totallayout.setOrientation(LinearLayout.VERTICAL);
					ScrollView view = (ScrollView)(dialogInfo.contentView.findViewById(R.id.scrollview));
					// The theme picks the container background: wb_ resources for the light theme,
					// bb_ for the dark one.
					if(ThemeUtils.getInstance().isLightTheme()){
						dialogInfo.contentView.setBackgroundResource(R.color.wb_dialog_background);
					}else{
						dialogInfo.contentView.setBackgroundResource(R.color.bb_dialog_background);
					}
					 // All grids go into one vertical LinearLayout because a ScrollView holds a
					 // single child.
					 view.addView(totallayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
					 WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					
					Button btn_cancel = (Button)dialogInfo.contentView.findViewById(R.id.cancel_btn);
					btn_cancel.setTextColor(AttrsUtils.getValueOfColorAttrDefault(activity, R.attr.bb_text_dark_light_color, R.color.bb_text_dark_light));;
					btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.bb_medium_medium_text_dp));;
					btn_cancel.setText(R.string.cancel);
					ViewGroup.LayoutParams btnlp = btn_cancel.getLayoutParams();
					// Button height matches the 54dp reserved for it in the window height above.
					btnlp.height  = CommonUtil.dipToPixel(54);
					btn_cancel.setLayoutParams(btnlp);
					// Cancel dismisses the dialog first and then calls the caller's onCancel.
					RxViewUtils.throttleClick(btn_cancel,view1 -> {
						info.dialog.dismiss();
						onClicklistener.onCancel();
					});
					for (List<DialogManager.ItemInfo> itemInfos2 : itemInfos) {
						// Every wrapper shares the captured info; for a pick it calls the caller
						// before dismissing, and for a cancel it dismisses before notifying.
						totallayout.addView(createNoCancelGridView(activity, itemInfos2, new OnClickListener() {
							
							@Override
							public void onItemClick(int index, String msg) {
								onClicklistener.onItemClick(index,msg);
								info.dialog.dismiss();
							}
							
							@Override
							public void onCancel() {
								info.dialog.dismiss();
								onClicklistener.onCancel();
							}
						}, info),params);
					}
				}
				// Returned even when getWindow() was null, in which case nothing was added to the
				// container.
				return dialogInfo;
		 }
		  return null;
	}
	
	/**
	 * Shows a single icon grid with its own cancel button and reversed layout, screen-wide at the
	 * bottom; GridView.setData reverses the caller's list in place.
	 */
	public static DialogInfo showGridDialog(Context activity, 
			List<ItemInfo> itemInfos, final OnClickListener onClicklistener){
		 if(itemInfos != null && itemInfos.size() > 0){
				DialogInfo dialogInfo = getInstance().showCustomerDialog(activity, R.layout.dialog_choose_group_container, R.style.MyDialogStyleBottom);
				final DialogInfo info = dialogInfo;
				dialogInfo.dialog.setCancelable(true);
				if(dialogInfo.dialog.getWindow() != null){
					// 底部居中显示
					dialogInfo.dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER);
					WindowManager.LayoutParams lp = dialogInfo.dialog.getWindow().getAttributes();
					lp.width = DisplayUtils.getDisplayWidth(activity);
					dialogInfo.dialog.getWindow().setAttributes(lp);
					dialogInfo.dialog.setCanceledOnTouchOutside(true);

					// Pick reaches the caller before dismiss; cancel dismisses before notifying.
					GridView gv = createGridView(activity, itemInfos, new OnClickListener() {
						
						@Override
						public void onItemClick(int index, String msg) {
							onClicklistener.onItemClick(index,msg);
							info.dialog.dismiss();
						}
						
						@Override
						public void onCancel() {
							info.dialog.dismiss();
							onClicklistener.onCancel();
						}
					}, info);
					
					LinearLayout view = (LinearLayout) dialogInfo.contentView;
					 // The window attributes lp double as the grid's layout params, which gives it
					 // the screen width.
					 view.addView(gv, lp);
				}
				return dialogInfo;
		 }
		  return null;
	}
	
	/**
	 * Shows one list per inner list, each followed by a 7dp spacer, in a window 20dp narrower than
	 * the screen; unlike the other show methods it uses MyDialogStyle and does not check
	 * getWindow() for null.
	 */
	public static DialogInfo showSelectGroupsDialog(Context activity, 
			List<List<ItemInfo>> itemInfos,
			int alignType,
			final OnClickListener onClicklistener){
		 if(itemInfos != null && itemInfos.size() > 0){
			 DialogInfo dialogInfo = getInstance().showCustomerDialog(activity, R.layout.dialog_choose_group_container, R.style.MyDialogStyle);
			 final DialogInfo info = dialogInfo;
			 dialogInfo.dialog.setCancelable(true);

			 // 底部居中显示
			 dialogInfo.dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER);
			 WindowManager.LayoutParams lp = dialogInfo.dialog.getWindow().getAttributes();
			 lp.width = DisplayUtils.getDisplayWidth(activity) - DisplayUtils.dip2px(activity,20);
			 dialogInfo.dialog.getWindow().setAttributes(lp);
			 dialogInfo.dialog.setCanceledOnTouchOutside(true);

			 // Every group shares onClicklistener, and a spacer follows each group, the last one
			 // included.
			 for (List<ItemInfo> itemInfo : itemInfos) {
				 ListView dialogListView = createListView(activity, itemInfo, alignType, onClicklistener, info);
					LinearLayout view = (LinearLayout) dialogInfo.contentView;
					view.addView(dialogListView);
					view.addView(createSpaceView(activity));
			}
			return dialogInfo;
		 }
		return null;
	}
	
	/**
	 * Like showSelectGroupsDialog, but takes one flat list and splits it into groups at null
	 * entries; it uses the bottom style, and a tap outside cancels.
	 */
	public static DialogManager.DialogInfo showSelectGroupDialog(Context activity, List<ItemInfo> itemInfos
			, int alignType, OnClickListener onClicklistener){
		 if(itemInfos != null && itemInfos.size() > 0){
			 DialogManager.DialogInfo dialogInfo = DialogManager.getInstance().showCustomerDialog(activity, R.layout.dialog_choose_group_container, R.style.MyDialogStyleBottom);
			 final DialogManager.DialogInfo info = dialogInfo;
			 dialogInfo.dialog.setCancelable(true);

			 if(dialogInfo.dialog.getWindow() != null){
				// 底部居中显示
				 dialogInfo.dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER);
				 WindowManager.LayoutParams lp = dialogInfo.dialog.getWindow().getAttributes();
				 lp.width = DisplayUtils.getDisplayWidth(activity) - DisplayUtils.dip2px(activity,20);
				 dialogInfo.dialog.getWindow().setAttributes(lp);
				 dialogInfo.dialog.setCanceledOnTouchOutside(true);
			}
		
			 // null 项作为分组分隔符
			 List<List<ItemInfo>> groupItems = new ArrayList<List<ItemInfo>>();
			 List<ItemInfo> nowItems = new ArrayList<ItemInfo>();
			 groupItems.add(nowItems);
			 for(int i = 0; i < itemInfos.size(); i++){
				 ItemInfo item = itemInfos.get(i);
				 
				 if(item == null){
					 nowItems = new ArrayList<DialogManager.ItemInfo>();
					 groupItems.add(nowItems);
					 continue;
				 }
				 // Each non-null item is appended to the newest group, meaning the one opened by
				 // the last null or the one created before the loop.
				 nowItems = groupItems.get(groupItems.size() - 1);
				 nowItems.add(item);
			 }
			 ULog.out(groupItems);
			 
			for (List<ItemInfo> itemInfo : groupItems) {
				 ListView dialogListView = createListView(activity, itemInfo, alignType, onClicklistener, info);
					LinearLayout view = (LinearLayout) dialogInfo.contentView;
					view.addView(dialogListView);
					view.addView(createSpaceView(activity));
			}
			return dialogInfo;
		 }
		return null;
	}
	
	/**
	 * Icon grid of four cells per row, followed by a divider and optionally a cancel button.
	 * setData must be called once to build its children, because init only adds views and never
	 * clears old ones.
	 */
	private static class GridView extends LinearLayout implements View.OnClickListener{

		private List<ItemInfo> itemInfos ;
		private int iconWidth;
		private DialogManager.OnClickListener callback;
		/**
		 * Both stay true with the two-argument constructor, which createGridView uses;
		 * createNoCancelGridView passes false for both.
		 */
		private boolean hasCancel = true, hasReverse = true;
		public GridView(Context context, DialogManager.OnClickListener callback) {
			super(context);
			this.callback = callback;
		}
		public GridView(Context context, DialogManager.OnClickListener callback, boolean hasCancel,boolean hasReverse) {
			super(context);
			this.callback = callback;
			this.hasCancel = hasCancel;
			this.hasReverse = hasReverse;
		}
		/**
		 * Keeps the caller's list, not a copy, and reverses it in place when hasReverse is set, so
		 * the caller sees the new order afterwards.
		 */
		public void setData(List<ItemInfo> info){
			this.itemInfos = info;
			if(hasReverse){
				Collections.reverse(this.itemInfos);
			}
			init();
		}
		
		/**
		 * Views tagged with an ItemInfo are grid cells and report its index and name; any other
		 * view, meaning the untagged cancel button, reports a cancel.
		 */
		@Override
		public void onClick(View v) {
			if(callback != null && v.getTag() != null && v.getTag() instanceof DialogManager.ItemInfo){
				DialogManager.ItemInfo info = (DialogManager.ItemInfo) v.getTag();
				callback.onItemClick(info.index, info.name);
			}else{
				if(callback != null){
					callback.onCancel();//取消
				}
			}
		}
		
		
		private void init(){
			int margin = CommonUtil.dipToPixel(10);
			 int top = UIUtil.getInstance().dp2px(16);
			 iconWidth =( getResources().getDisplayMetrics().widthPixels - 2* margin)/ lineNum - margin * 4;
			 this.setOrientation(VERTICAL);
			 // The row count is length divided by lineNum, rounded up: 5 items give 1 full row
			 // plus 1 for the remainder, so 2 rows.
			 int length =itemInfos == null ? 0 : itemInfos.size();
			 int line = length / lineNum;
			 if(length % lineNum > 0){
				 line++;
			 }
			 
			 // Unreversed layout: rows run top to bottom and cells left to right. Slots past the
			 // end are filled with empty weighted views, while a null item or one with iconLeft of
			 // 0 or less is skipped without a filler.
			 if(!hasReverse){
				 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				 params.setMargins(0, top, 0, 0);
				 params.weight = 1;
				 // The inner loop uses 4 directly, the same value as lineNum, to map a row and
				 // column to a list index.
				 for(int row = 0; row < line; row++){
					 LinearLayout layout = new LinearLayout(getContext());
					 layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
					 this.addView(layout);
					 for(int i=0; i< 4; i++){
						 int index = row*4 + i;
						 if(index < length ){
							 if(itemInfos.get(index) == null  || itemInfos.get(index).iconLeft <= 0){
								 continue;
							 }
							 LinearLayout view = getView(index,getContext());
							 view.setTag(itemInfos.get(index));
							 view.setOnClickListener(this);
							 view.setLayoutParams(params);
							 layout.addView(view);
						 }else{
							 LinearLayout layout1 = new LinearLayout(getContext());
							 layout1.setLayoutParams(params);
							 layout.addView(layout1);
						 }
					 }
				 }
			 }else{
				 // Reversed layout, applied to the list that setData has already reversed: rows
				 // are added from last to first and cells right to left, which restores the
				 // caller's order with the short row on top. Example: the caller's [A,B,C,D,E]
				 // becomes [E,D,C,B,A]; row 1 shows A, then row 0 shows B, C, D, E.
				 for(int row = line - 1; row >= 0; row--){
					 LinearLayout layout = new LinearLayout(getContext());
					 LinearLayout.LayoutParams params1  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0);
					 params1.setMargins(0, top, 0, 0);
					 params1.weight = 1;
					 // A weightSum of 4 with weight 1 per cell keeps each cell at a quarter of the
					 // row, even in a row with fewer than four cells.
					 layout.setWeightSum(4);
					 layout.setLayoutParams(params1);
					 this.addView(layout);
					 // max caps the last row at length: with 5 items, row 1 has max 5, so only
					 // index 4 is drawn.
					 int max = Math.min((row + 1) * 4, length); 
					 for(int i= max - 1; i >= row*4 ; i--){
						 if(itemInfos.get(i) == null  || itemInfos.get(i).iconLeft <= 0){
							 continue;
						 }
						 LinearLayout view = getView(i,getContext());
						 view.setTag(itemInfos.get(i));
						 view.setOnClickListener(this);
						 LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT);
						 params.weight = 1;
						 view.setLayoutParams(params);
						 layout.addView(view);
						 
					 }
				 }
			 }
				 // A 1dp divider with a 16dp top gap always separates the cells from what follows.
				 View view = new View(getContext());
				 view.setBackgroundColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.primary_div_color, R.color.bb_line_div));
				 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, CommonUtil.dipToPixel(1));
				 params.setMargins(0, DisplayUtils.dip2px(getContext(), 16),0,  0);
				 view.setLayoutParams(params);
				 this.addView(view);
			 // The cancel button has no tag, so onClick treats a tap on it as a cancel.
			 if(hasCancel){
				Button btn = new Button(getContext());
				btn.setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.bb_text_dark_light_color, R.color.bb_text_dark_light));;
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.bb_medium_medium_text_dp));;
				btn.setText(R.string.cancel); 
				btn.setBackgroundDrawable(null);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, CommonUtil.dipToPixel(48));
				params1.setMargins(0, 0, 0, 0);
				btn.setLayoutParams(params1);
				btn.setOnClickListener(this);
				this.addView(btn);
			 }
		}
		
		/**
		 * Wraps one inflated grid item in a vertical LinearLayout; the caller sets the tag and
		 * click listener on this wrapper, so a tap anywhere in the cell reaches onClick.
		 */
		private LinearLayout getView(int index,Context context) {
			 LinearLayout layout = new LinearLayout(context);
			 layout.setOrientation(VERTICAL);
			 ItemInfo info = itemInfos.get(index);
			 View view = View.inflate(context, R.layout.dialog_choose_group_grid_item, null);
			 ImageView iv = (ImageView) view.findViewById(R.id.item_image);
			 iv.setImageResource(info.iconLeft);
			 TextView textView = (TextView) view.findViewById(R.id.item_text);
			 textView.setTextColor(AttrsUtils.getValueOfColorAttrDefault(context, R.attr.bb_text_normal_color, R.color.bb_text_normal));
			 textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bb_small_medium_text_dp));
			 textView.setSingleLine();
			 textView.setGravity(Gravity.TOP|Gravity.CENTER);
			 textView.setText(info.name);
			 TextView notifView = (TextView)view.findViewById(R.id.item_notify);
			 // The badge is set to GONE when notifyNum is 0 or less, so it takes no space.
			 if(info.notifyNum > 0){
				 notifView.setVisibility(View.VISIBLE);
				 KShareUtil.setNumUpIcon(info.notifyNum, notifView);
			 }else{
				 notifView.setVisibility(View.GONE);
			 }
			 layout.addView(view);
			 return layout;
		}
	}
	
	/**
	 * Grid for stacked use: no cancel button and no reversal, so the caller's list keeps its
	 * order.
	 */
	private static GridView createNoCancelGridView(Context activity, List<ItemInfo> itemInfos, 
			final OnClickListener onClicklistener, final DialogInfo info){
		GridView gv = new GridView(activity, onClicklistener, false, false);
		gv.setData(itemInfos);
		if(ThemeUtils.getInstance().isLightTheme()){
			gv.setBackgroundResource(R.color.wb_dialog_background);
		}else{
			gv.setBackgroundResource(R.color.bb_dialog_background);
		}
		return gv;
	}
	
	/**
	 * Grid with a cancel button and reversed layout; its background follows the current theme.
	 */
	private static GridView createGridView(Context activity, List<ItemInfo> itemInfos, 
			final OnClickListener onClicklistener, final DialogInfo info){
		GridView gv = new GridView(activity, onClicklistener);
		gv.setData(itemInfos);
		if(ThemeUtils.getInstance().isLightTheme()){
			gv.setBackgroundResource(R.color.wb_dialog_background);
		}else{
			gv.setBackgroundResource(R.color.bb_dialog_background);
		}
		return gv;
	}
	/**
	 * Builds the list for one group. Rows read the theme each time they are built, an item click
	 * reports the pick and dismisses, and the dialog's cancel listener is set to call
	 * onClicklistener.onCancel.
	 */
	private static ListView createListView(Context activity, final List<ItemInfo> itemInfos, final int alignType,
			final OnClickListener onClicklistener, final DialogInfo info){
		ListView dialogListView = (ListView) View.inflate(activity, R.layout.dialog_choose_group_list, null);
		dialogListView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return itemInfos == null ? 0 : itemInfos.size();
			}

			@Override
			public Object getItem(int position) {
				return itemInfos.get(position);
			}

			@Override
			public long getItemId(int id) {
				return 0;
			}

			@Override
			public View getView(int position, View contentView, ViewGroup itemParent) {
				boolean isLight = ThemeUtils.getInstance().isLightTheme();
				// A new row is inflated on every call and contentView is not reused, so each row
				// starts from the layout's default visibility before the hiding below.
				View item = View.inflate(activity, R.layout.dialog_choose_group_dialog_list_item,null);
				LinearLayout contentLayout = (LinearLayout) item.findViewById(R.id.ll_content);
				ImageView leftIcon = (ImageView) item.findViewById(R.id.iv_icon_left);
				ImageView rightIcon = (ImageView) item.findViewById(R.id.iv_icon_right);
				TextView content = (TextView) item.findViewById(R.id.tv_content);
				TextView notification = (TextView) item.findViewById(R.id.tv_notify);
				ItemInfo info = itemInfos.get(position);
				content.setText(info.name);
				if(info.setColor){
					content.setTextColor(info.color);
				}else{
					if(isLight){
						content.setTextColor(activity.getResources().getColor(R.color.wb_text_normal));
					}else{
						content.setTextColor(activity.getResources().getColor(R.color.bb_text_normal));
					}
				}
				// INVISIBLE rather than GONE keeps the icon's space, so the text in rows with and
				// without icons lines up.
				if(info.iconLeft != 0){
					leftIcon.setImageResource(info.iconLeft);
				}else{
					leftIcon.setVisibility(View.INVISIBLE);
				}
				if(info.iconRight != 0){
					rightIcon.setImageResource(info.iconRight);
				}else{
					rightIcon.setVisibility(View.INVISIBLE);
				}
				if(info.notifyNum > 0){
					notification.setText(""+info.notifyNum);
				}else{
					notification.setVisibility(View.GONE);
				}
				
				// Falls back to fill-parent params when the inflated ll_content has none; the cast
				// requires ll_content to sit inside a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
				if(params == null){
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				}
				// Only values 0, 1 and 2 add a rule; the left and right margins are 20 raw pixels,
				// not dp. Any other value leaves the inflated placement unchanged.
				switch (alignType) {
				case 0://居左
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.leftMargin = 20;
					break;
				case 1://居中
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					break;
				case 2://居右
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.rightMargin = 20;
					break;
				default:
					break;
				}
				contentLayout.setLayoutParams(params);
				
				// The background depends on the row's place in its group: a lone row gets the
				// single shape; otherwise the first row gets top, the last gets bottom and the
				// rest get center. Example: a group of 3 gets top, center, bottom.
				if(itemInfos.size() == 1){
					if(isLight){
						item.setBackgroundResource(R.drawable.wb_dialog_item_single);
					}else{
						item.setBackgroundResource(R.drawable.bg_dialog_item_single);
					}
				}else if(position == 0){
					if(isLight){
						item.setBackgroundResource(R.drawable.wb_dialog_item_top);
					}else{
						item.setBackgroundResource(R.drawable.bg_dialog_item_top);
					}
				}else if(position == itemInfos.size() - 1){
					if(isLight){
						item.setBackgroundResource(R.drawable.wb_dialog_item_bottom);
					}else{
						item.setBackgroundResource(R.drawable.bg_dialog_item_bottom);
					}
				}else{
					if(isLight){
						item.setBackgroundResource(R.drawable.wb_dialog_item_center);
					}else{
						item.setBackgroundResource(R.drawable.bg_dialog_item_center);
					}
				}
				return item;
			}
		});

		
		dialogListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The callback runs before dismiss, so the caller receives the pick while the
				// dialog is still showing.
				ItemInfo item = (ItemInfo) parent.getAdapter().getItem(position);
				onClicklistener.onItemClick(item.index, item.name);
				info.dialog.dismiss();
			}
		});
		
		// Each call replaces the previous cancel listener on the same dialog, so with several
		// groups only the last one stays; because all groups share onClicklistener, one cancel
		// still yields one onCancel. Back presses and, where enabled, outside taps arrive here.
		info.dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				onClicklistener.onCancel();
			}
		});
		return dialogListView;

	}
	

	/**
	 * Full-width 7dp blank view placed after each list to separate the groups.
	 */
	private static View createSpaceView(Context context) {
		View view = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtils.dip2px(context, 7));
		view.setLayoutParams(params);
		return view;
	}
	
	/**
	 * Variant of showSelectGroupDialog where outCanTouch decides whether a tap outside cancels.
	 * Here grouping and list building run only when getWindow() is non-null, so without a window
	 * the dialog is returned empty.
	 */
	public static DialogInfo showSelectGroupDialog(Context activity, List<ItemInfo> itemInfos
			, int alignType, OnClickListener onClicklistener,boolean outCanTouch){
		 if(itemInfos != null && itemInfos.size() > 0){
			 DialogInfo dialogInfo = getInstance().showCustomerDialog(activity, R.layout.dialog_choose_group_container, R.style.MyDialogStyleBottom);
			 final DialogInfo info = dialogInfo;
			 dialogInfo.dialog.setCancelable(true);

			if(dialogInfo.dialog.getWindow() != null){
				// 底部居中显示
				dialogInfo.dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER);
				WindowManager.LayoutParams lp = dialogInfo.dialog.getWindow().getAttributes();
				lp.width = DisplayUtils.getDisplayWidth(activity) - DisplayUtils.dip2px(activity,20);
				dialogInfo.dialog.getWindow().setAttributes(lp);
				dialogInfo.dialog.setCanceledOnTouchOutside(outCanTouch);


				 // null 项作为分组分隔符
				 List<List<ItemInfo>> groupItems = new ArrayList<List<ItemInfo>>();
				 List<ItemInfo> nowItems = new ArrayList<ItemInfo>();
				 groupItems.add(nowItems);
				 for(int i = 0; i < itemInfos.size(); i++){
					 ItemInfo item = itemInfos.get(i);
					 
					 if(item == null){
						 nowItems = new ArrayList<DialogManager.ItemInfo>();
						 groupItems.add(nowItems);
						 continue;
					 }
					 nowItems = groupItems.get(groupItems.size() - 1);
					 nowItems.add(item);
				 }
				 ULog.out(groupItems);
				 
				for (List<ItemInfo> itemInfo : groupItems) {
					 ListView dialogListView = createListView(activity, itemInfo, alignType, onClicklistener, info);
						LinearLayout view = (LinearLayout) dialogInfo.contentView;
						view.addView(dialogListView);
						view.addView(createSpaceView(activity));
				}
			}
			return dialogInfo;
		 }
		return null;
	}
	
}
