package cn.gallavia.blackbeauty.player.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.base.ui.BaseActivity;

import com.garretra.kshare.requestobjs.WeiBo;

/**
 * Screen holding the second-level comments (CommentSecondFragment) of one top comment.
 */
public class CommentSecondActivity extends BaseActivity {
    /**
     * Keys shared by launch and onCreate.
     */
    private static final String EXTRA_ROOT_WEIBO = "rootWeiBo";
    private static final String EXTRA_TOP_TID = "topTid";
    private static final String EXTRA_COMMENT_TID = "commentTid";
    private static final String EXTRA_REPLY_WEIBO = "replyWeibo";

    /**
     * Opened away from the player, so the screen offers the "主贴" button back to the main post.
     *
     * @param rootWeiBo  the main post the comments belong to
     * @param topTid     the top comment whose replies are shown
     * @param commentTid a reply to focus on, or null for all
     * @param replyWeibo a comment to start answering at once, or null
     */
    public static void launch(Context context, WeiBo rootWeiBo, String topTid, String commentTid, WeiBo replyWeibo) {
        Intent intent = new Intent(context, CommentSecondActivity.class);
        // Both WeiBo objects go in as Serializable extras; commentTid and replyWeibo may be null.
        intent.putExtra(EXTRA_ROOT_WEIBO, rootWeiBo);
        intent.putExtra(EXTRA_TOP_TID, topTid);
        intent.putExtra(EXTRA_COMMENT_TID, commentTid);
        intent.putExtra(EXTRA_REPLY_WEIBO, replyWeibo);
        // No new-task flag is added, so context must be an activity.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment fills the window's content view. After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // The final true tells the fragment it was opened away from the player, as launch
            // describes.
            Fragment fragment = CommentSecondFragment.Companion.getInstance(
                    (WeiBo) intent.getSerializableExtra(EXTRA_ROOT_WEIBO),
                    intent.getStringExtra(EXTRA_TOP_TID),
                    intent.getStringExtra(EXTRA_COMMENT_TID),
                    (WeiBo) intent.getSerializableExtra(EXTRA_REPLY_WEIBO),
                    true);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
