// Stand-in for the Samsung Professional Audio SDK: the "isaudiousbdeviceattached" control command.
package com.samsung.android.sdk.professionalaudio;

final class ApaIsAudioUsbDeviceAttachedCommand extends ApaCommand {
    ApaIsAudioUsbDeviceAttachedCommand() {
        super("isaudiousbdeviceattached");
    }
}
