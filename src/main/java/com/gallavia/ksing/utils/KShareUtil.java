/*
 * Static helpers for Android screens: toasts, clearing old files from a directory, recursive
 * deletion, showing and hiding the soft keyboard, clipboard copy, launching activities with one
 * extra and slide animations, fragment replace and back-stack navigation, badge visibility on
 * buttons and text views, and a mail chooser. No state is kept between calls, and each method
 * works only on the context, views, files or managers passed to it. The fragment helpers commit
 * with state loss allowed and then call executePendingTransactions, so the replace runs at once
 * rather than on a later main-loop pass.
 */
package com.gallavia.ksing.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.symetix.gallavia.R;

import java.io.File;
import java.io.Serializable;

public class KShareUtil {

    /**
     * Shows a short toast from a string resource. A null context is only logged, so the call never
     * throws for it.
     */
    public static void showToast(Context context, int resid) {
        if (context != null) {
            Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
        } else {
            ULog.d("error", "Toast IS ERROR");
        }
    }

    /**
     * The context is only checked for null and is not passed on; the text goes to
     * Toaster.showLongToast. Null or empty text is logged like a null context and shown nowhere.
     */
    public static void showToast(Context context, String content) {
        if (!TextUtils.isEmpty(content) && context != null) {
            Toaster.showLongToast(content);
        } else {
            ULog.d("error", "Toast IS ERROR");
        }
    }

    /**
     * 显示网络异常提示
     *
     * @param context
     */
    public static void showToastNetWorkInfo(Context context) {
        // Goes through the String overload, so the fixed network-error text is shown by Toaster
        // rather than by Toast.
        KShareUtil.showToast(context, "网络异常");
    }

    /**
     * Deletes plain files directly inside directory f whose last-modified time is more than time
     * milliseconds ago; subdirectories are neither entered nor removed. If f is missing or not a
     * directory, f.delete() is tried and nothing else happens. When max and idl are both positive,
     * the loop sleeps idl ms whenever the count passes max, so max=50 and idl=10 pause 10 ms after
     * entries 51, 102 and so on, counting directories too.
     */
    public static void clearFile(File f, int max, int idl, long time) {
        if (f == null) {
            return;
        }

        if (!f.exists() || !f.isDirectory()) {
            f.delete();
            return;
        }

        File[] files = f.listFiles();
        // A time of zero or less falls back to one day, 86,400,000 ms.
        if (time <= 0) {
            time = 1000 * 60 * 60 * 24;
        }
        long nowTime = System.currentTimeMillis();
        int c = 0;
        // listFiles returns null on an I/O error; the loop is skipped then.
        if (files != null)
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                if (file.isFile()) {

                    if (nowTime - file.lastModified() > time) {
                        file.delete();
                    }
                }
                if (max > 0 && idl > 0) {
                    c++;
                    if (c > max) {
                        try {
                            Thread.sleep(idl);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        c = 0;
                    }
                }

            }
    }

    /**
     * Deletes children depth-first before dir, because File.delete only removes empty directories.
     * It stops at the first child that fails and returns false, leaving the remaining entries in
     * place. For a plain file it is a single delete.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Deletes dir and everything under it and returns the total length of the regular files
     * actually removed. Files of 100 and 250 bytes where only the first delete succeeds give 100.
     * Unlike deleteDir it keeps going after failures, and it ignores the results of directory
     * deletes.
     */
    public static long deleteDirSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                File tmpf;
                for (File aFile : files) {
                    tmpf = aFile;
                    if (tmpf.isDirectory()) {
                        size += deleteDirSize(tmpf);
                        tmpf.delete();
                    } else {
                        long s = tmpf.length();
                        if (tmpf.delete()) {
                            size += s;
                        }
                    }
                }
            }

            dir.delete();
        } else {
            long s = dir.length();
            if (dir.delete()) {
                size += s;
            }
        }
        return size;
    }

    /**
     * Counts the direct entries of f, files and directories alike. It returns 0 for null, for a
     * non-directory or on an I/O error, since listFiles returns null in the last two cases.
     */
    public static int getlist(File f) {
        int size = 0;
        if (f == null) {
            return 0;
        }
        File flist[] = f.listFiles();
        if (flist != null) {
            return flist.length;
        }

        return size;

    }

    /***
     * 隐藏键盘
     ***/
    public static void hideSoftInputFromWindow(Context context, View view) {
        // Hides the keyboard through the view's window token. A null view or context does nothing.
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     * @return void
     */
    public static void hideSoftInputFromActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (null != activity.getCurrentFocus()) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    public static void showSoftInputFromActivity(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != view) {
            // SHOW_FORCED keeps the keyboard open until it is closed explicitly.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * 显示键盘 .
     *
     * @param activity
     * @return void
     */
    public static void showSoftInputFromActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the currently focused view and does nothing when no view has
        // focus.
        if (null != activity.getCurrentFocus()) {
            imm.showSoftInput(activity.getCurrentFocus(),
                    InputMethodManager.SHOW_FORCED);
        }
    }


    /**
     * 显示键盘 .
     *
     * @param context
     * @return void
     */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // visible hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }


    }

    /**
     * 复制到CLIPBOARD
     *
     * @param context
     * @param copy
     */
    public static void copy2ClipboardManager(
            Context context, String copy) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the older android.text.ClipboardManager setText API, then confirms with the String
        // toast.
        cmb.setText(copy);
        showToast(context, "复制成功");
    }

    /**
     * 带参的跳转activity
     */

    public static void forwardActivity(Activity context, String key,
                                       Serializable value, Class<?> cls) {
        // Starts cls with one Serializable extra. Unlike the String and Parcelable overloads, it
        // sets no custom transition.
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    public static void forwardActivity(Activity context, String key,
                                       String value, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
        // overridePendingTransition must come right after startActivity to apply to this launch.
        // The new screen slides in from the right while the current one slides out to the left.
        context.overridePendingTransition(
                R.anim.dj_ksing_slide_right_in,
                R.anim.dj_ksing_slide_left_out);
    }

    public static void forwardActivity(Activity context, Class<?> cls,
                                       boolean won) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
        // won decides whether the slide animation replaces the default transition.
        if (won)
            context.overridePendingTransition(R.anim.dj_ksing_slide_right_in,
                    R.anim.dj_ksing_slide_left_out);
    }

    /**
     * 带参的跳转activity
     */

    public static void forwardActivity(Activity context, String key,
                                       Parcelable value, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.dj_ksing_slide_right_in,
                R.anim.dj_ksing_slide_left_out);
    }

    /**
     * 带参的跳转activity
     */

    public static void forwardActivityResult(Activity context, String key,
                                             Parcelable value, Class<?> cls, int requestCode) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        // The result comes back to this activity's onActivityResult with requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Replaces whatever is in container without a back-stack entry, so Back does not return to the
     * previous fragment. commitAllowingStateLoss lets this run even after the activity state was
     * saved, in which case the change is not kept in the saved state.
     */
    public static void push(FragmentActivity activity, Fragment to,
                            int container) {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.replace(container, to);
        ft.commitAllowingStateLoss();
        to.getFragmentManager().executePendingTransactions();
    }

    public static void pushFromBottom(FragmentActivity activity, Fragment to,
                                      int container) {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so Back plays the slide in
        // reverse.
        ft.setCustomAnimations(R.anim.dj_ksing_slide_in_from_bottom_fast,
                R.anim.dj_ksing_slide_out_to_bottom_fast,
                R.anim.dj_ksing_slide_in_from_bottom_fast,
                R.anim.dj_ksing_slide_out_to_bottom_fast);
        ft.replace(container, to);
        // A null name means the entry can only be popped by position or id, or by a whole-stack
        // pop.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        to.getFragmentManager().executePendingTransactions();
    }

    /**
     * Same steps as pushFromBottom, but no custom animations are set.
     */
    public static void pushFromRight(FragmentActivity activity, Fragment to,
                                     int container) {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.replace(container, to);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        to.getFragmentManager().executePendingTransactions();
    }

    /**
     * Pops inclusively by the name of the first back-stack entry. With the null names used by the
     * push helpers here, that pops every entry. popBackStack is asynchronous, so the change
     * happens later on the main thread.
     */
    public static void closeFragment(FragmentActivity activity) {
        FragmentManager mFragmentManager = activity.getSupportFragmentManager();

        if (mFragmentManager.getBackStackEntryCount() > 0) {
            // Just pop fragment... its quite simple
            mFragmentManager.popBackStack(mFragmentManager
                            .getBackStackEntryAt(0).getName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * fragment 入栈
     *
     * @param from
     * @param to
     * @param container
     */
    public static void push(Fragment from, Fragment to, int container) {
        // Uses from's own fragment manager, so to goes into the same manager as from. The
        // back-stack entry lets Back restore from.
        FragmentTransaction ft = from.getFragmentManager().beginTransaction();
        ft.replace(container, to);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        to.getFragmentManager().executePendingTransactions();
    }

    /**
     * fragment 出栈
     *
     * @param from
     */
    public static void pop(Fragment from) {
        // Does nothing for a null fragment, one being removed, or one with no activity. Otherwise
        // it commits an empty transaction and then pops synchronously on the activity's support
        // manager. Any exception is swallowed.
        try {
            if (null != from && !from.isRemoving() && null != from.getActivity()) {
                FragmentManager fp = from.getActivity().getSupportFragmentManager();
                if (null != fp) {
                    fp.beginTransaction().commitAllowingStateLoss();
                    fp.popBackStackImmediate();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void popToRoot(Fragment from) {
        FragmentManager mFragmentManager = from.getFragmentManager();

        // Pops inclusively by the first entry's id, which removes that entry and all above it.
        // This returns to the screen shown before the first push, and runs asynchronously.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            // Just pop fragment... its quite simple
            mFragmentManager.popBackStack(mFragmentManager
                            .getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

    }

    /**
     * Accepts null or an already hidden dialog and then does nothing.
     */
    public static void dismissAlerDialog(Dialog alerAlert) {
        if (alerAlert != null && alerAlert.isShowing()) {
            alerAlert.dismiss();
        }
    }

    /**
     * Returns the top edge of the window's visible display frame, which is the area taken by the
     * status bar at the time of the call.
     */
    public static int getstatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Hides v for null or empty num; otherwise shows num as given.
     */
    public static void showNewUpIcon(String num, Button v) {
        if (null == v)
            return;

        if (TextUtils.isEmpty(num)) {
            v.setVisibility(View.GONE);
        } else {

            v.setVisibility(View.VISIBLE);
            v.setText(num);
        }
    }

    /**
     * Badge counter: 1 to 99 are shown as written, 100 and above as "99+", and zero or less hides
     * the view. For example, 7 shows "7" and 150 shows "99+".
     */
    public static void setNumUpIcon(int num, TextView v) {
        if (null == v)
            return;
        if (num > 0) {
            v.setVisibility(View.VISIBLE);
            if (num < 100) {
                v.setText("" + num);
            } else {
                v.setText("99+");
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Button version of the TextView overload, with the same rules.
     */
    public static void setNumUpIcon(int num, Button v) {
        if (null == v)
            return;
        if (num > 0) {
            v.setVisibility(View.VISIBLE);
            if (num < 100) {
                v.setText("" + num);
            } else {
                v.setText("99+");
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Any positive num shows the literal text "new"; the count itself is never displayed.
     */
    public static void setNewIcon(int num, TextView v) {
        if (null == v)
            return;
        if (num > 0) {
            v.setVisibility(View.VISIBLE);
            v.setText("new");
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Changes visibility only and leaves the text unchanged.
     */
    public static void setTip(int num, Button v) {
        if (null == v)
            return;
        if (num > 0) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Button version of setNewIcon, with the same rules.
     */
    public static void setNewIcon(int num, Button v) {
        if (null == v)
            return;
        if (num > 0) {
            v.setVisibility(View.VISIBLE);
            v.setText("new");
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a chooser for a SEND intent addressed to mail, with a fixed body prefix and chooser
     * title. EXTRA_EMAIL takes a String array, hence the one-element array. Always returns 1.
     */
    public static int sendMailByIntent(Context context, String mail) {

        String tmail[] = {
                mail
        };
        String midea = "plain/text";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(midea);

        intent.putExtra(android.content.Intent.EXTRA_EMAIL, tmail);
        intent.putExtra(Intent.EXTRA_CC, "cc");
        intent.putExtra(Intent.EXTRA_TEXT, "android问题或建议：");

        context.startActivity(Intent.createChooser(intent,
                "感谢您的反馈"));
        return 1;
    }
}
