package cn.symetix.gallavia.emoji;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;

import com.garretra.kshare.KShareApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's emoji set. In text an emoji is written as its code in square brackets, for example
 * "[e12]"; the parser puts the emoji's picture over such codes. The first CLASSIC_COUNT emojis
 * are still pictures, the last GIF_COUNT animated ones. DEFAULT_EMOJI_RES_IDS and mEmojiTexts
 * run in the same order. The pictures are the drawables emoji_1 .. emoji_112 and
 * emoji_gif_1 .. emoji_gif_6; one that the app lacks shows the general emoji icon.
 */
public class EmojiParser {

	public static final int CLASSIC_COUNT = 112;
	public static final int GIF_COUNT = 6;

	public static Integer[] DEFAULT_EMOJI_RES_IDS;
	public static String[] mEmojiTexts;

	/**
	 * This matches 1 to 8 non-bracket characters in square brackets. Codes it matches but the map
	 * lacks are skipped later. In "[[e1]" only "[e1]" matches.
	 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");
	/** Picture size in dp where no text size applies. */
	private static final int DEFAULT_SIZE_DP = 20;

	private static EmojiParser instance;

	private final Context mContext;
	private final Map<String, Integer> mTextToRes = new HashMap<String, Integer>();

	public static synchronized EmojiParser getInstance() {
		if (instance == null) {
			instance = new EmojiParser(KShareApplication.getInstance());
		}
		return instance;
	}

	private EmojiParser(Context context) {
		mContext = context.getApplicationContext();
		int total = CLASSIC_COUNT + GIF_COUNT;
		Integer[] ids = new Integer[total];
		String[] texts = new String[total];
		for (int i = 0; i < total; i++) {
			boolean gif = i >= CLASSIC_COUNT;
			// Indexes map to codes like this: 0 gives "[e1]", 111 gives "[e112]", 112 gives "[g1]"
			// and 117 gives "[g6]".
			int number = gif ? i - CLASSIC_COUNT + 1 : i + 1;
			texts[i] = gif ? "[g" + number + "]" : "[e" + number + "]";
			int res = mContext.getResources().getIdentifier(gif ? "emoji_gif_" + number : "emoji_" + number,
					"drawable", mContext.getPackageName());
			// getIdentifier returns 0 for a missing drawable, so that code falls back to the
			// general emoji icon.
			ids[i] = res != 0 ? res : R.drawable.room_message_icon_emoji;
			mTextToRes.put(texts[i], ids[i]);
		}
		// These static arrays are filled only here, so they stay null until getInstance first
		// runs.
		mEmojiTexts = texts;
		DEFAULT_EMOJI_RES_IDS = ids;
	}

	/** The text with the pictures of all known emoji codes, sized for plain text. */
	public CharSequence addEmojiSpans(String text, Context context) {
		// The dp value is rounded to px; 20 dp at density 2.0 gives 40 px.
		int size = (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		return buildSpans(text, context, size, null);
	}

	/**
	 * The text with the pictures of all known emoji codes, sized to the text view's font. Animated
	 * pictures play inside the text view when animate is set.
	 */
	public CharSequence addEmojiGifSpans(String text, Context context, TextView textView, boolean animate) {
		// Pictures are 1.2 times the font size: a 40 px text size gives 48 px pictures.
		int size = textView != null ? (int) (textView.getTextSize() * 1.2f)
				: (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		return buildSpans(text, context, size, animate ? textView : null);
	}

	private CharSequence buildSpans(String text, Context context, int size, TextView animateIn) {
		if (TextUtils.isEmpty(text)) {
			// Null becomes an empty string; an empty string is returned as it is.
			return text == null ? "" : text;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = EMOJI_PATTERN.matcher(text);
		while (matcher.find()) {
			Integer res = mTextToRes.get(matcher.group());
			if (res == null) {
				continue;
			}
			// A new drawable for each match gives every span its own bounds and callback.
			Drawable drawable = ContextCompat.getDrawable(context, res);
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			if (animateIn != null && drawable instanceof Animatable) {
				// The callback lets an animated drawable redraw the text view on each frame.
				// Without it the picture stays on its first frame.
				drawable.setCallback(animateIn);
				((Animatable) drawable).start();
			}
			// Exclusive bounds keep text typed next to the code from joining the span.
			builder.setSpan(new VerticalImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
