/*
 * Bridges Java callers to a native audio service as a single shared instance. Lifecycle calls
 * attach and detach the service, and most operations turn a command object into JSON, send it
 * through native_sendControlCommand in execute, and wrap the reply string in a result object.
 * Processors are registered by creating a native client and binding it to this instance, with
 * finally blocks undoing those steps if registration does not complete. Native code calls back
 * through the static postEventFromNative methods with a weak reference to this instance; they post
 * Messages to an EventHandler, which dispatches by message code to per-processor listener maps,
 * each guarded by its own lock object.
 */
package com.samsung.android.sdk.professionalaudio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SapaServiceInternal {
    /**
     * The build number is the major, minor and patch digits written together: 2, 1, 3 gives 2103,
     * matching the VERSION string.
     */
    static final int SDK_VERSION_NUMBER = 2103;
    static final int MAJOR_VERSION_NUMBER = 2;
    static final int MINOR_VERSION_NUMBER = 1;
    static final int PATCH_VERSION_NUMBER = 3;

    static final String VERSION = "ProfessionalAudio_v2.1.3";
    static final int API_LEVEL = 1;

    /**
     * Status codes for native calls; getFrameworkVersionCode treats a native_isAPILevelAllowed
     * reply equal to RETURN_OK as permission.
     */
    static final int RETURN_OK = 0;
    static final int RETURN_ERROR = 1;
    static final int RETURN_SUPPORT = 2;
    static final int RETURN_NOT_SUPPORT = 3;


    private static final String TAG = "SapaServiceFramework";
    /**
     * Volatile so a thread that reads the field after getInstance publishes it sees a fully built
     * instance; creation itself is serialized by the synchronized getInstance.
     */
    private static volatile SapaServiceInternal mInstance;
    private EventHandler mEventHandler = null;
    /**
     * Each listener or client map is paired with its own lock object; the EventHandler reads a map
     * under the same lock its setter writes under, so callbacks and registrations on different
     * threads do not race.
     */
    private Map<Integer, SapaProcessor.MessageListener> mClientMessageListener = new HashMap<>();
    private Object mClientMessageListenerLock = new Object();
    private Map<Integer, SapaProcessor> mClient = new HashMap<>();
    private Object mClientLock = new Object();
    private Map<Integer, SapaProcessor.StatusListener> mClientStatusListener = new HashMap<>();
    private Object mClientStatusListenerLock = new Object();
    private Map<Integer, SapaProcessor.AudioDeviceControlListener> mClientAudioDeviceControlListener = new HashMap<>();
    private Object mClientAudioDeviceControlListenerLock = new Object();

    private int mNativeContext;

    /**
     * Creates the instance lazily on the first call; the version is logged on every call, not only
     * the first.
     */
    static synchronized SapaServiceInternal getInstance(){
        if(mInstance == null) {
            mInstance = new SapaServiceInternal();
        }
        Log.i(TAG, VERSION);
        return mInstance;
    }
    // Highest API level (10 down to 1) the framework allows; falls back to 1.
    static int getFrameworkVersionCode() {
        int version = 10;
        // Probes from 10 downwards and returns the first level native accepts: if native allows
        // only levels 5 and below, levels 10 to 6 fail and 5 is returned. If every probe fails the
        // loop ends at 0 and the method returns 1.
        while (version > 0) {
            if(native_isAPILevelAllowed(version)==RETURN_OK)
                return version;
            version--;
        }
        return 1;
    }
    /**
     * Prefers the looper of the calling thread, so native events are delivered on the thread that
     * first called getInstance; otherwise the main looper is used. With neither, mEventHandler
     * stays null and the postEventFromNative methods drop every event.
     */
    private SapaServiceInternal() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else{
            mEventHandler = null;
        }
    }

    public boolean isStarted() {
        // Native reports 0 when the service is attached; any other value counts as not started.
        return native_isServiceAttached() == 0;
    }

    public void start(int policy) throws AndroidRuntimeException {
        // The numeric policy goes to native as its decimal string, e.g. 3 becomes "3"; any nonzero
        // native result is turned into an exception.
        int ret = native_attachService(Integer.toString(policy));
        if(ret != 0){
            throw new AndroidRuntimeException("Fail to start jack daemon");
        }
    }

    public void stop(boolean restartProAudioApp) {
        // Without an application context nothing is sent, since the package name passed to native
        // comes from that context.
        if(Sapa.getContext() != null) {
            native_detachService(Sapa.getContext().getPackageName(), restartProAudioApp);
        }
    }

    /**
     * Synchronized so only one control command is in flight through this instance at a time. The
     * command picks its own result type via newResult, and the callers below cast to that specific
     * result class.
     */
    private synchronized ApaCommandResult execute(ApaCommand command) {
        return command.newResult(native_sendControlCommand(command.toJsonString()));
    }

    public void connect(SapaPortConnection connection) throws AndroidRuntimeException {
        // Null or empty port names are rejected before anything is sent to native; a failed native
        // result also throws.
        if (connection == null || connection.getSourcePortName() == null || connection.getDestinationPortName() == null ||
                connection.getSourcePortName().equals("") || connection.getDestinationPortName().equals("")) {
            throw new AndroidRuntimeException("Error during disconnect a port connection - invalid parameter");
        }
        ApaCommandResult result = execute(new ApaConnectCommand().put(connection.getSourcePortName(), connection.getDestinationPortName()));
        if (!result.result()) {
            throw new AndroidRuntimeException("Error during connect between " + connection.getSourcePortName()
                    + " and " + connection.getDestinationPortName());
        }
    }
    public void disconnectAllConnection() {
        // The native result is not checked, so a failure here is silent.
        execute(new ApaDisconnectAllCommand());
    }

    /**
     * Same validation and failure handling as connect, but sends the disconnect command.
     */
    public void disconnect(SapaPortConnection connection) throws AndroidRuntimeException {
        if(connection == null || connection.getSourcePortName() == null || connection.getDestinationPortName() == null ||
                connection.getSourcePortName().equals("") || connection.getDestinationPortName().equals("")) {
            throw new AndroidRuntimeException("Error during disconnect a port connection - invalid parameter");
        }
        ApaCommandResult result = execute(new ApaDisconnectCommand().put(connection.getSourcePortName(), connection.getDestinationPortName()));
        if (!result.result()) {
            throw new AndroidRuntimeException("Error during disconnect between " + connection.getSourcePortName()
                    + " and " + connection.getDestinationPortName());
        }
    }

    public List<SapaPortConnection> getAllConnection() {
        List<SapaPortConnection> ret = new ArrayList<SapaPortConnection>();
        // Ports are fetched first so the name strings in each connection can be resolved to
        // SapaPort objects by full-name match.
        List<SapaPort> ports = getAllPort();
        ApaGetAllConnectionsCommandResult result = (ApaGetAllConnectionsCommandResult) execute(new ApaGetAllConnectionsCommand());
        if (result.result()) {
            List<ApaGetAllConnectionsCommandResult.OneConnection> connections = result.getConnections();
            if (connections != null) {
                for (ApaGetAllConnectionsCommandResult.OneConnection connection : connections) {
                    String inputString = connection.getInput();
                    String outputString = connection.getOutput();
                    SapaPort inputPort = null;
                    SapaPort outputPort = null;
                    // Every port is scanned, so when two ports share a full name the later one
                    // wins; a name with no matching port leaves null on that side of the
                    // connection.
                    for (SapaPort port : ports) {
                        if(port.getFullName().contentEquals(inputString))
                            inputPort = port;
                        if(port.getFullName().contentEquals(outputString))
                            outputPort = port;
                    }
                    ret.add(new SapaPortConnection(inputPort, outputPort));
                }
            }
        }
        // An empty list is returned when the command fails or reports no connections.
        return ret;
    }

    public SapaService.Parameters getParameters() {
        // Returns null before any command is sent if the service is not attached, and also when
        // the parameters command fails.
        if(!isStarted())
            return null;
        ApaGetParametersCommandResult result = (ApaGetParametersCommandResult) execute(new ApaGetParametersCommand());
        if (result.result()) {
            SapaService.Parameters parameters = result.getParameters();
            if(parameters != null) {
                // The USB control flag is not part of the parameters reply, so a second command
                // fetches the settings and copies it in; if that fails the parameters are returned
                // without it.
                SapaService.Settings setting = getSettings();
                if(setting != null) {
                    parameters.setUSBAudioControl(setting.getUSBControl());
                }
            }
            return parameters;
        }
        return null;
    }

    public SapaService.Settings getSettings() {
        // Returns null when the native command reports failure.
        ApaGetSettingsCommandResult result = (ApaGetSettingsCommandResult) execute(new ApaGetSettingsCommand());
        if(result.result()) {
            return result.getSettings();
        }else {
            return null;
        }
    }

    public void setSettings(SapaService.Settings settings) {
        execute(new ApaSetSettingsCommand(settings));
    }

    public List<SapaPort> getAllPort() {
        List<SapaPort> ret = new ArrayList<SapaPort>();
        // Each reported port becomes a SapaPort; the result is an empty list if the command fails
        // or reports no ports.
        ApaGetPortsCommandResult result = (ApaGetPortsCommandResult) execute(new ApaGetPortsCommand());
        if (result.result()) {
            List<ApaGetPortsCommandResult.OnePort> ports = result.getPorts();
            if (ports != null) {
                for (ApaGetPortsCommandResult.OnePort port : ports) {
                    // type: 2 = MIDI, 1 = audio; direction: 1 = input, 2 = output
                    ret.add(new SapaPort(port.getPort(), (port.isMidiPort() ? 2 : 1),
                            (port.isInputPort() ? 1 : 2)));
                }
            }
        }
        return ret;
    }

    public void setTransportFrame(int value) {
        execute(new ApaSetTransportFrameCommand(value));
    }

    public void setTransportPosition(int bar, int beat, int tick) {
        // Bar, beat and tick are set on one command and sent together as a single native call.
        execute(new ApaSetTransportPositionCommand().setBar(bar).setBeat(beat).setTick(tick));
    }

    public void startTransport() {
        execute(new ApaStartTransportCommand());
    }

    public void stopTransport() {
        execute(new ApaStopTransportCommand());
    }

    public void setTransportTimeout(double sec) {
        execute(new ApaSetTransportTimeoutCommand(sec));
    }

    /**
     * A null client is ignored, and a client whose object id is already registered returns without
     * error. Registration creates a native client by name, binds it to this instance with
     * native_setup, then runs the client's own init. Presence in mClient marks success: only when
     * init returns true is the client stored, and the finally blocks below undo native_setup and
     * native_newClient otherwise. If init returns false the method returns normally with the
     * client not registered.
     */
    public void register(SapaProcessor client, boolean isPowerSaving) throws InstantiationException {
        if (client == null) {
            return;
        }
        if (!isStarted()) {
            // A jam monitor client may register before the service is started; any other client is
            // refused.
            boolean isClientJamMon = client.isJamMonitor();
            if(!isClientJamMon)
                throw new InstantiationException("SapaService is not started yet");
        }

        synchronized (mClientLock) {
            if (mClient.containsKey(client.getObjectId())) {
                return;
            }
            String clientName = client.getName();
            if (native_newClient(clientName) != 0) {
                throw new InstantiationException("error in createClient : fail to fork new process");
            }
            try {
                // A weak reference is handed to native so callbacks can reach this instance; the
                // postEventFromNative methods unwrap it and drop events if it has been cleared.
                if (native_setup(new WeakReference<SapaServiceInternal>(this), clientName, client.getObjectId()) != 0) {
                    throw new InstantiationException("fail to connect with the processing module process");
                }
                try{
                    client.incRef();
                    if (client.init()) {
                        if (client.getStatusListener() != null)
                            setClientStatusListener(client.getObjectId(), client.getStatusListener());
                        mClient.put(client.getObjectId(), client);
                        // The reply to the power-saving permission command is ignored, so its
                        // failure does not undo registration.
                        if(!isPowerSaving)
                            setPowerSavingPermissionEnabled(client, false);
                        else
                            setPowerSavingPermissionEnabled(client, true);
                    }

                }finally{
                    // Runs whether or not an exception was thrown; if the client never made it
                    // into mClient, the native binding made by native_setup is released.
                    if (!mClient.containsKey(client.getObjectId())) {
                        native_release(client.getObjectId());
                    }
                }
            } finally {
                // Outer cleanup for the native client created by native_newClient; it runs after
                // the inner release, so undoing happens in the reverse order of setup, and the
                // original exception still propagates.
                if (!mClient.containsKey(client.getObjectId())) {
                    if (native_deleteClient(clientName) != 0) {
                        Log.e(TAG, " fail to kill the processing module process");
                    }
                }
            }
        }
    }

    /**
     * Only a registered client is torn down; unknown or null clients are ignored.
     */
    public void unregister(SapaProcessor client) {
        if (client == null) {
            return;
        }

        synchronized (mClientLock) {
            if (mClient.containsKey(client.getObjectId())) {
                mClient.remove(client.getObjectId());
                client.decRef();
                String clientName = client.getName();
                // The binding is released here only when the framework level is below 4. Each call
                // re-probes native through getFrameworkVersionCode, up to ten times.
                if(SapaServiceInternal.getFrameworkVersionCode() < 4)
                    native_release(client.getObjectId());
                // The result of deleting the native client is ignored.
                native_deleteClient(clientName);
            }
        }
    }

    void printRegisteredClientList() {
        Log.d(TAG, "******** SapaProcessor list ********");
        synchronized (mClientLock) {
            for(int key : mClient.keySet()) {
                Log.d(TAG, mClient.get(key).getName());
            }
        }
        Log.d(TAG, "************************************");
    }
    /**
     * Returns null when no application context is available.
     */
    List<SapaPluginInfo> getAllPlugin() {
        if(Sapa.getContext() != null) {
            PluginManager pm = new PluginManager(Sapa.getContext());
            return pm.getPluginList();
        }else
            return null;
    }

    /**
     * Listeners are keyed by processor object id, the same value native passes as arg2 when it
     * posts an event.
     */
    void setClientStatusListener(Integer SapaProcessorId, SapaProcessor.StatusListener listener) {
        synchronized (mClientStatusListenerLock) {
            mClientStatusListener.put(SapaProcessorId, listener);
        }
    }

    void setClientAudioDeviceControlListener(Integer ClientId, SapaProcessor.AudioDeviceControlListener listener) {
        synchronized (mClientAudioDeviceControlListenerLock) {
            mClientAudioDeviceControlListener.put(ClientId, listener);
        }
    }

    final void setClientMessageListener(Integer SapaProcessorId, SapaProcessor.MessageListener listener) {
        synchronized (mClientMessageListenerLock) {
            mClientMessageListener.put(SapaProcessorId, listener);
        }
    }

    @SuppressWarnings("unused")
    private static void postDataEventFromNative(Object module_ref, int what, int arg1, int arg2, ByteBuffer data) {
        if (module_ref == null) {
            Log.v(TAG, "SapaService postEventFromNative object reference is null");
            return;
        }
        SapaServiceInternal proc = null;
        if (module_ref instanceof WeakReference<?>) {
            Object obj = ((WeakReference)module_ref).get();
            if(obj instanceof SapaServiceInternal){
                proc = (SapaServiceInternal) obj;
            }
        }
        if (proc == null) {
            Log.v(TAG, "SapaService postEventFromNative object is null");
            return;
        }

        if(proc.mEventHandler != null) {
            ByteBuffer newb = ByteBuffer.allocateDirect(data.capacity());
            newb.put(data);
            newb.flip();
            // The message code goes in what, arg1 is forwarded to the listener and arg2 selects
            // the processor whose listener is called.
            Message m = proc.mEventHandler.obtainMessage(what, arg1, arg2, newb);
            proc.mEventHandler.sendMessage(m);
        }
    }
    @SuppressWarnings("unused")
    private static void postEventFromNative(Object module_ref, int what, int arg1, int arg2, Object data) {
        if (module_ref == null) {
            Log.v(TAG, "SapaService postEventFromNative object reference is null");
            return;
        }
        SapaServiceInternal proc = null;
        if (module_ref instanceof WeakReference<?>) {
            Object obj = ((WeakReference)module_ref).get();
            if(obj instanceof SapaServiceInternal){
                proc = (SapaServiceInternal) obj;
            }
        }
        if (proc == null) {
            Log.v(TAG, "SapaService postEventFromNative object is null");
            return;
        }
        EventHandler eventHandler = proc.mEventHandler;
        if(eventHandler != null) {
            Message m = eventHandler.obtainMessage(what, arg1, arg2, data);
            proc.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Always returns true; the native reply is not examined.
     */
    public boolean setPowerSavingEnabled(boolean isPowerSaver) {
        String cmd;
        if (isPowerSaver) {
            cmd = "[{\"command\":\"pause_audio_path\"}]";
        } else {
            cmd = "[{\"command\":\"resume_audio_path\"}]";
        }
        native_sendControlCommand(cmd);
        return true;
    }

    /**
     * Builds an array of single-key objects, e.g. for a client named "x" with enabled false:
     * [{"command":"setpowersavingpermissionenabled"},{"clientname":"x"},{"isrunning":"true"},{"isenabled":"false"}].
     * The reply is parsed by ApaCommandResult, and a JSON building error yields false.
     */
    private boolean setPowerSavingPermissionEnabled(SapaProcessor client, boolean enabled) {
        try {
            JSONArray cmdarray = new JSONArray();
            cmdarray.put(new JSONObject().put("command", "setpowersavingpermissionenabled"));
            cmdarray.put(new JSONObject().put("clientname", client.getName()));
            cmdarray.put(new JSONObject().put("isrunning", "true"));
            if(enabled)
                cmdarray.put(new JSONObject().put("isenabled", "true"));
            else
                cmdarray.put(new JSONObject().put("isenabled", "false"));
            String cmd = cmdarray.toString();
            String result = native_sendControlCommand(cmd);
            return new ApaCommandResult(result).result();
        } catch (JSONException e) {
            return false;
        }
    }
    /**
     * Always returns true; the native reply is not examined.
     */
    public boolean setUseUSBEnabled(boolean isUseUsb) {
        String cmd;
        if (isUseUsb) {
            cmd = "[{\"command\":\"use_usb_device\"}]";
        } else {
            cmd = "[{\"command\":\"dont_use_usb_device\"}]";
        }
        native_sendControlCommand(cmd);
        return true;
    }

    // 1 = high, 0 = mid, 2 = low latency
    void setGlobalLatencySettingValueChanged(int globalLatencySettingValue) {
        if(globalLatencySettingValue == 1) {
            String cmd = "[{\"command\":\"global_latency_setting_value_changed_high\"}]";
            native_sendControlCommand(cmd);
        }else if(globalLatencySettingValue == 0){
            String cmd = "[{\"command\":\"global_latency_setting_value_changed_mid\"}]";
            native_sendControlCommand(cmd);
        }else if(globalLatencySettingValue == 2){
            String cmd = "[{\"command\":\"global_latency_setting_value_changed_low\"}]";
            native_sendControlCommand(cmd);
        }
    }

    // 2 = USB handled by Android, 1 = USB handled by SAPA
    public void setGlobalUSBSettingValueChanged(int globalUSBSettingValue) {
        if(globalUSBSettingValue == 2) {
            String cmd = "[{\"command\":\"global_usb_setting_value_changed_android\"}]";
            native_sendControlCommand(cmd);
        }else if(globalUSBSettingValue == 1){
            String cmd = "[{\"command\":\"global_usb_setting_value_changed_sapa\"}]";
            native_sendControlCommand(cmd);
        }
    }

    boolean isAudioUSBDeviceAttached() {
        ApaCommandResult result = execute(new ApaIsAudioUsbDeviceAttachedCommand());
        return result.result();
    }

    boolean setAudioUSBDeviceAttached(boolean attached) {
        ApaCommandResult result = execute(new ApaUpdateUsbDeviceInfoCommand().setAttached(attached));
        return result.result();
    }

    /**
     * Always true here; the per-level native check is done by getFrameworkVersionCode instead.
     */
    static boolean isAPILevelAllowed() {
        return true;
    }
    static int getApiLevel() {
        return API_LEVEL;
    }
    static String getVersion() {
        return VERSION;
    }


    static native int native_isFeatureSupport(int type);
    static native int native_sendCommand(int type, String command);
    static native int native_sendStream(int id, String tag, ByteBuffer data, int size);
    static native ByteBuffer native_request(int type, String tag, long to_wait_ahead_us, long to_wait_behind_us);
    static native String native_getJackClientName(String TAG, String label, int objectId);
    static native int native_getTargetAPILevel();
    private static native String native_sendControlCommand(String command);
    private static native int native_attachService(String policy);
    private static native int native_detachService(String packageName, boolean restartProAudioApp);
    private static native int native_isServiceAttached();
    /**
     * Instance methods, unlike the other natives, so native code can tie the binding to this
     * object alongside the weak reference.
     */
    private final native int native_setup(Object JamProcessor_this, String name, int objectId);
    private static native int native_isAPILevelAllowed(int version);
    private final native void native_release(int objectId);
    private static native int native_newClient(String name);
    private static native int native_deleteClient(String name);

    /**
     * Non-static inner class, so it reads the outer instance's listener maps and locks directly.
     */
    private class EventHandler extends Handler {
        public EventHandler(SapaServiceInternal proc, Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes handled: 0 for a text message, 1122 for a data buffer, 100 for a killed
            // processor and 1123 for an audio device control change. Each case looks up the
            // listener by arg2 and calls it while holding that map's lock, so a registration from
            // another thread waits until the callback returns.
            switch (msg.what) {
                case 0: {
                    synchronized (mClientMessageListenerLock) {
                        SapaProcessor.MessageListener listener = mClientMessageListener.get(msg.arg2);
                        if (listener != null) {
                            // The payload is delivered as its string form, with arg1 passed along
                            // unchanged.
                            listener.onMessageReceived(msg.arg1, msg.obj.toString());
                        }
                    }
                    break;
                }
                case 1122: {
                    synchronized (mClientMessageListenerLock) {
                        SapaProcessor.MessageListener dataListener = mClientMessageListener.get(msg.arg2);
                        if (dataListener != null) {
                            // The buffer here is the copy made by postDataEventFromNative.
                            dataListener.onDataReceived(msg.arg1, (ByteBuffer) msg.obj);
                        }
                    }
                    break;
                }

                case 100: {
                    synchronized (mClientStatusListenerLock) {
                        SapaProcessor.StatusListener listener = mClientStatusListener.get(msg.arg2);
                        // A missing listener means the kill event is dropped.
                        if (listener != null)
                            listener.onKilled();
                    }
                    break;
                }

                case 1123: {
                    synchronized (mClientAudioDeviceControlListenerLock) {
                        SapaProcessor.AudioDeviceControlListener listener = mClientAudioDeviceControlListener.get(msg.arg2);
                        // The first argument passed to onControlChanged is 1 in both branches;
                        // only the second depends on arg1.
                        if (listener != null) {
                            // arg1 == 0: device controlled in SAPA, otherwise in an extension
                            if (msg.arg1 == 0)
                                listener.onControlChanged(1, 0);
                            else
                                listener.onControlChanged(1, 1);
                        }
                    }
                    break;
                }
                default: {
                    // Unrecognized codes are logged and otherwise ignored.
                    Log.e(TAG, "Unknown message type " + msg.what);
                    break;
                }

            }
        }

    }

}
