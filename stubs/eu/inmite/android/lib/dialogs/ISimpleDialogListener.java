/*
 * Stand-in for android-styled-dialogs 1.x (eu.inmite.android.lib.dialogs), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package eu.inmite.android.lib.dialogs;

/** Button callbacks of a simple dialog; requestCode tells dialogs apart. */
public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);
}
