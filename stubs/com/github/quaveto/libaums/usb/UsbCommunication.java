/*
 * Stand-in for the libaums fork under com.github.quaveto.libaums, which Maven Central does not serve.
 * The USB mass storage and FAT32 work is handed to libaums (com.github.mjdev:libaums:0.6.0, served).
 */
package com.github.quaveto.libaums.usb;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Bulk transfers to and from a USB device. */
public interface UsbCommunication {
    int TRANSFER_TIMEOUT = 21000;

    int bulkOutTransfer(ByteBuffer src) throws IOException;

    int bulkInTransfer(ByteBuffer dest) throws IOException;
}
