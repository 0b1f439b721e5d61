/*
 * Client-side handle for one processing module loaded into the audio service, addressed by a
 * per-process object id and by a name built from the app package and that id. The constructor
 * assigns the id and picks the plugin package, the module file and the setup arguments. init then
 * sends init_client and start_client and asks native code for the client name used in the audio
 * graph, which later port lookups match against. Every command path goes through the static native
 * calls of SapaServiceInternal and is refused while the reference count is zero or below, so
 * incRef must come before init and before any command. The listener setters register with the
 * shared service under the object id.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.Context;
import android.content.Intent;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SapaProcessor {
    private static final String TAG = "SapaProcessor";

    public static interface MessageListener {
        public abstract void onMessageReceived(int eventType, String parameter);
        public abstract void onDataReceived(int eventType, ByteBuffer buffer);
    }

    public static interface StatusListener {
        public abstract void onKilled();
    }

    public static interface AudioDeviceControlListener {
        public abstract void onControlChanged(int control, int value);
    }

    /**
     * Ids are spaced out by process: the seed starts at the process id times this value.
     */
    private static final int MAXIUM_OBJECT_COUNT_PER_PROCESS = 100;
    private static int mObjectIdSeed = 0;
    private String mPackageName;
    private StatusListener mStatusListener;
    private String mJackClientName;
    private int mObjectId;
    private String mName;
    private String mPluginPackageName;
    private String mModuleFileName;
    private String mArgs;
    /**
     * Commands, streams and queries are accepted only while this count is above zero.
     */
    private volatile int mRefCount;

    public SapaPort getPort(String name) throws AndroidRuntimeException {

        SapaServiceInternal service = SapaServiceInternal.getInstance();
        if (service == null) {
            return null;
        }

        List<SapaPort> ports = service.getAllPort();
        for (SapaPort p : ports) {
            // A port belongs to this processor when its full name is the client name, a colon,
            // then the given name, for example "pkg_123401:out_1".
            if (p.getFullName().contentEquals(mJackClientName + ":" + name)) {
                return p;
            }
        }

        return null;
    }

    public List<SapaPort> getPorts() throws AndroidRuntimeException {
        SapaServiceInternal service = SapaServiceInternal.getInstance();
        if (service == null) {
            return null;
        }

        List<SapaPort> ports = new ArrayList<SapaPort>();
        for (SapaPort p : service.getAllPort()) {
            if (p.getFullName().startsWith(mJackClientName + ":"))
                    ports.add(p);
        }
        // When no port matches, the result is null rather than an empty list.
        if (ports.isEmpty()) {
            return null;
        }

        return ports;
    }

    boolean isJamMonitor() {
        // True only when this processor was created from the jam monitor utility package.
        if (!mPackageName.equals("com.samsung.android.sdk.professionalaudio.utility.jammonitor")) {
            return false;
        }

        return true;
    }
    synchronized int getObjectId() {
        return mObjectId;
    }

    public SapaProcessor(Context context, SapaPluginInfo info, StatusListener statusListener) {
        this(context, info, statusListener, null);
    }

    public SapaProcessor(Context context, SapaPluginInfo info, StatusListener statusListener, String customModulePath) {
        // The first construction in a process seeds the counter from the pid. For example, pid
        // 1234 gives seed 123400, so this object gets id 123401 and the next one gets 123402.
        if (mObjectIdSeed == 0) {
            mObjectIdSeed = android.os.Process.myPid() * MAXIUM_OBJECT_COUNT_PER_PROCESS;
        }
        ++mObjectIdSeed;
        mObjectId = mObjectIdSeed;

        mPackageName = context.getPackageName();
        mRefCount = 0;
        // With a null info or the CUSTOM name, libwave.so is loaded from the app's own package,
        // and the custom path becomes the arguments. Otherwise the plugin's package, module file
        // and setup arguments are used, and an INIT_PLUGIN broadcast is sent to the plugin
        // package.
        if (info == null || info.getName() == "CUSTOM") {
            mPluginPackageName = mPackageName;
            mArgs = customModulePath;
            mModuleFileName = "libwave.so";
        } else {
            mPluginPackageName = info.getPackageName();
            mModuleFileName = info.mModuleFileName;
            mArgs = info.mSetupArguments;
            Intent intent = new Intent();
            intent.setPackage(mPluginPackageName);
            intent.setAction("com.samsung.android.sdk.professionalaudio.action.INIT_PLUGIN");
            context.sendBroadcast(intent);
        }

        mStatusListener = statusListener;
        mName = mPackageName + "_" + mObjectId;
        // This serves as the port-name prefix until init replaces it with the name reported by
        // native code.
        mJackClientName = mName;
    }

    boolean init() throws InstantiationException {
        return init(mArgs);
    }

    /**
     * Two steps run in a fixed order: init_client loads the module, then start_client passes the
     * setup arguments after a space. A failure of either command becomes an InstantiationException
     * that names the module's init() or setUp() respectively. Both commands go through
     * sendCommandInternal, so the reference count must already be positive.
     */
    synchronized boolean init(String args) throws InstantiationException {
        String cmd;

        try{
            cmd = "init_client:" + mPluginPackageName + ":" + mModuleFileName;
            sendCommandInternal(cmd, 0);
        } catch (IllegalArgumentException e) {
            throw new InstantiationException("error in initialize client. please check the return value of your wave's init()");
        } catch (RuntimeException e) {
            throw new InstantiationException("error in initialize client. please check the return value of your wave's init()");
        }

        try{
            cmd = "start_client ";
            if (args != null) {
                cmd += args;
            }
            sendCommandInternal(cmd, 0);
        } catch (IllegalArgumentException e) {
            throw new InstantiationException("error in initialize client. please check the return value of your wave's setUp()");
        } catch (RuntimeException e) {
            throw new InstantiationException("error in initialize client. please check the return value of your wave's setUp()");
        }

        try {
            // If the native lookup fails, the error is swallowed and the previous client name
            // stays, so getPort and getPorts keep matching on mName.
            mJackClientName = SapaServiceInternal.native_getJackClientName(mName, mJackClientName, mObjectId);
        } catch (Throwable e) {
        }
        Log.i(TAG, "SapaProcessor was initialized.");

        return true;
    }

    synchronized int incRef() {
        return ++mRefCount;
    }

    synchronized int decRef() {
        return --mRefCount;
    }

    public void sendCommand(String symbol) throws IllegalArgumentException, RuntimeException {
        sendCommandInternal(symbol, 0);
    }

    void sendCommand(String symbol, int option) throws IllegalArgumentException, RuntimeException {
        sendCommandInternal(symbol, option);
    }

    /**
     * The buffer must be direct so that native code can read its memory, and size tells the module
     * how many bytes to take.
     */
    public synchronized void sendStream(ByteBuffer byteBuffer, int size) throws IllegalArgumentException, RuntimeException {
        if (mRefCount <= 0) {
            throw new RuntimeException("fail to send a stream. Maybe error in your SapaProcessor");
        } else if (byteBuffer == null) {
            throw new IllegalArgumentException("fail to send a command. The stream is null.");
        } else if (byteBuffer.isDirect() == false){
            throw new IllegalArgumentException("fail to send a command. The stream is NOT direct buffer.");
        }

        try {
            if (SapaServiceInternal.native_sendStream(mObjectId, mName, byteBuffer, size) != 0) {
                throw new RuntimeException("fail to send a stream. Please check the processing module's return value.");
            }
        } catch (UnsatisfiedLinkError e) {
            // fall back to sending the stream as a hex-encoded command
            byte [] data = byteBuffer.array();
            // The backing array is written after a "stream:<size>:" prefix as two lowercase hex
            // digits per byte. For example, bytes 0x0A and 0xFF with size 2 give "stream:2:0aff".
            // Locale.ENGLISH keeps the decimal size in ASCII digits.
            StringBuffer temp = new StringBuffer(String.format(Locale.ENGLISH, "stream:%d:", size));
            for (byte b:data) {
                temp.append(String.format("%02x", b));
            }

            try {
                SapaProcessor.this.sendCommand(temp.toString(), size);
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // This is reached only when the hex command fails; the cause is printed and a generic
            // RuntimeException is thrown.
            throw new RuntimeException("fail to send a stream. Maybe error in your SapaProcessor");
        }
    }

    synchronized boolean sendCommandInternal(String symbol, int option) throws IllegalArgumentException, RuntimeException {
        String message = "";

        if (mRefCount <= 0) {
            throw new RuntimeException("fail to send a command[" + symbol + "]. Maybe error in your SapaProcessor");
        } else if (symbol == null) {
            throw new IllegalArgumentException("fail to send a command. The command is null.");
        } else if (symbol.isEmpty()) {
            throw new IllegalArgumentException("fail to send a command. The command is empty.");
        }

        // Commands are addressed by prefixing the processor name and "!", as in
        // "pkg_123401!activate"; a non-zero native result counts as failure.
        message = mName + "!" + symbol;

        if (SapaServiceInternal.native_sendCommand(mObjectId, message) != 0) {
            throw new RuntimeException("fail to send a command[" + symbol + "]. Maybe error in your SapaProcessor");
        }
        return true;
    }

    public synchronized boolean activate() {
        if (mRefCount <= 0) {
            return false;
        }

        // The result is true only when native code returns 0; a reference count of zero or below
        // returns false without sending anything.
        if (SapaServiceInternal.native_sendCommand(mObjectId,mName + "!activate") == 0) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean deactivate() {
        if (mRefCount <= 0) {
            return false;
        }
        if (SapaServiceInternal.native_sendCommand(mObjectId, mName + "!deactivate") == 0) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized void setByPassEnabled(boolean bypassEnabled) {
        if (mRefCount <= 0) {
            return;
        }
        if (bypassEnabled) {
            // The native result is ignored here; a reference count of zero or below skips sending
            // entirely.
            SapaServiceInternal.native_sendCommand(mObjectId, mName + "!setbypassenabledtrue");
        } else {
            SapaServiceInternal.native_sendCommand(mObjectId, mName + "!setbypassenabledfalse");
        }
    }

    public synchronized void setTransportEnabled(boolean transportEnabled) {
        if (mRefCount <= 0) {
            return;
        }
        if (transportEnabled) {
            // Both outcomes simply return, so the native result has no effect on the caller.
            if (SapaServiceInternal.native_sendCommand(mObjectId, mName + "!enable_sync") == 0) {
                return;
            }
        } else {
            if (SapaServiceInternal.native_sendCommand(mObjectId, mName + "!disable_sync") == 0) {
                return;
            }
        }
    }

    public synchronized ByteBuffer queryData(String param, int size) throws IllegalArgumentException {
        if (mRefCount <= 0) {
            return null;
        } else if (param == null) {
            throw new IllegalArgumentException("The query parameter is null");
        }

        // The native reply is wrapped as read-only, so callers cannot change its contents through
        // the returned buffer; a null reply gives null.
        ByteBuffer buffer = SapaServiceInternal.native_request(mObjectId, param, size, 0L);
        if (buffer == null) {
            return null;
        }

        return buffer.asReadOnlyBuffer();
    }

    synchronized String getName() {
        return mName;
    }

    StatusListener getStatusListener() {
        return mStatusListener;
    }

    public final void setMessageListener(MessageListener listener) {
        // The shared service stores listeners keyed by this object id, so a listener reaches the
        // processor whose id was fixed at construction.
        SapaServiceInternal.getInstance().setClientMessageListener(getObjectId(), listener);
    }

    public void setStatusListener(StatusListener listener) {
        SapaServiceInternal.getInstance().setClientStatusListener(getObjectId(), listener);
    }

    public void setAudioDeviceControlListener(AudioDeviceControlListener listener) {
        SapaServiceInternal.getInstance().setClientAudioDeviceControlListener(getObjectId(), listener);
    }
}
