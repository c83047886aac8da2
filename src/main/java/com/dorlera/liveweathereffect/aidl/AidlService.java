/*
 * Defines a binder interface with three String-returning calls about image wallpapers, in the
 * standard AIDL shape. A Stub subclass on the service side implements the calls, and onTransact
 * unpacks each incoming call by its code. Proxy on the client side writes the interface token and
 * arguments into a Parcel, calls transact with the matching code, and reads back either a rethrown
 * exception or a String. asInterface picks between the two. The codes and argument order in Proxy
 * and onTransact must stay in step.
 */
package com.dorlera.liveweathereffect.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlService extends IInterface {

    public static abstract class Stub extends Binder implements AidlService {
        private static final String DESCRIPTOR = "com.dorlera.liveweathereffect.aidl.AidlService";
        /**
         * These values must match the literal codes 1, 2 and 3 passed to transact in Proxy.
         */
        static final int TRANSACTION_getCurrentImageWallpaperName = 1;
        static final int TRANSACTION_getMyName = 2;
        static final int TRANSACTION_setWallpaper = 3;

        private static class Proxy implements AidlService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public String getCurrentImageWallpaperName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call, so _reply is filled before
                    // transact returns.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote, before the String is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getMyName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String setWallpaper(String imgName, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // imgName goes before packageName, and onTransact reads them in that order;
                    // swapping either side would swap the arguments.
                    _data.writeString(imgName);
                    _data.writeString(packageName);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A remote binder has no local interface, so it gets wrapped in a Proxy. In-process
            // callers get the Stub itself and skip parceling entirely.
            if (iin == null || !(iin instanceof AidlService)) {
                return new Proxy(obj);
            }
            return (AidlService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getCurrentImageWallpaperName /*1*/:
                    // Checks the token Proxy wrote; a mismatched descriptor throws instead of
                    // dispatching.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getCurrentImageWallpaperName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getMyName /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    String _result2 = getMyName();
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case TRANSACTION_setWallpaper /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString becomes
                    // imgName and the second becomes packageName.
                    String _result3 = setWallpaper(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result3);
                    return true;
                // Answers with just the descriptor, without checking any interface token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unrecognised codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    String getCurrentImageWallpaperName() throws RemoteException;

    String getMyName() throws RemoteException;

    String setWallpaper(String imgName, String packageName) throws RemoteException;
}
