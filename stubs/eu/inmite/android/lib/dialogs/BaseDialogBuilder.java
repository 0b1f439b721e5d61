/*
 * Stand-in for android-styled-dialogs 1.x (eu.inmite.android.lib.dialogs), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Collects a dialog's arguments, then creates the dialog fragment and shows it. */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    public static final String ARG_REQUEST_CODE = "request_code";
    public static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";
    public static final String DEFAULT_TAG = "simple_dialog";
    public static final int DEFAULT_REQUEST_CODE = -42;

    protected final Context mContext;
    protected final FragmentManager mFragmentManager;
    protected final Class<? extends BaseDialogFragment> mClass;

    private Fragment mTargetFragment;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;
    private String mTag = DEFAULT_TAG;
    private int mRequestCode = DEFAULT_REQUEST_CODE;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
        mFragmentManager = fragmentManager;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mClass = clazz;
    }

    protected abstract T self();

    protected abstract Bundle prepareArguments();

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public T setCancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        if (cancelable) {
            mCancelable = true;
        }
        return self();
    }

    public T setTargetFragment(Fragment fragment, int requestCode) {
        mTargetFragment = fragment;
        mRequestCode = requestCode;
        return self();
    }

    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    public T setTag(String tag) {
        mTag = tag;
        return self();
    }

    /** Makes the fragment with the prepared arguments, without showing it. */
    public BaseDialogFragment create() {
        final Bundle args = prepareArguments();
        final BaseDialogFragment fragment;
        try {
            fragment = mClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create dialog " + mClass.getName(), e);
        }
        args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
        if (mTargetFragment != null) {
            fragment.setTargetFragment(mTargetFragment, mRequestCode);
        } else {
            args.putInt(ARG_REQUEST_CODE, mRequestCode);
        }
        fragment.setArguments(args);
        fragment.setCancelable(mCancelable);
        return fragment;
    }

    public DialogFragment show() {
        BaseDialogFragment fragment = create();
        fragment.show(mFragmentManager, mTag);
        return fragment;
    }
}
