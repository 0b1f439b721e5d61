// Stand-in for the Samsung Professional Audio SDK: thrown when an app is asked for an action it did
// not declare.
package com.samsung.android.sdk.professionalaudio.app;

public class SapaUndeclaredActionException extends Exception {
    public SapaUndeclaredActionException(String message) {
        super(message);
    }
}
