// Stand-in for Play services' sign-in coordinator: the connection task, its scopes and the sign-in client.
package app.dispatch;

import java.util.Set;

public class SignInCoordinator {
    public final AuthTask authTask;
    public final Set<String> scopes;
    public final SignInClient signInClient;

    public SignInCoordinator(AuthTask authTask, Set<String> scopes, SignInClient signInClient) {
        this.authTask = authTask;
        this.scopes = scopes;
        this.signInClient = signInClient;
    }
}
