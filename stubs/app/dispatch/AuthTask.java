// Stand-in for Play services' per-API connection task: connects one client's service broker.
package app.dispatch;

import availability.ConnectionStatus;
import broker.ServiceBroker;
import support.AccountAccessor;

import java.util.Set;

public class AuthTask {
    public final ApiManager manager;
    public final Object apiKey;
    public final ServiceBroker broker;
    /** True once the service binding succeeded. */
    public boolean resolving;
    public AccountAccessor account;
    public Set<String> scopes;

    public AuthTask(ApiManager manager, Object apiKey, ServiceBroker broker) {
        this.manager = manager;
        this.apiKey = apiKey;
        this.broker = broker;
    }

    /** Reports a sign-in failure to the client, if it is still registered. */
    public void fail(ConnectionStatus status) {
        ApiClient client = manager.clients.get(apiKey);
        if (client != null) {
            client.onConnectionFailed(status, null);
        }
    }
}
