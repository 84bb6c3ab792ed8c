/*
 * Robolectric tests for the Play services connection flow as DispatchTask kinds 0 to 7 route it.
 * They cover connection results reaching an AuthTask, sign-in resolutions, LifecycleHelper error
 * handling through resolution activities and dialogs, lifecycle replay, and registry and status
 * callbacks. All of them share one ordered log. The ApiManager's handler records message codes,
 * client 5 logs failures by error code, and a fake Broker logs connect and disconnect calls.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import availability.ConnectionStatus;
import availability.PackageUtils;
import broker.ServiceBroker;
import com.google.android.gms.common.api.GoogleApiActivity;
import jobs.ClientRegistry;
import records.ClientRecord;
import signin.ResolveResult;
import support.AccountAccessor;
import support.AccountResolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesKindsTest {
    /**
     * Status code 0, which every test treats as success.
     */
    private static final ConnectionStatus OK = new ConnectionStatus(0);
    private final List<Object> log = new ArrayList<>();
    /**
     * Each handler message is logged as its what value, for example "message 3".
     */
    private final ApiManager manager = new ApiManager(new Handler(Looper.getMainLooper(), m -> log.add("message " + m.what)));
    private final Broker broker = new Broker();
    /**
     * Client id 5 matches the failure listener registered below, so this task's failures appear in
     * log.
     */
    private final AuthTask task = new AuthTask(manager, 5, broker);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LifecycleHelper helper = new LifecycleHelper(new ConnectionlessState(activity), manager);

    /**
     * signIn and deny select the branches under test. connect stores the account and logs the
     * scopes, unless deny makes it throw SecurityException.
     */
    private class Broker implements ServiceBroker {
        boolean signIn;
        boolean deny;
        AccountAccessor account;

        public boolean requiresSignIn() { return signIn; }
        public Set<String> defaultScopes() { return Set.of("default"); }
        public void disconnect(String reason) { log.add("disconnect"); }
        public void connect(AccountAccessor account, Set<String> scopes) {
            if (deny) throw new SecurityException();
            this.account = account;
            log.add("connect " + scopes);
        }
    }

    {
        // Failure listener for client 5; every "failed N" entry comes from here.
        manager.clients.put(5, (status, e) -> log.add("failed " + status.errorCode));
    }

    private void run(Object target, Object payload, int kind) {
        new DispatchTask(target, payload, kind).run();
    }

    @Test
    public void connectionResultConnectsBroker() {
        // Kind 0 with success and no sign-in required connects with the broker's default scopes
        // and passes no account.
        run(task, OK, 0);
        assertEquals(List.of("connect [default]"), log);
        assertNull(broker.account);
    }

    @Test
    public void connectionBranches() {
        broker.signIn = true;
        // With sign-in required and no account, nothing happens. Once an account and scopes are
        // set, the same result connects with those scopes and hands the broker that account.
        run(task, OK, 0);
        assertEquals(List.of(), log);
        task.account = () -> null;
        task.scopes = Set.of("email");
        run(task, OK, 0);
        assertEquals(List.of("connect [email]"), log);
        assertSame(task.account, broker.account);

        log.clear();
        broker.signIn = false;
        broker.deny = true;
        // A SecurityException from connect leads to a disconnect and then failure code 10. A
        // non-success status is reported under its own code, 7.
        run(task, OK, 0);
        run(task, new ConnectionStatus(7), 0);
        assertEquals(List.of("disconnect", "failed 10", "failed 7"), log);

        log.clear();
        AuthTask gone = new AuthTask(manager, 6, broker);
        // Client 6 has no registered listener, so nothing is logged and the task ends with
        // resolving false.
        run(gone, OK, 0);
        assertFalse(gone.resolving);
        assertEquals(List.of(), log);
    }

    @Test
    public void resolvedAccountConnects() {
        Binder binder = new Binder();
        AccountAccessor account = () -> binder;
        // Attaching the account under the IAccountAccessor descriptor lets the broker receive the
        // same local object rather than a proxy.
        binder.attachInterface(account, "com.google.android.gms.common.internal.IAccountAccessor");
        SignInClient signIn = new SignInClient();
        task.resolving = true;
        // With resolving set, kind 2 connects at once with the resolved scopes and then
        // disconnects the sign-in client.
        run(new SignInCoordinator(task, Set.of("email"), signIn), new ResolveResult(OK, new AccountResolution(OK, binder)), 2);
        assertEquals(List.of("connect [email]"), log);
        assertSame(account, broker.account);
        assertFalse(signIn.connected);
    }

    @Test
    public void signInBranches() {
        Binder remote = new Binder();
        SignInCoordinator coordinator = new SignInCoordinator(task, Set.of("email"), new SignInClient());
        // Without resolving, the account and scopes are only stored on the task and no connect is
        // logged.
        run(coordinator, new ResolveResult(OK, new AccountResolution(OK, remote)), 2);
        assertEquals(List.of(), log);
        assertSame(remote, task.account.asBinder());
        assertEquals(Set.of("email"), task.scopes);

        // A failed account status is reported under its code, 8, and a null account binder is
        // reported as 4.
        run(coordinator, new ResolveResult(OK, new AccountResolution(new ConnectionStatus(8), remote)), 2);
        run(coordinator, new ResolveResult(OK, new AccountResolution(OK, null)), 2);
        coordinator.signInClient.connected = true;
        // A failed outer status is reported as 13 and disconnects the sign-in client that was
        // marked connected.
        run(coordinator, new ResolveResult(new ConnectionStatus(13), null), 2);
        assertEquals(List.of("failed 8", "failed 4", "failed 13"), log);
        assertFalse(coordinator.signInClient.connected);
    }

    private ErrorWrapper error(int code, PendingIntent resolution) {
        ErrorWrapper error = new ErrorWrapper(new ConnectionStatus(code, resolution), 5);
        helper.pending.set(error);
        return error;
    }

    @Test
    public void resolutionRunsThroughGoogleApiActivity() {
        helper.started = true;
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("fix"), PendingIntent.FLAG_IMMUTABLE);
        // Code 6 with a resolution starts GoogleApiActivity for result with request code 1. The
        // intent carries the pending intent and the failing client id 5, with notify_manager
        // false.
        run(helper, error(6, resolution), 3);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(GoogleApiActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(resolution, started.intent.getParcelableExtra("pending_intent"));
        assertEquals(5, started.intent.getIntExtra("failing_client_id", 0));
        assertFalse(started.intent.getBooleanExtra("notify_manager", true));
    }

    @Test
    public void errorBranches() {
        // Before the helper is started the error is kept pending and nothing is reported.
        run(helper, error(8, null), 3);
        assertEquals(List.of(), log);
        assertTrue(helper.pending.get() != null);

        helper.started = true;
        // Code 2 shows a dialog and reports nothing. Code 8 without a resolution is reported to
        // client 5 and clears the pending error.
        run(helper, error(2, null), 3);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of(), log);
        run(helper, error(8, null), 3);
        assertEquals(List.of("failed 8"), log);
        assertNull(helper.pending.get());
    }

    @Test
    public void updatingDialogWaitsForPackage() {
        helper.started = true;
        // Code 18 while the Play services package is absent dismisses the dialog on the next idle,
        // clears the pending error and sends handler message 3.
        run(helper, error(18, null), 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(helper.pending.get());
        assertEquals(List.of("message 3"), log);

        log.clear();
        PackageInfo gms = new PackageInfo();
        gms.packageName = PackageUtils.PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(gms);
        // With the package installed the updating dialog stays up. It is dismissed only when the
        // package-added broadcast arrives, which also sends message 3 and unregisters the
        // receiver.
        run(helper, error(18, null), 3);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Google Play services is updating.", shadowOf(dialog).getMessage().toString());
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PackageUtils.PACKAGE)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(helper.pending.get());
        assertEquals(List.of("message 3"), log);
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void lifecycleReplaysUpToRecordedState() {
        Bundle nested = new Bundle();
        nested.putInt("failed_status", 8);
        nested.putInt("failed_client_id", 5);
        Bundle saved = new Bundle();
        saved.putBundle("ConnectionlessLifecycleHelper", nested);
        ConnectionlessState resumed = new ConnectionlessState(activity);
        resumed.state = 3;
        resumed.bundle = saved;
        // Kind 4 from a state holding 3 and a saved bundle starts the helper and restores the
        // pending error, status 8 for client 5. That error is reported once the looper idles.
        run(resumed, helper, 4);
        assertTrue(helper.started);
        assertEquals(8, helper.pending.get().result.errorCode);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed 8"), log);

        LifecycleState stopped = new LifecycleState(activity);
        stopped.state = 4;
        stopped.savedState = saved;
        // Kind 5 from a state holding 4 leaves the helper stopped. The error for client 5 is
        // restored again but not reported a second time.
        run(stopped, helper, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.started);
        assertEquals(5, helper.pending.get().clientId);
        assertEquals(List.of("failed 8"), log);

        LifecycleHelper fresh = new LifecycleHelper(stopped, manager);
        stopped.state = 2;
        stopped.savedState = null;
        // With state 2 and no saved bundle, a new helper is started with nothing pending.
        run(stopped, fresh, 5);
        assertTrue(fresh.started);
        assertNull(fresh.pending.get());
    }

    @Test
    public void registryAndStatusResults() {
        ClientRegistry registry = new ClientRegistry();
        ClientRecord record = new ClientRecord();
        // Kind 7 registers the record in the registry. Kind 6 then hands the registry to the
        // callback task, which logs that record.
        run(record, registry, 7);
        run(registry, (jobs.CallbackTask) log::add, 6);
        assertEquals(List.of(record), log);

        ResultCallback callback = log::add;
        // Kind 1 skips a StatusResult holding null and delivers one holding "done".
        run(callback, new StatusResult(null), 1);
        run(callback, new StatusResult("done"), 1);
        assertEquals(List.of(record, "done"), log);
    }
}
