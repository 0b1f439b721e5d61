package cn.symetix.gallavia.dynamic;

/**
 * Parser for one rich text format: match tests the text and parseOut builds the T.
 */
public abstract class RichTextMessage<T> {

	public abstract boolean match(String text);

	public abstract T parseOut(String text);
}
