package cn.symetix.gallavia.emoji;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shows emoji codes in its text as their pictures. getText still gives the codes.
 */
public class EmojiTextView extends AppCompatTextView {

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
			text = EmojiParser.getInstance().addEmojiGifSpans(text.toString(), getContext(), this, true);
		}
		super.setText(text, type);
	}
}
