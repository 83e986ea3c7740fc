/*
 * Binder base that registers itself under a descriptor and routes incoming transactions: codes in
 * the user range are checked against the interface token, higher codes get Binder's own handling,
 * and anything left falls through to dispatchTransact, which subclasses override and which answers
 * false here.
 */
package clean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
	private static FeatureMarker marker;

	protected BinderStub(String descriptor) {
		attachInterface(this, descriptor);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		return false;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean bool;
		// 16777215 equals IBinder.LAST_CALL_TRANSACTION, so codes above it are framework codes for
		// super.onTransact.
		if (code <= 16777215) {
			// User-defined transaction codes must carry this binder's interface token
			data.enforceInterface(getInterfaceDescriptor());
			bool = false;
		} else {
			bool = super.onTransact(code, data, reply, flags);
		}
		if (bool)
			bool = true;
		else
			bool = dispatchTransact(code, data, reply, flags);
		return bool;
	}
}
