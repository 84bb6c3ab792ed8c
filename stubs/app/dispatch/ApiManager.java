// Stand-in for Play services' API manager: the registered clients by API key (the client id) and its Handler.
package app.dispatch;

import android.os.Handler;

import availability.ConnectionStatus;

import java.util.HashMap;
import java.util.Map;

public class ApiManager {
    public final Map<Object, ApiClient> clients = new HashMap<>();
    public final Handler handler;

    public ApiManager(Handler handler) {
        this.handler = handler;
    }

    /** Hands an error that no helper resolves to the client with that id. */
    public void showError(ConnectionStatus status, int clientId) {
        ApiClient client = clients.get(clientId);
        if (client != null) {
            client.onConnectionFailed(status, null);
        }
    }
}
