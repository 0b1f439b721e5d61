package cn.symetix.gallavia.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.test.LiveRoomActivity;

/**
 * TextView that shows emoji codes in its text as their pictures; getText still gives the codes.
 * Animated emoji play only when isShowGif is set. It can also show a room game message (emoji
 * plus the room's game pictures) and put a tappable picture at a marker in its text.
 */
public class EmojiTextView extends AppCompatTextView {

	/** The marker in a text that setTextAndTailImage replaces with its picture. */
	public static final String TAIL_IMAGE_MARK = "[_img_]";
	/** Size of game pictures in dp. */
	private static final int GAME_IMAGE_DP = 48;

	/** Animated emoji play (true) or stay still (false). */
	public boolean isShowGif = false;

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Text that already carries spans (emoji or others) is shown as given.
		if (text != null && !(text instanceof Spanned) && text.length() > 0 && !isInEditMode()) {
			// isShowGif decides here whether animated emoji play.
			text = EmojiParser.getInstance().addEmojiGifSpans(text.toString(), getContext(), this, isShowGif);
		}
		super.setText(text, type);
	}

	/** Shows a room game message: its emoji and, inside a live room, the game's pictures. */
	public void setGameText(String text) {
		// Game messages always animate their emoji, whatever isShowGif says.
		CharSequence content = EmojiParser.getInstance().addEmojiGifSpans(text, getContext(), this, true);
		if (getContext() instanceof LiveRoomActivity) {
			RoomGameHelper helper = ((LiveRoomActivity) getContext()).getGameHelper();
			if (helper != null) {
				// The dp value is rounded to px; 48 dp at density 3.0 gives 144 px.
				int size = (int) (GAME_IMAGE_DP * getResources().getDisplayMetrics().density + 0.5f);
				helper.addGameSpan(content, this, size);
			}
		}
		// For non-empty text the content is Spanned, so setText shows it as it is and does not
		// parse it again.
		setText(content);
	}

	/**
	 * Shows text with the picture drawableRes (width x height px) in place of TAIL_IMAGE_MARK; a tap
	 * on the picture calls click.
	 */
	public void setTextAndTailImage(String text, int drawableRes, int width, int height, final View.OnClickListener click) {
		CharSequence emoji = EmojiParser.getInstance().addEmojiGifSpans(text, getContext(), this, isShowGif);
		// The parser's builder is reused when it is one, which keeps its emoji spans. Otherwise
		// the text is wrapped in a new builder.
		SpannableStringBuilder builder = emoji instanceof SpannableStringBuilder
				? (SpannableStringBuilder) emoji : new SpannableStringBuilder(emoji);
		// Only the last marker gets the picture; earlier ones stay as text. With no marker or no
		// drawable, the text shows without a picture.
		int start = builder.toString().lastIndexOf(TAIL_IMAGE_MARK);
		Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
		if (start >= 0 && drawable != null) {
			// The span covers all seven characters of the marker, so the picture replaces the
			// whole marker.
			int end = start + TAIL_IMAGE_MARK.length();
			drawable.setBounds(0, 0, width, height);
			builder.setSpan(new VerticalImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (click != null) {
				builder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						click.onClick(widget);
					}
				}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Taps reach a ClickableSpan only through LinkMovementMethod, so it is set only
				// when there is a click listener.
				setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		setText(builder);
	}
}
