/*
 * Stand-in for ArrowPopWindows (com.boelroy.arrowpopwindows), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.boelroy.arrowpopwindows.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A bubble popup: a layout with a message, and an arrow image pointing at the anchor view it is shown
 * next to (left, right, above or below).
 */
public class ArrowPopWindows {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;

    /** Called with the container once the layout is inflated into it. */
    public interface OnViewCreateListener {
        void onViewCreate(ViewGroup parent);
    }

    private final Context mContext;
    private final FrameLayout mContent;
    private final PopupWindow mPopupWindow;
    private int mArrowRes;
    private int mBackgroundRes;
    private int mTextColor = Color.BLACK;
    private boolean mCustomized;

    public ArrowPopWindows(Context context, int layoutId, OnViewCreateListener listener, String message,
                           View.OnClickListener clickListener) {
        mContext = context;
        mContent = new FrameLayout(context);
        LayoutInflater.from(context).inflate(layoutId, mContent, true);
        TextView text = findFirstText(mContent);
        if (text != null && message != null) {
            text.setText(message);
        }
        if (clickListener != null) {
            mContent.setOnClickListener(clickListener);
        }
        if (listener != null) {
            listener.onViewCreate(mContent);
        }
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
    }

    private static TextView findFirstText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findFirstText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Sets the arrow image, the bubble background and the message color. */
    public void customerViewByUserZone(int arrowRes, int backgroundRes, int textColor) {
        mArrowRes = arrowRes;
        mBackgroundRes = backgroundRes;
        mTextColor = textColor;
        mCustomized = true;
    }

    /** Shows the bubble beside the anchor, on the given side (LEFT, RIGHT, TOP or BOTTOM). */
    public void show(View anchor, int direction) {
        boolean vertical = direction == TOP || direction == BOTTOM;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        if (mCustomized) {
            if (mBackgroundRes != 0) {
                mContent.setBackgroundResource(mBackgroundRes);
            }
            TextView text = findFirstText(mContent);
            if (text != null) {
                text.setTextColor(mTextColor);
            }
        }
        ImageView arrow = null;
        if (mArrowRes != 0) {
            arrow = new ImageView(mContext);
            arrow.setImageResource(mArrowRes);
        }
        if (mContent.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContent.getParent()).removeView(mContent);
        }
        // the arrow sits on the side facing the anchor
        if (arrow != null && (direction == BOTTOM || direction == RIGHT)) {
            root.addView(arrow);
        }
        root.addView(mContent);
        if (arrow != null && (direction == TOP || direction == LEFT)) {
            root.addView(arrow);
        }
        mPopupWindow.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = root.getMeasuredWidth();
        int h = root.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int x;
        int y;
        switch (direction) {
            case LEFT:
                x = loc[0] - w;
                y = loc[1] + (anchor.getHeight() - h) / 2;
                break;
            case RIGHT:
                x = loc[0] + anchor.getWidth();
                y = loc[1] + (anchor.getHeight() - h) / 2;
                break;
            case TOP:
                x = loc[0] + (anchor.getWidth() - w) / 2;
                y = loc[1] - h;
                break;
            default:
                x = loc[0] + (anchor.getWidth() - w) / 2;
                y = loc[1] + anchor.getHeight();
                break;
        }
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
