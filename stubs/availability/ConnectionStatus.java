// Stand-in for Play services' ConnectionResult: an error code (0 = success) and the PendingIntent that resolves it, if any.
package availability;

import android.app.PendingIntent;

public class ConnectionStatus {
    public final int errorCode;
    public final PendingIntent resolution;

    public ConnectionStatus(int errorCode) {
        this(errorCode, null);
    }

    public ConnectionStatus(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    @Override
    public String toString() {
        return "ConnectionStatus{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
