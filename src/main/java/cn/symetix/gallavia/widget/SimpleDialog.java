/*
 * Builds a non-cancelable dialog from an inflated layout with a title, content text and up to two
 * buttons. The Builder picks a dialog style by screen orientation and a layout by light or dark
 * theme, binds the views through ButterKnife, and hides both buttons until a setter supplies a
 * label and handler. Setters return the Builder for chaining, and create installs the layout and
 * returns the one dialog instance the Builder made. Click handlers receive that dialog so they can
 * dismiss it.
 */
package cn.symetix.gallavia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;

import com.garretra.kshare.KShareApplication;

public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        @BindView(R.id.title)
        TextView mTitle;

        @BindView(R.id.content)
        TextView mContent;

        @BindView(R.id.button1)
        Button mButton1;

        @BindView(R.id.button2)
        Button mButton2;

        private SimpleDialog mDialog;
        private View mLayout;

        public Builder(Context c) {

            if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mDialog = new SimpleDialog(c, R.style.MyDialogStyle_Landspace);
            } else {
                mDialog = new SimpleDialog(c, R.style.MyDialogStyle);
            }

            LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(ThemeUtils.getInstance().isLightTheme()){
                mLayout = inflater.inflate(R.layout.dialog_sample_light, null, false);
            }else{
                mLayout = inflater.inflate(R.layout.dialog_sample, null, false);
            }
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Fills mTitle, mContent, mButton1 and mButton2 from mLayout; before this call those
            // fields are null, so hiding the buttons below depends on this order.
            ButterKnife.bind(this, mLayout);

            mButton1.setVisibility(View.GONE);
            mButton2.setVisibility(View.GONE);
        }

        public Builder setTitle(String title) {
            mTitle.setText(title);
            return this;
        }

        public Builder setContent(String c) {
            mContent.setText(c);
            return this;
        }

        public Builder setContentGravity(int gravity) {
            mContent.setGravity(gravity);
            return this;
        }

        /**
         * LinkMovementMethod lets ClickableSpans inside the text, such as ContextClickSpan,
         * receive taps; the String overload does not set it.
         */
        public Builder setContent(SpannableString c) {
            mContent.setText(c);
            mContent.setMovementMethod(LinkMovementMethod.getInstance());
            return this;
        }

        /**
         * The listener passes mDialog and the tapped button to click; click must be non-null, or
         * the tap throws a NullPointerException.
         */
        public Builder setButton1(String s, OnButtonClick click) {
            mButton1.setText(s);
            mButton1.setOnClickListener((view) -> {
                click.OnButtonClick(mDialog, view);
            });
            mButton1.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setButton2(String s, OnButtonClick click) {
            mButton2.setText(s);
            mButton2.setOnClickListener((view) -> {
                click.OnButtonClick(mDialog, view);
            });
            mButton2.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * setContentView replaces the content added in the constructor with the same layout; with
         * back and outside taps disabled, the dialog closes only through code such as a button
         * handler.
         */
        public SimpleDialog create() {
            mDialog.setContentView(mLayout);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }

    }

    public interface OnButtonClick {
        public void OnButtonClick(Dialog dialog, View button);
    }

    /**
     * Link span for dialog content: subclasses supply onClick, while drawing uses the accent
     * colour without underline.
     */
    public static abstract class ContextClickSpan extends ClickableSpan {

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(KShareApplication.getInstance().getResources().getColor(R.color.bb_accent));
            ds.setUnderlineText(false);
        }
    }
}
