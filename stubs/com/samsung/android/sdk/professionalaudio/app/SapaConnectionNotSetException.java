// Stand-in for the Samsung Professional Audio SDK: thrown when the audio app service is not connected.
package com.samsung.android.sdk.professionalaudio.app;

public class SapaConnectionNotSetException extends Exception {
    public SapaConnectionNotSetException() {
        super("Connection to the audio app service is not set");
    }
}
