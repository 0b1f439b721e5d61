/*
 * Immutable click event holding the kind of click, the comment and its list position. The values
 * are stored exactly as given, with no checks.
 */
package cn.gallavia.blackbeauty.player.comment.event;

import cn.gallavia.blackbeauty.base.bean.Comment;

/**
 * 二层评论点击事件：comment 为被点击的评论（点击被引用的评论时可能为 null，表示已删除），pos 为它在列表中的位置
 */
public class SecondCommentItemClick {

    public enum Type {
        click, longclick
    }

    private final Type type;
    private final Comment comment;
    private final int pos;

    public SecondCommentItemClick(Type type, Comment comment, int pos) {
        this.type = type;
        this.comment = comment;
        this.pos = pos;
    }

    public Type getType() {
        return type;
    }

    public Comment getComment() {
        return comment;
    }

    /**
     * pos is whatever the sender passed; nothing here checks it against a list.
     */
    public int getPos() {
        return pos;
    }
}
