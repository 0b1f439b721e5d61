/*
 * Carries notifications to a listener registered through
 * AudioAppConnectionService.addRemoteListener. The notifications cover app installs, uninstalls,
 * activations, deactivations, changes, action requests, check calls and transport-master changes.
 * Proxy sends each one as a oneway Binder transaction holding the interface token and string
 * arguments; Stub.onTransact unpacks them by code and calls the implementing listener. Every call
 * is oneway, so Stub never writes a reply, and the sender learns nothing about how the listener
 * handled a notification.
 */
package com.samsung.android.sdk.professionalaudio.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteListener extends IInterface {

    public static abstract class Stub extends Binder implements RemoteListener {

        /**
         * Token written first by every Proxy call and checked by enforceInterface; asInterface
         * also uses it to find an in-process listener.
         */
        private static final String DESCRIPTOR = "com.samsung.android.sdk.professionalaudio.app.RemoteListener";
        /**
         * Codes start at 1, Binder's FIRST_CALL_TRANSACTION. Sender and listener must use the same
         * numbers, since the code alone selects the callback.
         */
        static final int TRANSACTION_onAppInstalled = 1;
        static final int TRANSACTION_onAppUninstalled = 2;
        static final int TRANSACTION_onAppActivated = 3;
        static final int TRANSACTION_onAppDeactivated = 4;
        static final int TRANSACTION_onAppChanged = 5;
        static final int TRANSACTION_onActionCalled = 6;
        static final int TRANSACTION_check = 7;
        static final int TRANSACTION_onTransportMasterChanged = 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local listener is returned as is, so its callbacks run as direct calls; a binder from
         * another process is wrapped in a Proxy; null stays null.
         */
        public static RemoteListener asInterface(IBinder obj) {
            if (obj == null) return null;

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);

            if (iface != null && iface instanceof RemoteListener) {
                return (RemoteListener) iface;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads the token, then the string arguments in the order Proxy wrote them, then
         * calls the listener. No reply is written, because every Proxy method sends with
         * FLAG_ONEWAY.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onAppInstalled: {
                    // enforceInterface throws SecurityException when the token does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    onAppInstalled(data.readString());
                    return true;
                }

                case TRANSACTION_onAppUninstalled: {
                    data.enforceInterface(DESCRIPTOR);
                    onAppUninstalled(data.readString());
                    return true;
                }

                case TRANSACTION_onAppActivated: {
                    data.enforceInterface(DESCRIPTOR);
                    // The appID is read before the channel token, and left-to-right argument
                    // evaluation keeps this in line with Proxy's write order. Swapping the reads
                    // would silently swap the two values.
                    onAppActivated(data.readString(), data.readString());
                    return true;
                }

                case TRANSACTION_onAppDeactivated: {
                    data.enforceInterface(DESCRIPTOR);
                    onAppDeactivated(data.readString(), data.readString());
                    return true;
                }

                case TRANSACTION_onAppChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    onAppChanged(data.readString(), data.readString());
                    return true;
                }

                case TRANSACTION_onActionCalled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings in the order appID, actionID, mimeType, matching
                    // Proxy.onActionCalled.
                    onActionCalled(data.readString(), data.readString(), data.readString());
                    return true;
                }

                case TRANSACTION_check: {
                    data.enforceInterface(DESCRIPTOR);
                    // check carries no arguments beyond the token.
                    check();
                    return true;
                }

                case TRANSACTION_onTransportMasterChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    onTransportMasterChanged(data.readString());
                    return true;
                }
            }

            // Unlisted codes, including Binder's built-in ones, go to the base class.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sender-side wrapper around a listener living in another process. Each method fills a
         * pooled Parcel and recycles it in finally, even if transact throws.
         */
        private static class Proxy implements RemoteListener {

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Binder of the listener's Stub. asBinder returns it so the listener can be handed on
             * or compared.
             */
            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAppInstalled(String appID) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appID);
                    // FLAG_ONEWAY: the notification is queued and this returns at once,
                    // with a null reply.
                    mRemote.transact(Stub.TRANSACTION_onAppInstalled, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onAppUninstalled(String appID) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appID);
                    // Oneway calls to the same binder arrive in sending order. An uninstall sent
                    // after an install therefore reaches the listener after it.
                    mRemote.transact(Stub.TRANSACTION_onAppUninstalled, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onAppActivated(String appID, String channelToken) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appID);
                    data.writeString(channelToken);
                    mRemote.transact(Stub.TRANSACTION_onAppActivated, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onAppDeactivated(String appID, String channelToken) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appID);
                    data.writeString(channelToken);
                    mRemote.transact(Stub.TRANSACTION_onAppDeactivated, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * The second argument is named token here and channelToken in the interface. Only its
             * position on the wire matters, so both names refer to the same value.
             */
            @Override
            public void onAppChanged(String appID, String token) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appID);
                    data.writeString(token);
                    mRemote.transact(Stub.TRANSACTION_onAppChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onActionCalled(String appID, String actionID, String mimeType) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appID);
                    data.writeString(actionID);
                    data.writeString(mimeType);
                    mRemote.transact(Stub.TRANSACTION_onActionCalled, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void check() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the interface token, as the Stub reads nothing more for this
                    // code.
                    mRemote.transact(Stub.TRANSACTION_check, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onTransportMasterChanged(String appID) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appID);
                    mRemote.transact(Stub.TRANSACTION_onTransportMasterChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onAppInstalled(String appID) throws RemoteException;

    void onAppUninstalled(String appID) throws RemoteException;

    void onAppActivated(String appID, String channelToken) throws RemoteException;

    void onAppDeactivated(String appID, String channelToken) throws RemoteException;

    /**
     * The second string is the value Proxy writes after appID; the Stub delivers it here as
     * channelToken.
     */
    void onAppChanged(String appID, String channelToken) throws RemoteException;

    void onActionCalled(String appID, String actionID, String mimeType) throws RemoteException;

    void check() throws RemoteException;

    void onTransportMasterChanged(String appID) throws RemoteException;

}
