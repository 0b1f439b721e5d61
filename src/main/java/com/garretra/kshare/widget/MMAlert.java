/*
 * Static factories for AlertDialog and PopupWindow that turn every outcome into a single int
 * passed to OnAlertSelectId. All dialog variants go through show, which builds, shows and returns
 * the dialog, adding only the parts that were given. Button presses are translated by forward,
 * which drops the framework's own button id and reports 101 or 102. Every method accepts a null
 * listener and then reports nothing.
 */
package com.garretra.kshare.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The app's simple alerts. Every choice reaches the listener as a number: an item's index in a
 * list, BUTTON_POSITIVE (102) for the confirm button, BUTTON_NEGATIVE (101) for the cancel button,
 * a closed list or a dismissed pop-up.
 */
public class MMAlert {

    /**
     * These are not the framework's DialogInterface button constants, which are negative;
     * listeners receive these values instead, and list indices below 101 cannot be mistaken for
     * them.
     */
    public static final int BUTTON_NEGATIVE = 101;
    public static final int BUTTON_POSITIVE = 102;

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    private MMAlert() {
    }

    private static DialogInterface.OnClickListener forward(final OnAlertSelectId listener, final int which) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                // The framework's button id w is ignored; the listener always gets the fixed value
                // chosen when the button was added.
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        };
    }

    /**
     * A message with the system's OK and Cancel.
     */
    public static Dialog showMyAlertDialog(Context context, String message, OnAlertSelectId listener) {
        // No title; the buttons use the platform's own OK and Cancel strings.
        return showMyAlertDialog(context, null, message, android.R.string.ok, android.R.string.cancel, listener);
    }

    /**
     * A message with a single confirm button.
     */
    public static Dialog showMyAlertDialog(Context context, String title, String message, int okResId,
                                           OnAlertSelectId listener) {
        // A cancel resource of 0 leaves the negative button out. Back and outside touches close
        // the dialog without calling the listener, because show sets no cancel listener.
        return show(context, title, message, null, okResId, 0, listener, true, true);
    }

    public static Dialog showMyAlertDialog(Context context, String title, String message, int okResId, int cancelResId,
                                           OnAlertSelectId listener) {
        return show(context, title, message, null, okResId, cancelResId, listener, true, true);
    }

    public static Dialog showMyAlertDialog(Context context, String title, String message, int okResId, int cancelResId,
                                           OnAlertSelectId listener, boolean cancelable) {
        // One flag controls both cancelling with Back and closing on an outside touch.
        return show(context, title, message, null, okResId, cancelResId, listener, cancelable, cancelable);
    }

    public static Dialog showMyAlertDialog(Context context, String title, String message, int okResId, int cancelResId,
                                           OnAlertSelectId listener, boolean cancelable, boolean canceledOnTouchOutside) {
        return show(context, title, message, null, okResId, cancelResId, listener, cancelable, canceledOnTouchOutside);
    }

    /**
     * As above; with cancelOnButton false a button press leaves the dialog open.
     */
    public static Dialog showMyAlertDialog(Context context, String title, String message, int okResId, int cancelResId,
                                           OnAlertSelectId listener, boolean cancelable, boolean canceledOnTouchOutside,
                                           boolean cancelOnButton) {
        // Built without a listener, so the builder's handlers report nothing and the buttons are
        // wired up below instead. This has to follow show, because an AlertDialog's buttons exist
        // only once it has been shown.
        final Dialog dialog = show(context, title, message, null, okResId, cancelResId, null,
                cancelable, canceledOnTouchOutside);
        if (dialog instanceof AlertDialog) {
            final AlertDialog alert = (AlertDialog) dialog;
            final OnAlertSelectId l = listener;
            final boolean dismiss = cancelOnButton;
            bindButton(alert, DialogInterface.BUTTON_POSITIVE, BUTTON_POSITIVE, l, dismiss);
            bindButton(alert, DialogInterface.BUTTON_NEGATIVE, BUTTON_NEGATIVE, l, dismiss);
        }
        return dialog;
    }

    private static void bindButton(final AlertDialog alert, int button, final int which,
                                   final OnAlertSelectId listener, final boolean dismiss) {
        // A button that was left out (resource 0), or one missing because showing failed, is
        // skipped.
        if (alert.getButton(button) == null) {
            return;
        }
        // Replacing the button's click listener also replaces the dialog's automatic dismiss,
        // which is why dismissing is done here, and only when asked.
        alert.getButton(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(which);
                }
                if (dismiss) {
                    alert.dismiss();
                }
            }
        });
    }

    /**
     * A dialog around the given view, with confirm and cancel buttons.
     */
    public static Dialog showViewDialog(Context context, String title, View view, int okResId, int cancelResId,
                                        OnAlertSelectId listener) {
        return show(context, title, null, view, okResId, cancelResId, listener, true, true);
    }

    private static Dialog show(Context context, String title, String message, View view, int okResId, int cancelResId,
                               final OnAlertSelectId listener, boolean cancelable, boolean canceledOnTouchOutside) {
        // Without a context no dialog is built, and callers get null.
        if (context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (view != null) {
            builder.setView(view);
        }
        // A resource id of 0 means that button is left out.
        if (okResId != 0) {
            builder.setPositiveButton(okResId, forward(listener, BUTTON_POSITIVE));
        }
        if (cancelResId != 0) {
            builder.setNegativeButton(cancelResId, forward(listener, BUTTON_NEGATIVE));
        }
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // An exception from show is swallowed, and the created but possibly unshown dialog is
        // returned either way.
        try {
            dialog.show();
        } catch (Exception e) {
            return dialog;
        }
        return dialog;
    }

    /**
     * A list to choose from: a pick reports the item's index; the exit button, when given, reports
     * the number of items.
     */
    public static Dialog showAlertListView(Context context, String title, final String[] items, String exit,
                                           boolean cancelable, final OnAlertSelectId listener) {
        // Null items also give null, since the exit value is the item count.
        if (context == null || items == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // Picking an item closes the dialog without cancelling it, so the listener hears only the
        // index.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        if (exit != null) {
            // The exit button reports items.length, one past the last index: with three items it
            // reports 3.
            builder.setNegativeButton(exit, forward(listener, items.length));
        }
        builder.setCancelable(cancelable);
        // Back, or an outside touch when cancelable, reports BUTTON_NEGATIVE; the exit button
        // closes the dialog without cancelling, so it reports only items.length.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClick(BUTTON_NEGATIVE);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        try {
            dialog.show();
        } catch (Exception e) {
            return dialog;
        }
        return dialog;
    }

    /**
     * A drop-down list under the anchor: a pick reports the item's index, closing it without a
     * pick reports BUTTON_NEGATIVE.
     */
    public static PopupWindow showPopupWindow(View anchor, Context context, String title, final String[] items,
                                              int width, final OnAlertSelectId listener) {
        if (anchor == null || context == null || items == null) {
            return null;
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        // The width comes from the caller in pixels and the height wraps the list; true makes the
        // pop-up focusable.
        final PopupWindow popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background set and outside touches enabled, a touch outside the list closes the
        // pop-up.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
        // A one-element array lets the anonymous listeners share a flag: since a pick also
        // dismisses the pop-up, the dismiss listener reports BUTTON_NEGATIVE only when no item was
        // picked.
        final boolean[] picked = {false};
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked[0] = true;
                if (listener != null) {
                    listener.onClick(position);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!picked[0] && listener != null) {
                    listener.onClick(BUTTON_NEGATIVE);
                }
            }
        });
        // Shown below the anchor. A caller that dismisses the returned window also triggers
        // BUTTON_NEGATIVE unless an item was picked.
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }
}
