// Stand-in for Play services' sign-in client: connected while a sign-in runs.
package app.dispatch;

public class SignInClient {
    public boolean connected = true;

    public void finish() {
        connected = false;
    }
}
