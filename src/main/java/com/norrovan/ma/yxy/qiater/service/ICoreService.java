/*
 * Hand-written binder interface through which clients hand Task objects to a service. Stub is the
 * service side; asInterface returns the Stub itself when the binder lives in the caller's process
 * and otherwise wraps it in Proxy. Proxy writes the interface token, a 1 or 0 presence flag, then
 * the Task, and sends transaction 1. onTransact reads these back in the same order and calls put.
 */
package com.norrovan.ma.yxy.qiater.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoreService extends IInterface {

	public void put(Task task) throws RemoteException;

	public abstract static class Stub extends Binder implements ICoreService {
		private static final String DESCRIPTOR = "com.norrovan.ma.yxy.qiater.service.ICoreService";
		/**
		 * Proxy.put passes the literal 1 to transact, so this value and that call must stay equal.
		 */
		static final int TRANSACTION_put = 1;

		public Stub() {
			attachInterface(this,
                    "com.norrovan.ma.yxy.qiater.service.ICoreService");
		}

		public static ICoreService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

			// A local Stub is returned as is, so put runs directly on the caller's thread with no
			// Parcel involved.
			if ((iin != null) && (iin instanceof ICoreService))
				return (ICoreService) iin;

			return new ICoreService.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_put: {

				// Fails the call unless the token written by Proxy matches DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);

				Task _arg0;

				// A zero flag means the caller passed null, so put receives null without reading a
				// Task.
				if (data.readInt() != 0) {
					_arg0 = (Task) Task.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}

				put(_arg0);

				reply.writeNoException();

				return true;
			}
			}

			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICoreService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.norrovan.ma.yxy.qiater.service.ICoreService";
			}

			public void put(Task task) throws RemoteException {

				Parcel _data = Parcel.obtain();

				Parcel _reply = Parcel.obtain();
				try {
					_data
                            .writeInterfaceToken("com.norrovan.ma.yxy.qiater.service.ICoreService");

					if (task != null) {
						_data.writeInt(1);
						task.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}

					this.mRemote.transact(1, _data, _reply, 0);

					// Rethrows any exception that onTransact recorded; writeNoException leaves
					// nothing to throw.
					_reply.readException();
				} finally {
					// Both Parcels are recycled even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
