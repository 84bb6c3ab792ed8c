// Stand-in for Play services' failing-client record: a connection error and the id of its client.
package app.dispatch;

import availability.ConnectionStatus;

public class ErrorWrapper {
    public final ConnectionStatus result;
    public final int clientId;

    public ErrorWrapper(ConnectionStatus result, int clientId) {
        this.result = result;
        this.clientId = clientId;
    }
}
