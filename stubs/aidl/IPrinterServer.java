// Stand-in for aidl.IPrinterServer, the AIDL interface of the built-in printer service (a
// separate app, package cn.evvoto.PrinterServer). Written by hand (no aidl compiler in this
// build): the three calls the app makes and the client side of the binder (Stub.asInterface and
// its proxy). The transaction codes follow the order of the calls below; the service's own .aidl
// is not at hand. With no such service installed, nothing binds and the app's own checks for a
// missing service run.
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declares the three printer calls and a binder Stub. Stub.asInterface hands back the object
 * itself when the binder was made in this process, because the constructor registers it with
 * attachInterface. For any other binder it wraps it in a Proxy, which writes the arguments in
 * order into a Parcel, transacts, and reads the reply int as the boolean result.
 */
public interface IPrinterServer extends IInterface {
    boolean printToKitchen(String orderNo, String tableNo, long date, String orderUser, String custName,
                           String remark, String printerName, int printerId, String itemsJson) throws RemoteException;

    void test() throws RemoteException;

    boolean printTick(int type, String tableNo, String orderUser, String custName, String remark,
                      String printerName, int printerId, String checkNumber, double total, double pay,
                      int tareWeight, String itemsJson) throws RemoteException;

    /**
     * Unlike a Stub generated from AIDL, this one does not override onTransact. A transaction sent
     * to it from another process is never unpacked, so none of the three methods runs; only
     * callers in the same process reach them, through asInterface.
     */
    abstract class Stub extends Binder implements IPrinterServer {
        private static final String DESCRIPTOR = "aidl.IPrinterServer";
        static final int TRANSACTION_printToKitchen = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_test = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_printTick = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterServer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPrinterServer) {
                return (IPrinterServer) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPrinterServer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean printToKitchen(String orderNo, String tableNo, long date, String orderUser, String custName,
                                          String remark, String printerName, int printerId, String itemsJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(orderNo);
                    data.writeString(tableNo);
                    data.writeLong(date);
                    data.writeString(orderUser);
                    data.writeString(custName);
                    data.writeString(remark);
                    data.writeString(printerName);
                    data.writeInt(printerId);
                    data.writeString(itemsJson);
                    mRemote.transact(TRANSACTION_printToKitchen, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void test() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_test, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean printTick(int type, String tableNo, String orderUser, String custName, String remark,
                                     String printerName, int printerId, String checkNumber, double total, double pay,
                                     int tareWeight, String itemsJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(tableNo);
                    data.writeString(orderUser);
                    data.writeString(custName);
                    data.writeString(remark);
                    data.writeString(printerName);
                    data.writeInt(printerId);
                    data.writeString(checkNumber);
                    data.writeDouble(total);
                    data.writeDouble(pay);
                    data.writeInt(tareWeight);
                    data.writeString(itemsJson);
                    mRemote.transact(TRANSACTION_printTick, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
