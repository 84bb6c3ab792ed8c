// Stand-in for Play services' client connection (the API client's service broker), handed in by the client.
package broker;

import java.util.Set;

import support.AccountAccessor;

public interface ServiceBroker {
    boolean requiresSignIn();

    /** Obtains the remote service for the account (null: none) and scopes; may throw SecurityException. */
    void connect(AccountAccessor account, Set<String> scopes);

    /** The scopes used when connecting without sign-in. */
    Set<String> defaultScopes();

    void disconnect(String reason);
}
