package cn.symetix.gallavia.room.fullshow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.logic.RoomPushActivityDialogLogic;
import cn.symetix.gallavia.room.PrivateSessionFragment;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.game.guess.component.DaggerFullRoomGuessModuleInject;
import cn.symetix.gallavia.room.game.guess.module.FullRoomGuessGameModule;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.widget.FloatEnterRoomAnimView;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements OnClickListener, ISimpleDialogListener {
	private static String TAG = FullShowLiveRoomFragment.class.getSimpleName();

	private FloatEnterRoomAnimView floatEnterRoomAnimView;

	private LiveMessageController messageController;
	public void setMessageController(LiveMessageController messageController) {
		this.messageController = messageController;
	}
	public FullLiveController mController = null;
	private RoomExtends mRoomExtends = null;
	private View mView = null;

	private FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks = null;

	/**
	 * Arguments go into a Bundle rather than fields so they survive the fragment being recreated
	 * by the system.
	 */
	public static FullShowLiveRoomFragment newInstance(boolean isChangeMode, RoomExtends extend) {
		FullShowLiveRoomFragment fullShowLiveRoomFragment = new FullShowLiveRoomFragment();
		Bundle args = new Bundle();
		args.putBoolean("isChangeMode", isChangeMode);
		if (extend != null) {
			args.putSerializable("mRoomExtends", extend);
		}
		fullShowLiveRoomFragment.setArguments(args);
		return fullShowLiveRoomFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pause the inner ad timer while a web view or private session is shown over the room
		mLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentAttached(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f, @NonNull @NotNull Context context) {
				super.onFragmentAttached(fm, f, context);
				ULog.d(TAG + "LiftCycle2", "onFragmentAttached: " + f.getTag() + f.getId() + f);
				if (f instanceof SimpleWebViewFragment || f instanceof PrivateSessionFragment){
					stopShowInnerADTimer();
				}
			}

			@Override
			public void onFragmentResumed(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
				super.onFragmentResumed(fm, f);
				ULog.d(TAG + "LiftCycle2", "onFragmentResumed: " + f.getTag() + f.getId() + f);
			}

			@Override
			public void onFragmentPaused(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
				super.onFragmentPaused(fm, f);
				ULog.d(TAG + "LiftCycle2", "onFragmentPaused: " + f.getTag() + f.getId() + f);
			}

			@Override
			public void onFragmentDetached(@NonNull @NotNull FragmentManager fm, @NonNull @NotNull Fragment f) {
				super.onFragmentDetached(fm, f);
				ULog.d(TAG + "LiftCycle2", "onFragmentDetached: " + f.getTag() + f.getId() + f);
				if (f instanceof SimpleWebViewFragment || f instanceof PrivateSessionFragment){
					startShowInnerADTimer();
				}
			}
		};

		// This runs in onCreate, before any child fragment can attach, so no overlay is missed.
		getChildFragmentManager().registerFragmentLifecycleCallbacks(mLifecycleCallbacks,true);

		// isChangeMode keeps its default when the fragment was built without arguments, for
		// example when it is not created through newInstance.
		if(getArguments() != null) {
			isChangeMode = getArguments().getBoolean("isChangeMode");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.activity_room_fullshow, null);
		// mRoomExtends stays null when newInstance was given a null extend, because the key is
		// never put in that case.
		if( getArguments() != null && getArguments().getSerializable("mRoomExtends") != null) {
			mRoomExtends = (RoomExtends)getArguments().getSerializable("mRoomExtends");
		}
		mView = view;
		// Injection happens after the view is inflated and before initView, so injected members
		// are ready when the views are wired.
		DaggerFullRoomGuessModuleInject.builder()
				.fullRoomGuessGameModule(new FullRoomGuessGameModule(getActivity(), this))
				.build()
				.inject(this);

		initView();

		registerMessageController();
		registerGetMicReceiver(getActivity());
		EventBus.getDefault().register(this);
		// The cast assumes the host is a LiveRoomActivity, and any other activity throws a
		// ClassCastException here.
		if(null != getActivity()) {
			((LiveRoomActivity)getActivity()).setFragmentDestroyed(false);;
		}

		getRoomActivities();
		getRoomActions();

		return mView;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// This listener is set only when the host implements OnCommunicationListener, and it stays
		// null otherwise.
		if (context instanceof OnCommunicationListener) {
			onCommunicationListener = (OnCommunicationListener) context;
		}
	}

	protected OnCommunicationListener onCommunicationListener;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message is dropped once the host is finishing, because each case touches views
			// that may already be torn down.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 6: // send-gift tip
				if (isFinishing()) {
					return;
				}
				if(msg.obj instanceof GuangChang.Item) {
					GuangChang.Item shareRoomTip = (GuangChang.Item) msg.obj;
					findViewById(R.id.sendgift_tip_rl).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
					int durationTime = 5 * 1000;
					// The duration arrives as text in seconds. If it is missing or unparsable, the
					// 5 second default stays. A value such as "3" gives 3000ms.
					try {
						durationTime = Integer.parseInt(shareRoomTip.duration) * 1000;
					} catch (Exception e) {
					}
					findViewById(R.id.sendgift_tip_rl).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.sendgift_tip_tv)).setText(shareRoomTip.title);
					// The hide is posted on this same handler, so it runs on the main thread. It
					// does not recheck the finishing state before touching views.
					mHandler.postDelayed(() -> {
						findViewById(R.id.sendgift_tip_rl).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
						findViewById(R.id.sendgift_tip_rl).setVisibility(View.GONE);
					}, durationTime);
					ULog.d("textView","控件长度=="+findViewById(R.id.sendgift_tip_tv).getWidth());
				}
				break;
			case 8: // comment tip
				if (isFinishing()) {
					return;
				}
				if(msg.obj instanceof GuangChang.Item) {
					// The send button's width is read in this case only, so its measured size
					// depends on layout having already run.
					View sendMsgBtn = findViewById(R.id.room_sendmessage_btn);
					int width = sendMsgBtn.getMeasuredWidth();
					RelativeLayout.LayoutParams roomActivitiesTipLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.comment_tip_tv).getLayoutParams();
					// The tip's left margin is half the send button's measured width, which is 0
					// if the button has not been measured yet.
					roomActivitiesTipLayoutParams.leftMargin = width / 2;
					findViewById(R.id.comment_tip_tv).setLayoutParams(roomActivitiesTipLayoutParams);
					GuangChang.Item shareRoomTip = (GuangChang.Item) msg.obj;
					int durationTime = 5 * 1000;
					try {
						durationTime = Integer.parseInt(shareRoomTip.duration) * 1000;
					} catch (Exception e) {
					}
					findViewById(R.id.comment_tip_tv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
					((TextView) findViewById(R.id.comment_tip_tv)).setText(shareRoomTip.title);
					findViewById(R.id.comment_tip_tv).setVisibility(View.VISIBLE);
					mHandler.postDelayed(() -> {
						findViewById(R.id.comment_tip_tv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
						findViewById(R.id.comment_tip_tv).setVisibility(View.GONE);
					}, durationTime);
				}
				break;
			case 10: // room activities tip on the more-menu button
				if (isFinishing()) {
					return;
				}
				if(msg.obj instanceof GuangChang.Item) {
					GuangChang.Item shareRoomTip = (GuangChang.Item) msg.obj;
					int durationTime = 5 * 1000;
					try {
						durationTime = Integer.parseInt(shareRoomTip.duration) * 1000;
					} catch (Exception e) {
					}
					ValueAnimator animVanish = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.room_more_menu_btn),
							PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
							PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),PropertyValuesHolder.ofFloat("alpha",1f,0f));
					animVanish.setDuration(400);
					animVanish.setInterpolator(new AccelerateInterpolator());
					animVanish.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// This check runs again because the animation ends about 400ms after
							// it starts, and the fragment may be finishing by then.
							if (isFinishing()) {
								return;
							}
							setMoreOrShareViewState(true);
							findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
							((TextView) findViewById(R.id.shareroom_tip_iv)).setText(shareRoomTip.title);
							findViewById(R.id.shareroom_tip_iv).setVisibility(View.VISIBLE);
						}
					});

					ValueAnimator animShow = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.room_more_menu_btn),
							PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
							PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),PropertyValuesHolder.ofFloat("alpha",0f,1f));
					animShow.setDuration(400);
					animShow.setInterpolator(new DecelerateInterpolator());
					// A local copy is needed because durationTime is reassigned inside the try
					// block, so it cannot be captured by the anonymous listener.
					int finalDurationTime = durationTime;
					animShow.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);;
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// This runnable fires only after the full tip duration, so the
									// finishing state is checked once more before views are
									// touched.
									if (isFinishing()) {
										return;
									}
									setMoreOrShareViewState(false);
									findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
									findViewById(R.id.shareroom_tip_iv).setVisibility(View.GONE);
									findViewById(R.id.more_fun_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
								}
							}, finalDurationTime);
						}
					});
					AnimatorSet animatorSet = new AnimatorSet();
					// The more-menu button first shrinks and fades out, and only after that does
					// it grow back. The tip text is swapped in at the end of the vanish step, and
					// the hide timer starts at the end of the show step, so the tip stays up for
					// the duration plus about 800ms.
					animatorSet.play(animVanish).before(animShow);
					animatorSet.start();
				}
				break;
			case 13: // share room tip
				if (isFinishing()) {
					return;
				}
				if(msg.obj instanceof GuangChang.Item) {
					GuangChang.Item shareRoomTip = (GuangChang.Item) msg.obj;
					findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_in));
					int durationTime = 5 * 1000;
					try {
						durationTime = Integer.parseInt(shareRoomTip.duration) * 1000;
					} catch (Exception e) {
					}
					((TextView) findViewById(R.id.shareroom_tip_iv)).setText(shareRoomTip.title);
					findViewById(R.id.shareroom_tip_iv).setVisibility(View.VISIBLE);
					mHandler.postDelayed(() -> {
						findViewById(R.id.shareroom_tip_iv).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_guide_tip_alpha_out));
						findViewById(R.id.shareroom_tip_iv).setVisibility(View.GONE);
					}, durationTime);
				}
				break;
			case 7: // delayed down-mic countdown
				// The null check covers a delayed message arriving before mController is assigned.
				if (mController != null) {
					mController.showDelayDownMicTime(true);
				}
				break;
			case 12: // enter-room animation
				// floatEnterRoomAnimView must be set before this message arrives, since it is
				// dereferenced without a null check.
				if(msg.obj instanceof SimpleMessage) {
					floatEnterRoomAnimView.setRoom(getRoom()).showAnim((SimpleMessage) msg.obj);
				}
				break;
			case 11: // center the send-gift tip text under its anchor
				// The cast is unchecked, so msg.obj must be a String here; a null or non-String
				// obj throws in the cast or in measureText below.
				String content = (String) msg.obj;
				TextView textView = (TextView) findViewById(R.id.sendgift_tip_tv);
				Paint paint = textView.getPaint();
    			int textWidth = (int) (paint.measureText(content));
				int dp175 = DisplayUtils.dip2px(getActivity(),175);
				int dp4 = DisplayUtils.dip2px(getActivity(),4);
				// The right margin centers the text, including 4dp padding on each side, on a
				// point 179dp (175 + 4) from the right edge. For example, with dp4 = 8px, dp175 =
				// 350px and textWidth = 200px: 350 + 8 - (200 + 16) / 2 = 250px. It is clamped at
				// 0 so very long text never gets a negative margin.
				int marginRight = Math.max(dp175 + dp4 - (textWidth + dp4 * 2) / 2, 0);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
				lp.setMargins(0, 0, marginRight, 0);
				textView.setLayoutParams(lp);

				ULog.d("textView","textView.lenth=="+textView.getWidth()+"   文字长度="+textWidth+"   marginRight=="+marginRight+"  dp175=="+dp175+"  dp4=="+dp4);
				break;
			default:
				break;
			}
		}
	};

	private RoomPushActivityDialogLogic roomPushActivityDialogLogic = null;

	List<GuangChang.Item> mRoomActions = new ArrayList<>();

	List<Integer> mRoomActionIntervalList = new ArrayList<>();

	/**
	 * lastShowTime is 0 and lastPos is -1 to mark that no room action has been shown yet.
	 */
	long lastShowTime = 0;
	int lastPos = -1;

	private Runnable run = () -> findViewById(R.id.room_diange_tip).setVisibility(View.GONE);

}
