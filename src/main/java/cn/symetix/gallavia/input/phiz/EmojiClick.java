/*
 * Holds one emoji's bracketed text form together with its span-styled display text.
 */
package cn.symetix.gallavia.input.phiz;

public class EmojiClick {
    String emojiText;// [xx] 显示
    CharSequence emojiSpanText; //  带emoji的谱图

    public EmojiClick(String emojiText, CharSequence emojiSpanText) {
        this.emojiText = emojiText;
        this.emojiSpanText = emojiSpanText;
    }
}
