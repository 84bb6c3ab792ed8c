// Stand-in for Play services' sign-in response: the sign-in status and the account resolution.
package signin;

import availability.ConnectionStatus;
import support.AccountResolution;

public class ResolveResult {
    public final ConnectionStatus connectionResult;
    public final AccountResolution response;

    public ResolveResult(ConnectionStatus connectionResult, AccountResolution response) {
        this.connectionResult = connectionResult;
        this.response = response;
    }
}
