// Stand-in for Play services' resolve-account response: its status and the account accessor's binder (may be null).
package support;

import android.os.IBinder;

import availability.ConnectionStatus;

public class AccountResolution {
    public final ConnectionStatus connectionResult;
    public final IBinder binder;

    public AccountResolution(ConnectionStatus connectionResult, IBinder binder) {
        this.connectionResult = connectionResult;
        this.binder = binder;
    }
}
