// Stand-in for the Samsung Professional Audio SDK: the "updateusbdeviceinfo" control command.
package com.samsung.android.sdk.professionalaudio;

final class ApaUpdateUsbDeviceInfoCommand extends ApaCommand {
    ApaUpdateUsbDeviceInfoCommand() {
        super("updateusbdeviceinfo");
    }

    ApaUpdateUsbDeviceInfoCommand setAttached(boolean attached) {
        add("attached", attached);
        return this;
    }
}
