/*
 * Stand-in for the hidden platform interface android.os.storage.IMountService, which SDK 35 no
 * longer has. It holds only the two members ToggleUtil calls, so the app compiles; ToggleUtil
 * takes that path only below SDK 17, where the platform's own interface is used.
 */
package android.os.storage;

import android.os.IBinder;
import android.os.RemoteException;

public interface IMountService {

	void setUsbMassStorageEnabled(boolean enable) throws RemoteException;

	abstract class Stub {
		public static IMountService asInterface(IBinder obj) {
			// A binder with no local interface gives null in this stub, while the platform Stub
			// wraps such a binder in a proxy.
			return obj == null ? null
					: (IMountService) obj.queryLocalInterface("IMountService");
		}
	}
}
