package com.github.quaveto.libaums.usb

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager

/**
 * Interface for customizing the [UsbCommunication]
 * factory.
 */
interface UsbCommunicationCreator {
    /**
     * Implement with custom [UsbCommunication] factory.
     *
     * @param usbManager   Android's USB manager.
     * @param usbDevice    Connected device.
     * @param usbInterface Interface which is used for communication.
     * @param outEndpoint  Endpoint for writing data to the device.
     * @param inEndpoint   Endpoint for reading data from the device.
     * @return A new [UsbCommunication] instance.
     */
    fun create(usbManager: UsbManager, usbDevice: UsbDevice?,
               usbInterface: UsbInterface?, outEndpoint: UsbEndpoint?, inEndpoint: UsbEndpoint?): UsbCommunication?
}
