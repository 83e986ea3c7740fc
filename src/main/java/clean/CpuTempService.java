/*
 * Defines a Binder IPC contract for CPU temperature readings and for starting, stopping and
 * refreshing monitoring, with both the server side and the client side of each call. Stub is the
 * server side: a subclass implements the nine methods, and onTransact turns each incoming
 * transaction code into the matching call and writes back the result. Proxy2 is the client side:
 * each method writes the "ICpuTemp" token and any argument into a Parcel, sends it with transact,
 * and reads back the exception status and the result. asInterface chooses between them, returning
 * the local object when the binder lives in the caller's process and a Proxy2 otherwise. The
 * numeric codes in onTransact and Proxy2 must stay paired: 1 getCpuTemp, 2 startMonitoring, 3
 * stopMonitoring, 4 refresh, 5 isOverheating, 6 calibrate, 7 getAverageTemp, 8 isCpuAvailable, 9
 * isCpuHot.
 */
package clean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CpuTempService extends IInterface
{
    float calibrate(float temp) throws RemoteException;

    float getAverageTemp() throws RemoteException;

    float getCpuTemp() throws RemoteException;

    void refresh() throws RemoteException;

    boolean isCpuAvailable() throws RemoteException;

    boolean isCpuHot() throws RemoteException;

    boolean isOverheating() throws RemoteException;

    void startMonitoring() throws RemoteException;

    void stopMonitoring() throws RemoteException;

    public static abstract class Stub extends Binder implements CpuTempService
    {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // hand back this instance directly to callers in the same process, so their calls skip
            // Parcel marshalling.
            attachInterface(this, "ICpuTemp");
        }

        /**
         * Returns null for a null binder. If the binder has a local CpuTempService under
         * "ICpuTemp", that object is returned as is. Otherwise the binder is wrapped in a Proxy2,
         * so each call becomes a transaction.
         */
        public static CpuTempService asInterface(IBinder binder) {
            if (binder == null) {
                return (CpuTempService) null;
            }

            IInterface iInterface = binder.queryLocalInterface("ICpuTemp");

            if ((iInterface != null) && (iInterface instanceof CpuTempService)) {
                return (CpuTempService) iInterface;
            }
            return new CpuTempService.Stub.Proxy2(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads arguments in the order Proxy2 writes them and writes results in the
         * order Proxy2 reads them. Changing one side without the other corrupts the reply. Codes
         * not listed go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            float avg;
            boolean hot;
            switch (code) {
                // Answers the framework's interface-descriptor query with the descriptor string.
                // This case does not check the token.
                case 1598968902: {
                    reply.writeString("ICpuTemp");
                    return true;
                }

                case 1: {
                    // enforceInterface rejects a Parcel whose leading token is not "ICpuTemp", so
                    // calls written for a different interface are refused before any method runs.
                    data.enforceInterface("ICpuTemp");
                    float cpuTemp = getCpuTemp();
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before it reads the float.
                    reply.writeNoException();
                    reply.writeFloat(cpuTemp);
                    return true;
                }

                case 2: {
                    data.enforceInterface("ICpuTemp");
                    startMonitoring();
                    reply.writeNoException();
                    return true;
                }

                case 3: {
                    data.enforceInterface("ICpuTemp");
                    stopMonitoring();
                    reply.writeNoException();
                    return true;
                }

                case 4: {
                    data.enforceInterface("ICpuTemp");
                    refresh();
                    reply.writeNoException();
                    return true;
                }

                case 5: {
                    data.enforceInterface("ICpuTemp");
                    final boolean overheating = isOverheating();
                    reply.writeNoException();
                    // Booleans cross the wire as int 1 or 0, and Proxy2 treats any nonzero int as
                    // true.
                    reply.writeInt((int) (overheating ? 1 : 0));
                    return true;
                }

                case 6: {
                    data.enforceInterface("ICpuTemp");
                    // The single float argument read here is the one Proxy2.calibrate writes after
                    // the token.
                    final float temp = this.calibrate(data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(temp);
                    return true;
                }

                case 7: {
                    data.enforceInterface("ICpuTemp");
                    avg = this.getAverageTemp();
                    reply.writeNoException();
                    reply.writeFloat(avg);
                    return true;
                }

                case 8: {
                    data.enforceInterface("ICpuTemp");
                    final boolean cpuAvailable = this.isCpuAvailable();
                    reply.writeNoException();
                    reply.writeInt((int) (cpuAvailable ? 1 : 0));
                    return true;
                }

                case 9: {
                    data.enforceInterface("ICpuTemp");
                    hot = this.isCpuHot();
                    reply.writeNoException();
                    reply.writeInt((int) (hot ? 1 : 0));
                    return true;
                }
            }
            // Unknown codes are passed to Binder so that the framework's built-in transactions
            // still work.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements CpuTempService {
            private IBinder binder;

            Proxy2(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public float calibrate(float temp) throws RemoteException {
                // Parcels come from a shared pool. The finally block returns both of them even
                // when transact or readException throws.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ICpuTemp");
                    data.writeFloat(temp);
                    // Flag 0 makes the call synchronous, so this blocks until the remote
                    // onTransact has filled in the reply.
                    this.binder.transact(6, data, reply, 0);
                    // readException rethrows any exception the remote side recorded in the reply.
                    // The float is read only after a clean status.
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public float getAverageTemp() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ICpuTemp");
                    this.binder.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public float getCpuTemp() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ICpuTemp");
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void refresh() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ICpuTemp");
                    this.binder.transact(4, data, reply, 0);
                    // Methods with no result still read the status, so a failure in the remote
                    // refresh surfaces here as an exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isCpuAvailable() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ICpuTemp");
                    this.binder.transact(8, data, reply, 0);
                    reply.readException();
                    // Matches the 1/0 int that onTransact writes for a boolean.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isCpuHot() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ICpuTemp");
                    this.binder.transact(9, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isOverheating() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ICpuTemp");
                    this.binder.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void startMonitoring() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ICpuTemp");
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stopMonitoring() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("ICpuTemp");
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
