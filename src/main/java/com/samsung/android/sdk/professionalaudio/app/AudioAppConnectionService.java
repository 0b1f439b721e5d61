/*
 * Lets clients list installed and active SapaAppInfo entries, activate and deactivate apps,
 * trigger actions, register RemoteListener callbacks, and read or claim the transport master, all
 * through Binder. Stub is the serving side: a subclass implements the interface methods, and
 * onTransact unpacks each incoming Parcel by transaction code, calls the matching method and
 * writes any result back. Proxy is the calling side: each method writes the interface token and
 * its arguments into a Parcel, sends it with the matching code and, for two-way calls, reads the
 * result from the reply. Only the transaction code and the write/read order tie a Parcel to a
 * method, so both sides must agree on the codes and on the field order.
 */
package com.samsung.android.sdk.professionalaudio.app;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface AudioAppConnectionService extends IInterface {

    /**
     * Serving half of the interface: a concrete subclass supplies the fifteen methods, and Binder
     * delivers remote calls to it through onTransact.
     */
    public static abstract class Stub extends Binder implements AudioAppConnectionService {

        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks on
         * arrival. asInterface also uses it as the key for finding a local implementation, so
         * changing it affects both the check and the local lookup.
         */
        private static final String DESCRIPTOR = "com.samsung.android.sdk.professionalaudio.app.AudioAppConnectionService";
        /**
         * Transaction codes start at 1, which is Binder's FIRST_CALL_TRANSACTION. The number is
         * the only thing that names a method on the wire, so a peer using different numbers would
         * have its calls dispatched to the wrong method or to the default handler.
         */
        static final int TRANSACTION_getAllInstalledApp = 1;
        static final int TRANSACTION_getAllActiveApp = 2;
        static final int TRANSACTION_activateApp = 3;
        static final int TRANSACTION_deactivateApp = 4;
        static final int TRANSACTION_getInstalledAppInfo = 5;
        static final int TRANSACTION_getActiveAppInfo = 6;
        static final int TRANSACTION_runAction = 7;
        static final int TRANSACTION_addActiveApp = 8;
        static final int TRANSACTION_removeFromActiveApps = 9;
        static final int TRANSACTION_changeAppInfo = 10;
        static final int TRANSACTION_addRemoteListener = 11;
        static final int TRANSACTION_removeRemoteListener = 12;
        static final int TRANSACTION_getLaunchIntent = 13;
        static final int TRANSACTION_declareBeingTransportMaster = 14;
        static final int TRANSACTION_getTransportMaster = 15;

        /**
         * Registers this object under DESCRIPTOR, so that queryLocalInterface on it returns the
         * object itself; asInterface relies on this for in-process callers.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the implementation itself when the binder lives in
         * this process, in which case calls skip parceling entirely. Otherwise it returns a Proxy
         * that marshals every call across the process boundary.
         */
        public static AudioAppConnectionService asInterface(IBinder obj) {
            if (obj == null) return null;

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);

            if (iface != null && iface instanceof AudioAppConnectionService) {
                return (AudioAppConnectionService) iface;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches on the transaction code. Each case returns true once handled, and unknown
         * codes fall through to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // Binder's standard descriptor query, answered with the token only; there is no
                // incoming token to enforce.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_getAllInstalledApp: {
                    // Reads the token written by Proxy and throws SecurityException on a mismatch.
                    // It must run before any argument is read, because the token comes first in
                    // the Parcel.
                    data.enforceInterface(DESCRIPTOR);
                    List<SapaAppInfo> apps = getAllInstalledApp();
                    // Marks the reply as successful. Proxy's readException consumes this marker
                    // before reading the result, so it must be written ahead of the payload.
                    reply.writeNoException();
                    // Pairs with createTypedArrayList in Proxy: a null list arrives as null, and
                    // an empty list arrives as an empty list.
                    reply.writeTypedList(apps);
                    return true;
                }

                case TRANSACTION_getAllActiveApp: {
                    data.enforceInterface(DESCRIPTOR);
                    List<SapaAppInfo> apps = getAllActiveApp();
                    reply.writeNoException();
                    reply.writeTypedList(apps);
                    return true;
                }

                case TRANSACTION_activateApp: {
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag precedes the parcelable: 1 means a SapaAppInfo follows, 0 means
                    // null. This mirrors how Proxy.activateApp writes it.
                    SapaAppInfo sapaAppInfo = data.readInt() != 0 ? SapaAppInfo.CREATOR.createFromParcel(data) : null;
                    String result = activateApp(sapaAppInfo);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_deactivateApp: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = deactivateApp(data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0. Proxy treats any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_getInstalledAppInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    SapaAppInfo appInfo = getInstalledAppInfo(data.readString());
                    reply.writeNoException();

                    // The return value uses the same presence flag as arguments. The 1 passed to
                    // writeToParcel is the same PARCELABLE_WRITE_RETURN_VALUE flag that
                    // getLaunchIntent names explicitly.
                    if (appInfo != null) {
                        reply.writeInt(1);
                        appInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }

                case TRANSACTION_getActiveAppInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    SapaAppInfo appInfo = getActiveAppInfo(data.readString());
                    reply.writeNoException();

                    if (appInfo != null) {
                        reply.writeInt(1);
                        appInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }

                case TRANSACTION_runAction: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read as appId, actionId, mimeType, and Java evaluates them
                    // left to right, so they line up with Proxy's writes. No reply is written
                    // because Proxy sends this oneway with a null reply. Making it two-way would
                    // need writeNoException here and a reply Parcel in Proxy.
                    runAction(data.readString(), data.readString(), data.readString());
                    return true;
                }

                case TRANSACTION_addActiveApp: {
                    data.enforceInterface(DESCRIPTOR);
                    SapaAppInfo info = data.readInt() != 0 ? SapaAppInfo.CREATOR.createFromParcel(data) : null;
                    // Like the remaining void methods except getLaunchIntent's neighbours, this
                    // case writes nothing to reply because Proxy sends it oneway.
                    addActiveApp(info);
                    return true;
                }

                case TRANSACTION_removeFromActiveApps: {
                    data.enforceInterface(DESCRIPTOR);
                    removeFromActiveApps(data.readString());
                    return true;
                }

                case TRANSACTION_changeAppInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    // The appId string is read before the presence flag, the same order in which
                    // Proxy.changeAppInfo writes them.
                    SapaAppInfo info = data.readInt() != 0 ? SapaAppInfo.CREATOR.createFromParcel(data) : null;
                    changeAppInfo(appId, info);
                    return true;
                }

                case TRANSACTION_addRemoteListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder recovers the listener's binder.
                    // RemoteListener.Stub.asInterface wraps it in a Proxy when it comes from
                    // another process, returns the listener object itself when it is local, and
                    // gives null when a null binder was sent.
                    addRemoteListener(data.readString(), RemoteListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }

                case TRANSACTION_removeRemoteListener: {
                    data.enforceInterface(DESCRIPTOR);
                    removeRemoteListener(data.readString());
                    return true;
                }

                case TRANSACTION_getLaunchIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = getLaunchIntent(data.readString());
                    reply.writeNoException();

                    if (intent != null) {
                        reply.writeInt(1);
                        // The Intent uses the same 1/0 presence flag, so a null Intent reaches the
                        // caller as null.
                        intent.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }

                case TRANSACTION_declareBeingTransportMaster: {
                    data.enforceInterface(DESCRIPTOR);
                    // Sent oneway by Proxy, so the result of claiming the transport master is only
                    // observable afterwards through getTransportMaster.
                    declareBeingTransportMaster(data.readString());
                    return true;
                }

                case TRANSACTION_getTransportMaster: {
                    data.enforceInterface(DESCRIPTOR);
                    String transportMaster = getTransportMaster();
                    reply.writeNoException();
                    reply.writeString(transportMaster);
                    return true;
                }
            }

            // Codes not listed above, including Binder's built-in ones, go to the base class.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling half of the interface. Each method obtains pooled Parcels and recycles them in
         * finally, so they return to the pool even when transact or readException throws.
         */
        private static class Proxy implements AudioAppConnectionService {

            /**
             * Binder of the remote Stub. Every call transacts on it, and asBinder hands it back so
             * the same remote object can be passed on.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public List<SapaAppInfo> getAllInstalledApp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: transact blocks until the serving side has
                    // filled reply.
                    mRemote.transact(Stub.TRANSACTION_getAllInstalledApp, data, reply, 0);
                    // Rethrows an exception the serving side recorded in place of a result. It
                    // must precede reading the payload, matching writeNoException on the Stub
                    // side.
                    reply.readException();
                    // Rebuilds the list written by writeTypedList, using SapaAppInfo.CREATOR for
                    // each element.
                    return reply.createTypedArrayList(SapaAppInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<SapaAppInfo> getAllActiveApp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllActiveApp, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(SapaAppInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String activateApp(SapaAppInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    // Presence flag first, then the object. Stub reads the flag to decide whether
                    // to call SapaAppInfo.CREATOR.
                    if (info != null) {
                        data.writeInt(1);
                        // Arguments are written with flags 0, unlike the return-value flag the
                        // Stub side uses for results.
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_activateApp, data, reply, 0);
                    reply.readException();
                    // Returns whatever string activateApp produced on the serving side, which may
                    // be null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean deactivateApp(String channelToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(channelToken);
                    mRemote.transact(Stub.TRANSACTION_deactivateApp, data, reply, 0);
                    reply.readException();
                    // Any non-zero int becomes true, matching the 1/0 encoding written by the
                    // Stub.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SapaAppInfo getInstalledAppInfo(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    mRemote.transact(Stub.TRANSACTION_getInstalledAppInfo, data, reply, 0);
                    reply.readException();
                    // Reads the presence flag written by the Stub, then builds the SapaAppInfo
                    // only when the flag is non-zero.
                    return reply.readInt() != 0 ? SapaAppInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SapaAppInfo getActiveAppInfo(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    mRemote.transact(Stub.TRANSACTION_getActiveAppInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? SapaAppInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void runAction(String appId, String actionId, String mimeType) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(actionId);
                    data.writeString(mimeType);
                    // FLAG_ONEWAY: the call returns without waiting, there is no reply
                    // parcel, and errors thrown by the remote implementation never reach this
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_runAction, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void addActiveApp(SapaAppInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Oneway transactions to the same binder are delivered in the order they are
                    // sent. A sequence of addActiveApp, changeAppInfo and removeFromActiveApps
                    // from one caller therefore arrives in that order, even though none waits for
                    // the previous one to finish.
                    mRemote.transact(Stub.TRANSACTION_addActiveApp, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void removeFromActiveApps(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    mRemote.transact(Stub.TRANSACTION_removeFromActiveApps, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void changeAppInfo(String appId, SapaAppInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The appId is written before the presence flag, the order the Stub reads them
                    // in.
                    data.writeString(appId);

                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(Stub.TRANSACTION_changeAppInfo, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void addRemoteListener(String token, RemoteListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    // A null listener is sent as a null binder, which the Stub turns back into a
                    // null RemoteListener.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_addRemoteListener, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void removeRemoteListener(String token) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    mRemote.transact(Stub.TRANSACTION_removeRemoteListener, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public Intent getLaunchIntent(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    mRemote.transact(Stub.TRANSACTION_getLaunchIntent, data, reply, 0);
                    reply.readException();
                    // Intent.CREATOR rebuilds the Intent only when the flag is non-zero; otherwise
                    // the caller gets null.
                    return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void declareBeingTransportMaster(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    // Oneway like the other notifications, so this returns before the serving side
                    // has recorded the new master.
                    mRemote.transact(Stub.TRANSACTION_declareBeingTransportMaster, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getTransportMaster() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTransportMaster, data, reply, 0);
                    reply.readException();
                    // May return null if the serving side wrote a null string.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method declares RemoteException because, through a Proxy, any call can fail in
     * transport even when the remote implementation would not throw.
     */
    String activateApp(SapaAppInfo info) throws RemoteException;

    void addActiveApp(SapaAppInfo info) throws RemoteException;

    void addRemoteListener(String token, RemoteListener listener) throws RemoteException;

    void changeAppInfo(String appId, SapaAppInfo info) throws RemoteException;

    boolean deactivateApp(String channelToken) throws RemoteException;

    void declareBeingTransportMaster(String appId) throws RemoteException;

    SapaAppInfo getActiveAppInfo(String appId) throws RemoteException;

    List<SapaAppInfo> getAllActiveApp() throws RemoteException;

    List<SapaAppInfo> getAllInstalledApp() throws RemoteException;

    SapaAppInfo getInstalledAppInfo(String appId) throws RemoteException;

    Intent getLaunchIntent(String appId) throws RemoteException;

    String getTransportMaster() throws RemoteException;

    void removeFromActiveApps(String appId) throws RemoteException;

    void removeRemoteListener(String token) throws RemoteException;

    void runAction(String appId, String actionId, String mimeType) throws RemoteException;

}
