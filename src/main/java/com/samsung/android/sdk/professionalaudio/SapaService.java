package com.samsung.android.sdk.professionalaudio;

import android.content.Intent;
import android.util.AndroidRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Professional Audio Service class to use the main function of the
 * professional audio service.
 */
public final class SapaService {
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DEVICE_NOT_FOUND = 2;

    public static final int START_PARAM_LOW_LATENCY = 0x01;       // 1 << 0
    public static final int START_PARAM_MID_LATENCY = 0x02;       // 1 << 1
    public static final int START_PARAM_HIGH_LATENCY = 0x04;      // 1 << 2
    public static final int START_PARAM_EXCEPT_CAPTURE = 0x20;    // 1 << 5

    public static final int START_PARAM_DEFAULT_LATENCY = 0;

    public static final int AUDIO_DEVICE_USB = 1;

    public static final int START_PARAM_USE_DUMMY = 0x10;   // 1 << 4
    static final int START_PARAM_JACK_USE_USB = 0x40;       // 1 << 6

    public static final class Parameters {
        private String mLatency;
        private int mSampleRate;
        private int mBufferSize;
        private int mAvailableSapaProcessorCount;

        public static final String LATENCY_HIGH = "high";
        public static final String LATENCY_MID = "mid";
        public static final String LATENCY_LOW = "low";

        public static final int SAMPLE_RATE_44100 = 44100;
        public static final int SAMPLE_RATE_48000 = 48000;

        public static final int BUFFER_SIZE_240 = 240;
        public static final int BUFFER_SIZE_480 = 480;
        public static final int BUFFER_SIZE_960 = 960;

        /**
         * Starts at 2, the same value getAudioDeviceControlStatus returns for an unknown device
         * type. It stays 2 until setUSBAudioControl receives USB_USE_ANDROID or USB_USE_SAPA.
         */
        private int mUSBAudioDeviceControlStatus = 2;

        /**
         * Maps a Settings USB value to a device control status: USB_USE_ANDROID gives 0 and
         * USB_USE_SAPA gives 1. USB_ASK_ALWAYS and any other value leave the status unchanged.
         */
        void setUSBAudioControl(int status) {
            if (status == Settings.USB_USE_ANDROID) {
                mUSBAudioDeviceControlStatus = 0;
            } else if (status == Settings.USB_USE_SAPA) {
                mUSBAudioDeviceControlStatus = 1;
            }
        }

        /**
         * Returns the control status for the given device type. Only AUDIO_DEVICE_USB is
         * recognised; every other type returns 2.
         */
        public int getAudioDeviceControlStatus(int device_type) {
            if (device_type == AUDIO_DEVICE_USB) {
                return mUSBAudioDeviceControlStatus;
            }
            return 2;  // invalid type
        }

        public String getLatency() {return mLatency;}

        /**
         * Keeps the shared constant for a recognised name. A null or unrecognised name leaves the
         * previous latency unchanged, so mLatency stays null until a valid name is set.
         */
        void setLatency(String latency) {
            if (latency == null)
                return;

            if (latency.contentEquals("high")) {
                mLatency = LATENCY_HIGH;
            } else if (latency.contentEquals("mid")) {
                mLatency = LATENCY_MID;
            } else if (latency.contentEquals("low")) {
                mLatency = LATENCY_LOW;
            }
        }

        public int getSampleRate() { return mSampleRate; }

        void setSampleRate(int sampleRate) { mSampleRate = sampleRate; }

        public int getBufferSize() { return mBufferSize; }

        void setBufferSize(int bufferSize) { mBufferSize = bufferSize; }

        public int getAvailableSapaProcessorCount() { return mAvailableSapaProcessorCount; }

        void setAvailableSapaProcessorCount(int count) { mAvailableSapaProcessorCount = count; }
    }

    static final class Settings {
        private int mDefaultLatency;
        private int mUSBControl;

        public static final int DEFAULT_LATENCY_MID = 0;
        public static final int DEFAULT_LATENCY_HIGH = 1;
        public static final int DEFAULT_LATENCY_LOW = 2;

        public static final int USB_ASK_ALWAYS = 0;
        public static final int USB_USE_SAPA = 1;
        public static final int USB_USE_ANDROID = 2;

        public Settings() {}

        public int getDefaultLatency() { return mDefaultLatency; }

        public int getUSBControl() {
            return mUSBControl;
        }

        /**
         * Values outside the three DEFAULT_LATENCY_ constants are ignored and the previous value
         * is kept; the initial value 0 is DEFAULT_LATENCY_MID.
         */
        public void setDefaultLatency(int latency) {
            if (latency == DEFAULT_LATENCY_HIGH || latency == DEFAULT_LATENCY_MID
                    || latency == DEFAULT_LATENCY_LOW) {
                mDefaultLatency = latency;
            }
        }

        /**
         * Values outside the three USB_ constants are ignored; the initial value 0 is
         * USB_ASK_ALWAYS.
         */
        public void setUSBControl(int USBControl) {
            if (USBControl == USB_ASK_ALWAYS || USBControl == USB_USE_SAPA
                    || USBControl == USB_USE_ANDROID) {
                mUSBControl = USBControl;
            }
        }

    }

    /**
     * This static field is shared by every SapaService object, so each construction reassigns it
     * for all of them.
     */
    static SapaServiceInternal mInstance;

    /**
     * Throws unless the Sapa initialize step has already run, so no SapaService exists without
     * initialization.
     */
    public SapaService() throws java.lang.InstantiationException {
        if (Sapa.mIsInitialized == false)
            throw new java.lang.InstantiationException("Sapa is NOT initialized - Need to call Sapa.initialize()");

        mInstance = SapaServiceInternal.getInstance();
    }

    /**
     * To check activation state of SAPA service.
     * @return true if the service is started, false otherwise.
     */
    public boolean isStarted() {
        return mInstance.isStarted();
    }

    /**
     * Retrieve system parameters like sampleRate, bufferSize for SAPA service.
     * @return <code>Parameters</code> instance retrieved from the service.
     *
     * @see #start
     */
    public Parameters getParameters() {
        return mInstance.getParameters();
    }

    Settings getSettings() { return mInstance.getSettings(); }

    void setSettings(Settings setting) {
        mInstance.setSettings(setting);
    }

    /**
     * Request activation of SAPA service with optional flags.<br>
     * If no latency flag is given, the latency from the settings is used.
     * @param flags combination of the START_PARAM_ flags
     * @throws AndroidRuntimeException if Android framework cannot enable SAPA service.
     * @throws IllegalArgumentException because of invalid argument (flags)
     *
     * @see #isStarted
     * @see #register
     */
    public void start(int flags)
            throws android.util.AndroidRuntimeException, java.lang.IllegalArgumentException {
        SapaLog.insertLog(new Sapa(), Sapa.getContext(), "Start");
        // 0x77 is the union of every flag this method accepts: the three latency bits (0x07),
        // USE_DUMMY (0x10), EXCEPT_CAPTURE (0x20) and JACK_USE_USB (0x40). Any other bit is
        // rejected before the service is touched, so a new flag must be added to this mask as
        // well.
        if ((flags & ~0x77) != 0) {
            throw new java.lang.IllegalArgumentException("invalid argument");
        }

        Settings settings = getSettings();
        // 7 masks the three latency bits. A default latency is filled in only when the caller set
        // none, so an explicit latency flag always overrides the settings; with no settings object
        // no latency bit is added at all.
        if (settings != null && (flags & 7) == 0) {
            switch (settings.getDefaultLatency()) {
                case Settings.DEFAULT_LATENCY_HIGH:
                    flags |= START_PARAM_HIGH_LATENCY;
                    break;
                case Settings.DEFAULT_LATENCY_LOW:
                    flags |= START_PARAM_LOW_LATENCY;
                    break;
                case Settings.DEFAULT_LATENCY_MID:
                // An unknown stored default falls back to mid latency, the same as
                // DEFAULT_LATENCY_MID.
                default:
                    flags |= START_PARAM_MID_LATENCY;
                    break;
            }
        }

        // The USB jack flag is added only when the setting is USB_USE_SAPA and a USB audio device
        // is attached at start time; it is set here rather than by callers.
        if (settings != null &&
                settings.getUSBControl() == Settings.USB_USE_SAPA &&
                isAudioUSBDeviceAttached()) {
            flags |= START_PARAM_JACK_USE_USB;
        }
        mInstance.start(flags);
        // The ask-control broadcast is sent only after the service start call returns, so it is
        // skipped if that call throws. It needs a context, and any failure while sending is
        // swallowed so start itself does not fail.
        if (settings != null &&
                settings.getUSBControl() == Settings.USB_ASK_ALWAYS &&
                isAudioUSBDeviceAttached() &&
                Sapa.getContext() != null) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.sdk.professionalaudio.action.ASK_CONTROL");
                Sapa.getContext().sendBroadcast(intent);
            } catch (Throwable exception) {
            }
        }

    }

    /**
     * Request deactivation of SAPA service.
     * @param force stop SAPA even though there are some existing processor objects in the service.
     *
     * @see #start
     */
    public void stop(boolean force) {
        mInstance.stop(force);
    }

    /**
     * Attach the processor object and activate it.
     * @param processor the processor object to attach
     * @throws InstantiationException if the processor cannot be attached
     */
    public void register(SapaProcessor processor) throws InstantiationException {
        SapaLog.insertLog(new Sapa(), Sapa.getContext(), "register");
        mInstance.register(processor, true);
    }

    /**
     * Attach the processor object.
     * @param processor the processor object to attach
     * @param active whether the processor is activated when attached
     * @throws InstantiationException if the processor cannot be attached
     */
    public void register(SapaProcessor processor, boolean active) throws InstantiationException {
        SapaLog.insertLog(new Sapa(), Sapa.getContext(), "register");
        mInstance.register(processor, active);
    }


    /**
     * Detach the processor object.
     * @param processor the processor object to detach
     */
    public void unregister(SapaProcessor processor) {
        mInstance.unregister(processor);
    }


    /**
     * Obsolete.
     */
    @Deprecated
    public List<SapaPluginInfo> getAllPlugin() { return mInstance.getAllPlugin(); }

    /**
     * Create the given connection between two ports.
     * @param connection the connection to create
     */
    public void connect(SapaPortConnection connection)
            throws android.util.AndroidRuntimeException {
        SapaLog.insertLog(new Sapa(), Sapa.getContext(), "connect");
        mInstance.connect(connection);
    }

    /**
     * Connect two ports.
     * @param sourcePort Source port
     * @param sinkPort Sink port
     */
    public void connect(SapaPort sourcePort, SapaPort sinkPort)
            throws android.util.AndroidRuntimeException {
        SapaLog.insertLog(new Sapa(), Sapa.getContext(), "connect");
        mInstance.connect(new SapaPortConnection(sourcePort.getFullName(), sinkPort.getFullName()));
    }

    /**
     * Get the loopback port with the given name.
     * Loopback audio channel is a virtual channel for route audio data inside SAPA service.
     * @param name Port's name to find the port
     * @return a <code>SapaPort</code> instance if the port exists. <code>null</code> otherwise.
     */
    public SapaPort getLoopbackPort(String name)
            throws android.util.AndroidRuntimeException {

        // Unlike most methods here, the port lookups guard against a missing service instance and
        // return null.
        if (mInstance == null)
            return null;

        for (SapaPort p : mInstance.getAllPort()) {
            // The loopback name is matched against the port's full name with the "loopback:"
            // prefix, e.g. name "a" matches "loopback:a".
            if (p.getFullName().contentEquals("loopback:" + name))
                return p;
        }

        return null;
    }

    /**
     * Get all loopback ports.
     * @return a list of loopback ports, or null if there is none
     */
    public List<SapaPort> getLoopbackPorts()
            throws android.util.AndroidRuntimeException {

        if (mInstance == null) return null;

        ArrayList<SapaPort> ports = new ArrayList<>();
        for (SapaPort p : mInstance.getAllPort()) {
            if (p.getFullName().startsWith("loopback:"))
                ports.add(p);
        }

        // An empty result is returned as null, not as an empty list, so callers must check for
        // null.
        return (ports.isEmpty()) ? null : ports;
    }

    /**
     * Disconnect all existing connections.
     */
    public void disconnectAllConnection() {
        mInstance.disconnectAllConnection();
    }

    /**
     * Get the system input or output port with the given name.
     * Internal system capture and playback ports are not returned.
     * @param name Port's name to find the port
     * @return a <code>SapaPort</code> instance if the port exists. <code>null</code> otherwise.
     */
    public SapaPort getSystemPort(String name)
            throws android.util.AndroidRuntimeException {

        if (mInstance == null) return null;
        if (name == null) return null;

        // Internal system capture and playback names are refused before the search, so they can
        // never be returned here.
        if (name.startsWith("__system_capture_") || name.startsWith("__system_playback_"))
            return null;

        for (SapaPort p : mInstance.getAllPort()) {
            // A bare name may match either an input or an output port; the first match in the list
            // returned by getAllPort() wins.
            if (p.getFullName().contentEquals("in:" + name)
                    || p.getFullName().contentEquals("out:" + name))
                return p;
        }

        return null;
    }

    /**
     * Disconnect existing connection.
     * @param connection the connection to remove
     */
    public void disconnect(SapaPortConnection connection)
            throws android.util.AndroidRuntimeException {
        mInstance.disconnect(connection);
    }

    /**
     * Disconnect existing connection.
     * @param sourcePort Source port
     * @param sinkPort Sink port
     */
    public void disconnect(SapaPort sourcePort, SapaPort sinkPort)
            throws android.util.AndroidRuntimeException {
        SapaPortConnection connection = new SapaPortConnection(sourcePort.getFullName(), sinkPort.getFullName());
        mInstance.disconnect(connection);
    }

    /**
     * Get all existing connections.
     * @return A list of existing connections.
     */
    public List<SapaPortConnection> getAllConnection() {
        return mInstance.getAllConnection();
    }

    /**
     * Get all ports known to the service.
     * @return a list contains all <code>SapaPort</code>
     */
    public List<SapaPort> getAllPort() {
        return mInstance.getAllPort();
    }

    /**
     * Returns the "in:" and "out:" ports except the internal "__system_capture_" and
     * "__system_playback_" ones, or null when none remain.
     */
    public List<SapaPort> getSystemPorts()
            throws android.util.AndroidRuntimeException {

        if (mInstance == null) return null;

        ArrayList<SapaPort> ports = new ArrayList<>();
        for (SapaPort p : mInstance.getAllPort()) {
            if (p.getFullName().startsWith("in:") || p.getFullName().startsWith("out:")) {
                if (!p.getFullName().startsWith("in:__system_capture_")
                        && !p.getFullName().startsWith("out:__system_playback_"))
                    ports.add(p);
            }
        }

        return (ports.isEmpty()) ? null : ports;
    }

    /**
     * Check whether the port is among the current ports
     * @param port SapaPort
     * @return true if the port is available, false otherwise
     */
    public boolean isAvailablePort(SapaPort port)
            throws java.lang.IllegalArgumentException, android.util.AndroidRuntimeException {
        // A null port is rejected with an exception rather than returning false.
        if (port == null)
            throw new java.lang.IllegalArgumentException("argument port is null");

        boolean found = false;
        for (SapaPort p : mInstance.getAllPort()) {
            // Ports are compared with equals against every port currently known to the service.
            if (p.equals(port)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Set transport frame
     * @param frame playback frame
     */
    public void setTransportFrame(int frame) {
        mInstance.setTransportFrame(frame);
    }

    /**
     * Set transport position
     * @param bar bar
     * @param beat beat
     * @param tick tick
     */
    public void setTransportPosition(int bar, int beat, int tick) {
        mInstance.setTransportPosition(bar, beat, tick);
    }

    /**
     * Start transport
     */
    public void startTransport() {
        mInstance.startTransport();
    }

    /**
     * Stop transport
     */
    public void stopTransport() {
        mInstance.stopTransport();
    }

    /**
     * Set transport timeout
     * @param timeout timeout value
     */
    public void setTransportTimeout(double timeout) {
        mInstance.setTransportTimeout(timeout);
    }

    /**
     * Enable power saving
     * @param enabled if true, enable power saving
     * @return the service's result, or false if the service is not available
     */
    public boolean setPowerSavingEnabled(boolean enabled) {
        // Returns false when there is no service instance, so false can mean either that no
        // instance exists or the result from the service.
        if (mInstance == null) return false;

        return mInstance.setPowerSavingEnabled(enabled);
    }

    boolean setUseUSBEnabled(boolean enabled) {
        if (mInstance == null) return false;

        return mInstance.setUseUSBEnabled(enabled);
    }

    void setGlobalLatencySettingValueChanged(int setting) {
        if (mInstance == null) return;

        mInstance.setGlobalLatencySettingValueChanged(setting);
    }

    void setGlobalUSBSettingValueChanged(int setting) {
        if (mInstance == null) return;

        mInstance.setGlobalUSBSettingValueChanged(setting);
    }

    boolean isAudioUSBDeviceAttached() {
        if (mInstance == null) return false;

        return mInstance.isAudioUSBDeviceAttached();
    }

    boolean setAudioUSBDeviceAttached(boolean attached) {
        if (mInstance == null) return false;

        return mInstance.setAudioUSBDeviceAttached(attached);
    }
}
