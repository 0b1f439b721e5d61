/*
 * Wraps SelectorFragment in a bare activity so a caller can pick one item and get it back through
 * onActivityResult. launch packs the command, title and items into the intent, and onCreate hands
 * them to the fragment. When the result comes back, getCmd and getResult read it, so callers never
 * touch the extra keys. The command lets one caller tell apart several selectors that share
 * REQUEST_CODE.
 */
package cn.symetix.gallavia.room.card.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.room.card.fragment.SelectorFragment;

import java.util.ArrayList;

/**
 * Hosts a SelectorFragment and hands its pick back to the caller through onActivityResult with
 * REQUEST_CODE: the command (SelectorFragment.EXTRA_CMD) and the picked SelectorItem
 * (SelectorFragment.EXTRA_RESULT).
 */
public class SelectorActivity extends AppCompatActivity {

    /**
     * Both launch methods use this request code, so callers match on it in onActivityResult.
     */
    public static final int REQUEST_CODE = 0x5e1;

    private static Intent intent(Context context, int cmd, String title, ArrayList<SelectorFragment.SelectorItem> items) {
        Intent intent = new Intent(context, SelectorActivity.class);
        intent.putExtra(SelectorFragment.EXTRA_CMD, cmd);
        intent.putExtra(SelectorFragment.EXTRA_TITLE, title);
        intent.putExtra(SelectorFragment.EXTRA_ITEMS, items);
        return intent;
    }

    public static void launch(Activity activity, int cmd, String title, ArrayList<SelectorFragment.SelectorItem> items) {
        activity.startActivityForResult(intent(activity, cmd, title, items), REQUEST_CODE);
    }

    public static void launch(Fragment fragment, int cmd, String title, ArrayList<SelectorFragment.SelectorItem> items) {
        // A fragment with no context can't start an activity, so the launch is silently dropped.
        if (fragment.getContext() == null) {
            return;
        }
        // Started from the fragment so that the fragment's own onActivityResult receives the
        // result.
        fragment.startActivityForResult(intent(fragment.getContext(), cmd, title, items), REQUEST_CODE);
    }

    /** The picked item of a selector result, or null. */
    public static SelectorFragment.SelectorItem getResult(Intent data) {
        if (data == null) {
            return null;
        }
        Object item = data.getSerializableExtra(SelectorFragment.EXTRA_RESULT);
        // Any other type under the key, or no value at all, gives null instead of a
        // ClassCastException.
        return item instanceof SelectorFragment.SelectorItem ? (SelectorFragment.SelectorItem) item : null;
    }

    /** The command of a selector result, or -1. */
    public static int getCmd(Intent data) {
        // -1 stands for a missing intent or a missing command.
        return data == null ? -1 : data.getIntExtra(SelectorFragment.EXTRA_CMD, -1);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(com.kuaiyuhudong.djshow.R.id.fragment_container);
        setContentView(container);
        // On restore the fragment is already back in the container; adding it again would stack a
        // second selector on top.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            SelectorFragment fragment = SelectorFragment.newInstance(
                    intent.getIntExtra(SelectorFragment.EXTRA_CMD, 0),
                    intent.getStringExtra(SelectorFragment.EXTRA_TITLE),
                    (ArrayList<SelectorFragment.SelectorItem>) intent.getSerializableExtra(SelectorFragment.EXTRA_ITEMS));
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
