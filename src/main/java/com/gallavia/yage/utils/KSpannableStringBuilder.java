/*
 * A SpannableStringBuilder whose three-argument setSpan uses a settable flag,
 * SPAN_EXCLUSIVE_EXCLUSIVE by default. The append overloads style only the newly added text,
 * working out its range from the new length. findAndSpan styles each match of a search text, and
 * the static spanText helpers cover a whole SpannableString.
 */
package com.gallavia.yage.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class KSpannableStringBuilder extends SpannableStringBuilder {

    /**
     * setFlag affects only spans set after the call.
     */
    private int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    public KSpannableStringBuilder() {
        super("");
    }

    public KSpannableStringBuilder(CharSequence text) {
        super(text);

    }


    public KSpannableStringBuilder(CharSequence text, Object span) {
        super(text);
        setSpan(span, 0, text.length());
    }


    public KSpannableStringBuilder(CharSequence text, Object... span) {
        super(text);
        for (Object item : span) setSpan(item, 0, length());
    }


    /**
     * After appending, the text occupies [length() - text.length(), length()). Example: "ab" plus
     * "cd" gives length 4, so the span covers 2 to 4.
     */
    public KSpannableStringBuilder append(CharSequence text, Object... span) {
        append(text); // 加到最后
        // 遍历所有参数并设置样式
        for (Object item : span) setSpan(item, length() - text.length(), length());
        return this;
    }

    public KSpannableStringBuilder append(CharSequence text, Object span) {
        append(text); // 加到最后
        setSpan(span, length() - text.length(), length());
        return this;
    }

    /**
     * The parameter shadows the name but not the length() call; the span covers the last length
     * characters.
     */
    public KSpannableStringBuilder setSpanOffset(int length, Object span) {
        setSpan(span, length() - length, length());
        return this;
    }


    /**
     * A "." is put in front and the ImageSpan covers only that character, so the image replaces
     * the dot. Example: "ab" plus "x" becomes "ab.x", and the span covers 2 to 3.
     */
    public KSpannableStringBuilder append(CharSequence text, ImageSpan span) {

        text = "." + text;

        append(text);

        setSpan(span, length() - text.length(), length() - text.length() + 1);


        return this;
    }


    /**
     * Returns this subclass so appends can be chained.
     */
    public KSpannableStringBuilder append(CharSequence charSequence) {
        super.append(charSequence);
        return this;
    }

    @Deprecated
    public KSpannableStringBuilder appendText(CharSequence text) {

        append(text);
        return this;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSpan(Object span, int start, int end) {

        setSpan(span, start, end, flag);

    }

    public interface GetSpan {

        Object getSpan();
    }

    /**
     * Spans every non-overlapping occurrence. An empty search text spans nothing.
     */
    public KSpannableStringBuilder findAndSpan(CharSequence text, GetSpan getSpan) {
        int pos = text.length() == 0 ? -1 : 0;
        while (pos != -1) {
            pos = this.toString().indexOf(text.toString(), pos);
            if (pos != -1) {
                setSpan(getSpan.getSpan(), pos, text.length() + pos);
                // Searching resumes after the match, so "aa" in "aaa" spans only 0 to 2. getSpan
                // is called once per match because setting the same span object again would move
                // it.
                pos += text.length();
            }
        }


        return this;
    }


    /**
     * Always uses SPAN_EXCLUSIVE_EXCLUSIVE; the instance flag does not apply.
     */
    public static SpannableString spanText(CharSequence text, Object... span) {
        SpannableString spannableString = new SpannableString(text);
        for (Object item : span)
            spannableString.setSpan(item, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString spanText(CharSequence text, Object span) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


}
