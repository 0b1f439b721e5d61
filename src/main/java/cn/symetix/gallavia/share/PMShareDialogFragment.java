/*
 * Shows a dialog of fixed width that previews either a song post (type 1, from a WeiBo) or a room
 * (type 2, from a ShareObject) and lets the user type a message. On send, it posts a
 * ShareMessageEvent with the type and the text on the default EventBus and then dismisses itself.
 * A newInstance factory stores the arguments, and onCreate reads them. Views are bound in
 * onCreateView and filled in onActivityCreated, so the arguments are in place before any view is
 * populated. The binding is released in onDestroyView.
 */
package cn.symetix.gallavia.share;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.NameLengthFilter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public class PMShareDialogFragment extends DialogFragment {

	/**
	 * Handle returned by ButterKnife.bind in onCreateView; onDestroyView unbinds it, which nulls
	 * every bound view field.
	 */
	private Unbinder              unbinder;
	/**
	 * 1 selects the WeiBo preview and 2 the room preview; any other value leaves the preview views
	 * as inflated and wires only cancel.
	 */
	private int                   mType;
	/**
	 * Only one of weiBo and shareObject is supplied by the chosen factory; the other stays null
	 * after onCreate.
	 */
	private WeiBo                 weiBo;
	private ShareObject           shareObject;
	@BindView(R.id.faceView)
	ImageView                       faceView;
	@BindView(R.id.name)
	TextView                        name;
	@BindView(R.id.singer)
	TextView                        singer;
	@BindView(R.id.roomLayout)
	LinearLayout                    roomLayout;
	@BindView(R.id.cancel)
	TextView                        cancel;
	@BindView(R.id.send)
	TextView                        send;
	@BindView(R.id.userCount)
	TextView                        userCount;
	@BindView(R.id.microCount)
	TextView                        microCount;
	@BindView(R.id.inputView)
	EditText                        inputView;
	@BindView(R.id.charCounts)
	TextView                        charCounts;

	/**
	 * Factory for the song-post preview; pass type 1, because the type alone decides which
	 * argument onActivityCreated reads.
	 */
	public static PMShareDialogFragment newInstance(int type,WeiBo weiBo){
		PMShareDialogFragment dialogFragment=new PMShareDialogFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type",type);
		bundle.putSerializable("weibo",weiBo);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}
	/**
	 * Factory for the room preview; pass type 2, since type 1 would make onActivityCreated read
	 * the null weiBo.
	 */
	public static PMShareDialogFragment newInstance(int type,ShareObject shareObject){
		PMShareDialogFragment dialogFragment=new PMShareDialogFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type",type);
		bundle.putSerializable("share_object",shareObject);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		if(bundle!=null){
			mType=bundle.getInt("type");
			weiBo=(WeiBo) bundle.getSerializable("weibo");
			// getSerializable returns null for an absent key, so whichever object was not supplied
			// ends up null here.
			shareObject=(ShareObject)bundle.getSerializable("share_object");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			if(dialog.getWindow()!=null){
				// Width is 80% of the screen width in pixels, truncated, so a 1080-pixel screen
				// gives 864. Height follows the content, and the window exists by onStart.
				int width = (int) (DisplayUtils.getScreenWidthPix(getContext()) * 0.8);
				dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The title must be removed before the returned view becomes the dialog content.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Taps outside do not close the dialog; cancel and send each call dismiss.
		getDialog().setCanceledOnTouchOutside(false);
		if (getDialog().getWindow() != null) {
			// A transparent window background lets the layout's own background show instead of the
			// default dialog frame.
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		}
		View view=inflater.inflate(R.layout.fragment_pm_share,container);
		unbinder= ButterKnife.bind(this,view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The counter starts at 0 and is then updated by the filter's showLength callback as the
		// user types.
		charCounts.setText(getResources().getString(R.string.max_140_chars,0));
		// The filter gets 280 as its limit. When input goes past it, outOfLength shows a toast,
		// and showLength pushes the current length to the counter label.
		NameLengthFilter filter = new NameLengthFilter(280);
		filter.setNameFilterListener(new NameLengthFilter.NameFilterListener() {
			@Override
			public void outOfLength() {
				// 超出输入字数
				Toaster.showLong(getActivity(),getResources().getString(R.string.input_out_of_length));
			}
			@Override
			public void showLength(int length) {
				charCounts.setText(getResources().getString(R.string.max_140_chars,length));
			}
		});
		InputFilter[] filters = { filter };
		// setFilters replaces any filters already on the EditText, so this filter is the only one
		// active.
		inputView.setFilters(filters);
		if(mType==1){
			if(getActivity()!=null){
				// A placeholder shows until Glide loads the cover with corners rounded by 10
				// pixels; images load only while attached to an activity.
				faceView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.default_ovaled));
				GlideApp.with(getActivity())
					.load(weiBo.cover_img)
					.apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
					.into(faceView);
			}
			name.setText(weiBo.song_name);
			singer.setVisibility(View.VISIBLE);
			roomLayout.setVisibility(View.GONE);
			singer.setText(weiBo.nickname);
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 1 matches ShareMessageEvent.TYPE_SHARE_TOPIC; the dialog closes right
					// after posting.
					EventBus.getDefault().post(new ShareMessageEvent(1,inputView.getText().toString()));
					dismiss();
				}
			});
		}
		else if(mType==2){
			if(getActivity()!=null)GlideApp.with(getActivity())
					.load(shareObject.room.pic_mid)
					.apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
					.into(faceView);
			name.setText(shareObject.room.name);
			singer.setVisibility(View.GONE);
			roomLayout.setVisibility(View.VISIBLE);
			// Both counts come from shareObject.room. The mic label is the number followed by a
			// localized suffix, for example 3 plus that suffix.
			userCount.setText(String.valueOf(shareObject.room.onlineusers));
			String mic=shareObject.room.micnt+getResources().getString(R.string.mic_people_tip);
			microCount.setText(mic);
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 2 matches ShareMessageEvent.TYPE_SHARE_ROOM.
					EventBus.getDefault().post(new ShareMessageEvent(2,inputView.getText().toString()));
					dismiss();
				}
			});
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the bound view references once the view is gone; a second unbind on the same
		// binding would throw.
		unbinder.unbind();
	}
}
