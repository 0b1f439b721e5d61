/*
 * Stand-in for the libaums fork under com.github.quaveto.libaums, which Maven Central does not serve.
 * The USB mass storage and FAT32 work is handed to libaums (com.github.mjdev:libaums:0.6.0, served).
 */
package com.github.quaveto.libaums;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.github.quaveto.libaums.partition.Partition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A connected USB mass storage device; init() (with USB permission) reads its partitions. */
public class UsbMassStorageDevice {
    private final com.github.mjdev.libaums.UsbMassStorageDevice device;
    private List<Partition> partitions = new ArrayList<>();

    private UsbMassStorageDevice(com.github.mjdev.libaums.UsbMassStorageDevice device) {
        this.device = device;
    }

    public static UsbMassStorageDevice[] getMassStorageDevices(Context context) {
        com.github.mjdev.libaums.UsbMassStorageDevice[] found =
                com.github.mjdev.libaums.UsbMassStorageDevice.getMassStorageDevices(context);
        UsbMassStorageDevice[] out = new UsbMassStorageDevice[found.length];
        for (int i = 0; i < found.length; i++) {
            out[i] = new UsbMassStorageDevice(found[i]);
        }
        return out;
    }

    public void init() throws IOException {
        device.init();
        List<Partition> list = new ArrayList<>();
        for (com.github.mjdev.libaums.partition.Partition p : device.getPartitions()) {
            list.add(new Partition(p));
        }
        partitions = list;
    }

    public void close() {
        device.close();
    }

    public List<Partition> getPartitions() {
        return partitions;
    }

    public UsbDevice getUsbDevice() {
        return device.getUsbDevice();
    }
}
