// Stand-in for Play services' IAccountAccessor proxy: an account accessor living behind another process's binder.
package support;

import android.os.IBinder;

public class AccountAccessorProxy implements AccountAccessor {
    private final IBinder binder;

    public AccountAccessorProxy(IBinder binder, String descriptor, int flags) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
