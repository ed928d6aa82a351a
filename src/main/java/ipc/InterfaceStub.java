/*
 * A base Binder object that serves as its own interface. The constructor attaches it under the
 * descriptor, so a lookup in the same process gets this object back, and onTransact checks each
 * call before handing it to handleTransaction.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
  public InterfaceStub(String descriptor) {
    attachInterface(this, descriptor);
  }
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException {
    // codes above the user range are system transactions handled by Binder
    if (code > 16777215) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // A user-range call whose parcel carries a different interface token is rejected here.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransaction(code, data, reply);
  }

  public boolean handleTransaction(int code, Parcel data, Parcel reply) {
    throw null;
  }

  public final IBinder asBinder() {
    return this;
  }
}
