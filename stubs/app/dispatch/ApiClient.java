// Stand-in for Play services' API client: fails its pending calls with a connection status.
package app.dispatch;

import availability.ConnectionStatus;

public interface ApiClient {
    void onConnectionFailed(ConnectionStatus status, Exception cause);
}
