/*
 * Builds a simple dialog fragment with an optional title, message, custom layout and up to two
 * buttons, on top of a dialog library base class. SimpleDialogBuilder collects the settings
 * through chained setters and writes them into an arguments Bundle in prepareArguments. The
 * fragment reads them back through its getters when build assembles the dialog. onActivityCreated
 * fixes the request code, which every button and cancel callback passes on. Listeners come from
 * the explicit setters first, then from the target fragment, or else from the parent fragment and
 * the activity.
 */
package com.garretra.kshare.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.symetix.gallavia.R;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class MyDialogFragment extends BaseDialogFragment {

    /**
     * Bundle keys shared by SimpleDialogBuilder.prepareArguments, which writes them, and the
     * fragment's getters, which read them; both sides must use the same key for a value to arrive.
     */
    protected static String ARG_MESSAGE = "message";
    protected static String ARG_POSITIVE_BUTTON = "positive_button";
    protected static String ARG_NEGATIVE_BUTTON = "negative_button";
    protected static String ARG_LAYOUT_ID = "layout_id";
    protected static String ARG_TITLE = "title";
    private ISimpleDialogListener mISimpleDialogListener;
    private ISimpleDialogCancelListener mISimpleDialogCancelListener;
    /**
     * Stays 0 when there is neither a target fragment nor an arguments Bundle.
     */
    protected int mRequestCode;
    /**
     * Read only in onCreateView, so setInputEnable must be called before the view is created; the
     * flag lives only in this instance, not in the arguments Bundle.
     */
    boolean inputEnable = false;

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        // Passing the class lets the base builder create a MyDialogFragment rather than a plain
        // BaseDialogFragment.
        return new SimpleDialogBuilder(context, fragmentManager, MyDialogFragment.class);
    }

    public void setInputEnable(boolean inputEnable) {
        this.inputEnable = inputEnable;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A target fragment's request code takes priority over the one stored in the arguments.
        if (getTargetFragment() != null) {
            mRequestCode = getTargetRequestCode();
        } else {
            Bundle args = getArguments();
            if (args != null) {
                // A missing key gives 0, the same value as no arguments at all.
                mRequestCode = args.getInt(BaseDialogBuilder.ARG_REQUEST_CODE, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (inputEnable) {
            // Asks for the soft keyboard to be visible when the dialog window opens.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return view;
    }

    @Override
    protected Builder build(Builder builder) {

        final String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        int vid = getLayoutID();
        // The builder stores -1 when no layout was set and getInt returns 0 for a missing key, so
        // both cases skip inflation.
        if (vid > 0) {
            // Inflated without a parent, so the builder decides where the view goes.
            View v = LayoutInflater.from(getActivity()).inflate(vid, null);
            builder.setView(v);
        }

        final CharSequence message = getMessage();
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        final String positiveButton = getPositiveButtonText();
        // A null or empty label means no button; prepareArguments supplies a close label when both
        // labels are null unless the default button was hidden.
        if (!TextUtils.isEmpty(positiveButton)) {
            builder.setPositiveButton(positiveButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so a listener set after the dialog
                    // was shown is still used.
                    final ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(mRequestCode);
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }

        final String negativeButton = getNegativeButtonText();
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(mRequestCode);
                    }
                    dismiss();
                }
            });
        }

        return builder;
    }

    /**
     * Each getter reads the Bundle written by prepareArguments; a missing key yields null, or 0
     * for the layout id.
     */
    protected CharSequence getMessage() {
        return getArguments().getCharSequence(ARG_MESSAGE);
    }

    protected int getLayoutID() {
        return getArguments().getInt(ARG_LAYOUT_ID);
    }

    protected String getTitle() {
        return getArguments().getString(ARG_TITLE);
    }

    protected String getPositiveButtonText() {
        return getArguments().getString(ARG_POSITIVE_BUTTON);
    }

    protected String getNegativeButtonText() {
        return getArguments().getString(ARG_NEGATIVE_BUTTON);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel listener is told after the base handling; dismissing through a button does
        // not cause a cancel.
        super.onCancel(dialog);
        final ISimpleDialogCancelListener listener = getCancelListener();
        if (listener != null) {
            listener.onCancelled(mRequestCode);
        }
    }

    /**
     * A listener set here wins over any fragment or activity that implements the interface.
     */
    public void setISimpleDialogListener(ISimpleDialogListener mISimpleDialogListener) {
        this.mISimpleDialogListener = mISimpleDialogListener;
    }

    public void setISimpleDialogCancelListener(ISimpleDialogCancelListener mISimpleDialogCancelListener) {
        this.mISimpleDialogCancelListener = mISimpleDialogCancelListener;
    }

    /**
     * Order: explicit listener, then target fragment, else parent fragment, then activity. If a
     * target fragment exists but does not implement the interface, null is returned even when the
     * activity implements it, because the else branch is skipped.
     */
    protected ISimpleDialogListener getDialogListener() {
        if (mISimpleDialogListener != null) {
            return mISimpleDialogListener;
        }

        final Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof ISimpleDialogListener) {
                return (ISimpleDialogListener) targetFragment;
            }
        } else {
            if (getParentFragment() != null && getParentFragment() instanceof ISimpleDialogListener) {
                return (ISimpleDialogListener) getParentFragment();
            }
            if (getActivity() instanceof ISimpleDialogListener) {
                return (ISimpleDialogListener) getActivity();
            }
        }

        return null;
    }

    /**
     * Uses the same lookup order as getDialogListener, applied to the cancel interface.
     */
    protected ISimpleDialogCancelListener getCancelListener() {
        if (mISimpleDialogCancelListener != null) {
            return mISimpleDialogCancelListener;
        }

        final Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof ISimpleDialogCancelListener) {
                return (ISimpleDialogCancelListener) targetFragment;
            }
        } else {
            if (getParentFragment() != null && getParentFragment() instanceof ISimpleDialogCancelListener) {
                return (ISimpleDialogCancelListener) getParentFragment();
            }
            if (getActivity() instanceof ISimpleDialogCancelListener) {
                return (ISimpleDialogCancelListener) getActivity();
            }
        }

        return null;
    }

    /**
     * Fluent builder whose setters only store values; nothing reaches the fragment until
     * prepareArguments copies them into a Bundle.
     */
    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {

        private CharSequence mMessage;
        private String mTitle;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        /**
         * Cleared by hideDefaultButton(true), which stops prepareArguments from adding a close
         * button.
         */
        private boolean mShowDefaultButton = true;
        /**
         * -1 marks that no custom layout is set.
         */
        private int mLayoutId = -1;

        protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends MyDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        public SimpleDialogBuilder setTitle(int titleResourceId) {
            // Resource ids are resolved at once through the builder's Context, so the stored value
            // is already plain text.
            mTitle = mContext.getString(titleResourceId);
            return this;
        }

        public SimpleDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public SimpleDialogBuilder setMessage(int messageResourceId) {
            mMessage = mContext.getText(messageResourceId);
            return this;
        }

        /**
         * Converts the styled resource text to HTML, formats the HTML and parses it back, so
         * styling such as bold survives. For example, a resource "Hello <b>%s</b>" with the
         * argument "world" becomes a bold "world". Arguments are inserted before parsing, so any
         * markup inside them is parsed too.
         */
        public SimpleDialogBuilder setMessage(int messageResourceId, Object... formatArgs) {
            CharSequence text = mContext.getText(messageResourceId);
            String base = Html.toHtml(new SpannedString(text));
            mMessage = Html.fromHtml(String.format(base, formatArgs));
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public SimpleDialogBuilder setLayoutId(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int positiveButtonTextResourceId) {
            mPositiveButtonText = mContext.getString(positiveButtonTextResourceId);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(String positiveButtonText) {
            mPositiveButtonText = positiveButtonText;
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int negativeButtonTextResourceId) {
            mNegativeButtonText = mContext.getString(negativeButtonTextResourceId);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(String negativeButtonText) {
            mNegativeButtonText = negativeButtonText;
            return this;
        }

        /**
         * avoid showing the default 'close' button
         */
        public SimpleDialogBuilder hideDefaultButton(boolean hide) {
            mShowDefaultButton = !hide;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            // Example: with no labels set and the default kept, the dialog gets a single positive
            // button labelled with R.string.dialog_close; setting either label, or hiding the
            // default, prevents this.
            if (mShowDefaultButton && mPositiveButtonText == null && mNegativeButtonText == null) {
                mPositiveButtonText = mContext.getString(R.string.dialog_close);
            }
            Bundle args = new Bundle();
            args.putCharSequence(ARG_MESSAGE, mMessage);
            args.putString(ARG_TITLE, mTitle);
            args.putString(ARG_POSITIVE_BUTTON, mPositiveButtonText);
            args.putString(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
            // Stores -1 when setLayoutId was never called, which build treats as no custom view.
            args.putInt(ARG_LAYOUT_ID, mLayoutId);
            return args;
        }

        @Override
        protected SimpleDialogBuilder self() {
            return this;
        }
    }
}
