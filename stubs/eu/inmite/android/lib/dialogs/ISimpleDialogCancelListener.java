/*
 * Stand-in for android-styled-dialogs 1.x (eu.inmite.android.lib.dialogs), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package eu.inmite.android.lib.dialogs;

/** Called when a simple dialog is cancelled (back key or outside touch). */
public interface ISimpleDialogCancelListener {
    void onCancelled(int requestCode);
}
