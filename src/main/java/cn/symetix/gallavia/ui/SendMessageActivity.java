/*
 * Builds a post from the typed text and sends it with WriteWeibo. The launch overloads pack either
 * a song, or a post with its type and an optional reply target, into the intent. onCreate reads
 * them back, closes at once when neither a post nor a song came, and builds the screen in code.
 * send then chooses how to build the post: a song's own post is forwarded, a song without one
 * becomes a new post, and otherwise the given post goes out with the chosen type.
 */
package cn.symetix.gallavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.KShareUtil;

/**
 * Writes a comment on a post, forwards a post, or shares a song to the user's feed, with the
 * text the user types. A comment given a reply target answers that comment's writer.
 */
public class SendMessageActivity extends BaseFragmentActivity {

	private static final String EXTRA_WEIBO = "weibo";
	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_REPLY_TO = "replyTo";
	private static final String EXTRA_SONG = "song";
	private static final String EXTRA_PLATFORM = "platform";
	private static final String EXTRA_PRIVATE = "private";
	private static final String EXTRA_FROM_WORKS = "fromWorks";

	private WeiBo mWeiBo;
	private WeiBo.WeiBoType mType;
	private WeiBo mReplyTo;
	private Song mSong;
	/**
	 * Read only for songs; when true, the song's post is marked private.
	 */
	private boolean mPrivate;
	private EditText mInput;
	private Button mSend;

	/** Shares a song to the feed. */
	public static void launch(Context context, Song song) {
		// Shares the song as public, with no platform name.
		launch(context, song, false, false, null, false);
	}

	/**
	 * Shares a song to the feed, chosen on the share sheet under platformName; isPrivate keeps the
	 * new post to the user.
	 */
	public static void launch(Context context, Song song, boolean finishAfter, boolean silent, String platformName,
			boolean isPrivate) {
		if (context == null || song == null) {
			return;
		}
		Intent intent = new Intent(context, SendMessageActivity.class);
		intent.putExtra(EXTRA_SONG, (java.io.Serializable) song);
		intent.putExtra(EXTRA_PLATFORM, platformName);
		intent.putExtra(EXTRA_PRIVATE, isPrivate);
		start(context, intent);
	}

	/** Comments on or forwards weibo; replyTo, when given, is the comment being answered. */
	public static void launch(Context context, WeiBo weibo, WeiBo.WeiBoType type, WeiBo replyTo) {
		// No platform name, and the post is not from the works list.
		launch(context, weibo, type, replyTo, null, false);
	}

	public static void launch(Context context, WeiBo weibo, WeiBo.WeiBoType type, WeiBo replyTo, String platformName) {
		launch(context, weibo, type, replyTo, platformName, false);
	}

	/** fromWorks: the post comes from the user's works list, which is told to reload after it. */
	public static void launch(Context context, WeiBo weibo, WeiBo.WeiBoType type, WeiBo replyTo, String platformName,
			boolean fromWorks) {
		// A post needs both the post and its type, but the reply target may be null.
		if (context == null || weibo == null || type == null) {
			return;
		}
		Intent intent = new Intent(context, SendMessageActivity.class);
		intent.putExtra(EXTRA_WEIBO, weibo);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_REPLY_TO, replyTo);
		intent.putExtra(EXTRA_PLATFORM, platformName);
		intent.putExtra(EXTRA_FROM_WORKS, fromWorks);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// A context that is not an Activity, such as the application, needs NEW_TASK to start an
		// activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mWeiBo = (WeiBo) intent.getSerializableExtra(EXTRA_WEIBO);
		mType = (WeiBo.WeiBoType) intent.getSerializableExtra(EXTRA_TYPE);
		mReplyTo = (WeiBo) intent.getSerializableExtra(EXTRA_REPLY_TO);
		mSong = (Song) intent.getSerializableExtra(EXTRA_SONG);
		mPrivate = intent.getBooleanExtra(EXTRA_PRIVATE, false);
		// With neither a post nor a song there is nothing to send, so the screen closes before any
		// view is built.
		if (mWeiBo == null && mSong == null) {
			finish();
			return;
		}
		buildViews();
	}

	private String title() {
		// A song always gets the share title, whatever type came. Otherwise WriteForward gets the
		// forward title and any other type gets the comment title.
		if (mSong != null) {
			return "分享";
		}
		return mType == WeiBo.WeiBoType.WriteForward ? "转发" : "评论";
	}

	private void buildViews() {
		// 12dp in pixels, used for the outer padding and, halved, for the cancel label.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout head = new LinearLayout(this);
		head.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = new TextView(this);
		back.setText("取消");
		back.setPadding(0, pad / 2, pad, pad / 2);
		back.setOnClickListener(v -> finish());
		head.addView(back);
		TextView title = new TextView(this);
		title.setText(title());
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// Width 0 with weight 1 lets the title take the space between cancel and send.
		head.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mSend = new Button(this);
		mSend.setText("发送");
		mSend.setOnClickListener(v -> send());
		head.addView(mSend);
		root.addView(head);

		mInput = new EditText(this);
		mInput.setGravity(Gravity.TOP | Gravity.START);
		mInput.setMinLines(4);
		if (mReplyTo != null) {
			// The hint names the writer being answered.
			mInput.setHint("回复" + mReplyTo.getFullName() + ":");
		}
		root.addView(mInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private void send() {
		String text = mInput.getText().toString().trim();
		WeiBo post;
		if (mSong != null) {
			// A song that already has a post forwards that post instead of creating a new one.
			if (mSong.mWeiBo != null) {
				post = mSong.mWeiBo;
				post.weiboType = WeiBo.WeiBoType.WriteForward;
			} else {
				post = new WeiBo(WeiBo.WeiBoType.writeWeibo);
				post.setFanchangSong(mSong);
			}
			if (mPrivate) {
				// The flag is only turned on here, so a song post that is already private stays
				// private.
				post.is_private = 1;
			}
		} else {
			// Only a comment needs text; a forward or a share may go out empty.
			if (mType == WeiBo.WeiBoType.WriteComment && TextUtils.isEmpty(text)) {
				KShareUtil.showToast(this, "请输入评论内容");
				return;
			}
			post = mWeiBo;
			post.weiboType = mType;
			if (mReplyTo != null) {
				// A reply carries the answered comment's id and its writer's name.
				post.commentTid = mReplyTo.tid;
				post.commentToUserName = mReplyTo.getFullName();
			}
		}
		// The typed text replaces any content the post had, including a forwarded song post.
		post.content = text;
		// The button stays disabled until the request ends, so a second tap cannot send twice; a
		// failure turns it back on.
		mSend.setEnabled(false);
		post.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj requestObj) {
				KShareUtil.showToast(SendMessageActivity.this, "发送成功");
				// RESULT_OK tells a caller that started this screen for a result that the post
				// went out.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onRequestFailed(RequestObj requestObj) {
				mSend.setEnabled(true);
				// Shows the server's error text for the failure.
				KShareUtil.showToast(SendMessageActivity.this,
						ContextError.getErrorString(requestObj.getErrno(), requestObj.getErrObj()));
			}
		});
		post.WriteWeibo();
	}
}
