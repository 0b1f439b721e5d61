/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary; the app also imports it as package barlibrary),
 * which Maven Central does not serve. Only the members the app calls; behaviour written from those callers.
 */
package barlibrary;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/** The same immersion bar under the package name the app imports; hides bars given as barlibrary.BarHide. */
public class ImmersionBar extends com.gyf.barlibrary.ImmersionBar {

    protected ImmersionBar(Activity activity) {
        super(activity);
    }

    protected ImmersionBar(Activity activity, Dialog dialog) {
        super(activity, dialog);
    }

    protected ImmersionBar(Fragment fragment) {
        super(fragment);
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment);
    }

    public static ImmersionBar with(DialogFragment dialogFragment) {
        return new ImmersionBar(dialogFragment);
    }

    public static ImmersionBar with(Activity activity, Fragment fragment) {
        return new ImmersionBar(activity,
                fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null);
    }

    public static ImmersionBar with(Activity activity, Dialog dialog) {
        return new ImmersionBar(activity, dialog);
    }

    public ImmersionBar hideBar(BarHide barHide) {
        super.hideBar(com.gyf.barlibrary.BarHide.valueOf(barHide.name()));
        return this;
    }
}
