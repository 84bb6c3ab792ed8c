package app.dispatch;

import app.util.SparseArray;
import availability.ConnectionStatus;
import availability.ErrorDialogHelper;
import availability.PackageUtils;
import broker.ServiceBroker;
import channels.ErrorRenderChannel;
import channels.RenderChannel;
import app.cluster.ClusterGroup;
import app.cluster.ClusterKey;
import app.cluster.ClusterMath;
import app.cluster.ClusterNode;
import app.cluster.ClusterRenderer;
import app.cluster.Clusterer;
import app.cluster.ItemSnapshot;
import app.cluster.MarkerOverlay;
import app.cluster.PointNode;
import app.config.ClusterConfig;
import convert.ArgumentConverter;
import errors.PageError;
import executors.ExecutorWorker;
import fonts.FontCallback;
import java.util.function.Consumer;
import app.geometry.Bounds;
import guards.TaskGuard;
import jobs.CallbackTask;
import jobs.ClientRegistry;
import jobs.ExceptionReporter;
import jobs.ListenerHandle;
import jobs.ThreadPolicy;
import levels.LogLevel;
import logging.Logger;
import app.metric.DistanceMetric;
import app.holder.ClusterHolder;
import model.ReceiverCallback;
import model.WorkSpec;
import positions.MarkerPosition;
import processing.WorkerContext;
import records.ClientRecord;
import rendering.PageState;
import rendering.TileCache;
import app.zoom.ZoomScale;
import scheduling.WorkerService;
import sequential.SerialExecutor;
import signin.ResolveResult;
import app.grid.GridIndex;
import app.storage.ClusterStorage;
import support.AccountAccessor;
import support.AccountAccessorProxy;
import support.AccountResolution;
import support.ErrorStrings;
import taskflow.ContinuationRunner;
import taskflow.ContinuationTask;
import taskflow.DefaultExecutors;
import taskflow.ErrorListener;
import taskflow.ResultDispatcher;
import taskflow.ResultTask;
import taskflow.SuccessListener;
import taskflow.TaskException;
import taskflow.TaskResult;
import taskflow.ValueContinuation;
import threads.InlineExecutor;
import tiles.PageTile;
import typeface.FontHolder;
import viewer.RenderHolder;
import viewer.RenderView;
import work.WorkEntry;
import work.WorkRegistry;
import workers.ConstraintWatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiActivity;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.app.OpenSourceLicenseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;

import org.garvitia.mobile.R;

/**
 * Runnable whose work is selected by {@link #kind}; {@link #target} and
 * {@link #payload} carry the operands of each operation.
 */
public final class DispatchTask implements Runnable {

    /** Worker states of the sequential executor. */
    private static final int IDLE = 1;
    private static final int QUEUING = 2;
    private static final int QUEUED = 3;
    private static final int RUNNING = 4;

    /** Encoded operation, read-only after construction. */
    public final int kind;

    /** Backing reference. Interpretation depends on {@link #kind}. */
    public final Object target;

    /** Mutable payload; also holds the task currently run by the drain loops. */
    public Object payload;

    public DispatchTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Each case casts target and payload to the types its kind expects; a mismatch throws
        // ClassCastException.
        switch (kind) {
            // Connection result for a client that may need sign-in.
            case 0: {
                ConnectionStatus result = (ConnectionStatus) payload;
                AuthTask authTask = (AuthTask) target;
                ServiceBroker broker = authTask.broker;
                // A client that is no longer registered under this key drops the result.
                ApiClient client = authTask.manager.clients.get(authTask.apiKey);
                if (client != null) {
                    if (result.errorCode == 0) {
                        authTask.resolving = true;
                        // With sign-in required, connect only runs once an account has been
                        // resolved; otherwise the connection waits for one.
                        if (broker.requiresSignIn()) {
                            if (authTask.resolving) {
                                AccountAccessor account = authTask.account;
                                if (account != null) {
                                    broker.connect(account, authTask.scopes);
                                }
                            }
                        } else {
                            // A SecurityException from the broker disconnects it and is reported
                            // to the client as a connection failure.
                            try {
                                broker.connect(null, broker.defaultScopes());
                            } catch (SecurityException securityException) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", securityException);
                                broker.disconnect("Failed to get service from broker.");
                                client.onConnectionFailed(new ConnectionStatus(10), null);
                            }
                        }
                    } else {
                        client.onConnectionFailed(result, null);
                    }
                }
                break;
            }

            // Status result forwarding.
            case 1: {
                StatusResult result = (StatusResult) payload;
                ResultCallback callback = (ResultCallback) target;
                if (result.result != null) {
                    callback.onResult(result.result);
                }
                break;
            }

            // Resolved account response.
            case 2: {
                SignInCoordinator coordinator = (SignInCoordinator) target;
                ResolveResult resolveResult = (ResolveResult) payload;
                ConnectionStatus connectionResult = resolveResult.connectionResult;
                if (connectionResult.errorCode == 0) {
                    AccountResolution response = resolveResult.response;
                    Objects.requireNonNull(response);
                    ConnectionStatus accountRes = response.connectionResult;
                    // Sign-in can succeed while account resolution fails; the resolution's own
                    // status is what gets reported.
                    if (accountRes.errorCode != 0) {
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(String.valueOf(accountRes)), new Exception());
                        coordinator.authTask.fail(accountRes);
                    } else {
                        AuthTask authTask = coordinator.authTask;
                        IBinder iBinder = response.binder;
                        AccountAccessor accountAccessor;
                        if (iBinder == null) {
                            accountAccessor = null;
                        } else {
                            // A binder from the same process yields its local object; any other
                            // binder is wrapped in a proxy for that interface.
                            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (localInterface instanceof AccountAccessor) {
                                accountAccessor = (AccountAccessor) localInterface;
                            } else {
                                accountAccessor = new AccountAccessorProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                            }
                        }
                        Set<String> scopes = coordinator.scopes;
                        // A missing accessor or scope set fails the task instead of connecting
                        // with partial data.
                        if (accountAccessor == null || scopes == null) {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            authTask.fail(new ConnectionStatus(4));
                        } else {
                            authTask.account = accountAccessor;
                            authTask.scopes = scopes;
                            // Account and scopes are stored even when not resolving, so a later
                            // connect can use them.
                            if (authTask.resolving) {
                                authTask.broker.connect(accountAccessor, scopes);
                            }
                        }
                    }
                } else {
                    coordinator.authTask.fail(connectionResult);
                }
                // Reached on both success and failure, so the helper is finished whatever the
                // outcome.
                coordinator.signInClient.finish();
                break;
            }

            // Lifecycle error handling.
            case 3: {
                LifecycleHelper lifecycleHelper = (LifecycleHelper) target;
                // Results that arrive while the helper is not started are dropped.
                if (lifecycleHelper.started) {
                    ConnectionStatus connectionResult = ((ErrorWrapper) payload).result;
                    // The branches are tried in this order: a result with its own resolution
                    // launches it, an error with a resolution intent shows a dialog, error code 18
                    // shows a progress dialog, and anything else is reported to the manager.
                    if (connectionResult.errorCode != 0 && connectionResult.resolution != null) {
                        HostActivity host = lifecycleHelper.host;
                        Activity activity = lifecycleHelper.getActivity();
                        PendingIntent resolution = connectionResult.resolution;
                        Objects.requireNonNull(resolution);
                        int clientId = ((ErrorWrapper) payload).clientId;
                        // notify_manager false together with request code 1 means the outcome
                        // returns through this host's activity result.
                        Intent intent = new Intent(activity, GoogleApiActivity.class);
                        intent.putExtra("pending_intent", resolution);
                        intent.putExtra("failing_client_id", clientId);
                        intent.putExtra("notify_manager", false);
                        host.startActivityForResult(intent, 1);
                    } else if (lifecycleHelper.availability.getErrorResolutionIntent(connectionResult.errorCode, lifecycleHelper.getActivity(), null) != null) {
                        Activity activity = lifecycleHelper.getActivity();
                        HostActivity host = lifecycleHelper.host;
                        lifecycleHelper.availability.showDialog(activity, host, connectionResult.errorCode, lifecycleHelper);
                    } else if (connectionResult.errorCode == 18) {
                        // Shows an indeterminate progress dialog and listens for package-added
                        // broadcasts through the application context, so the listener can outlive
                        // the activity.
                        Activity activity = lifecycleHelper.getActivity();
                        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(progressBar);
                        builder.setMessage(ErrorStrings.message(activity, 18));
                        builder.setPositiveButton("", null);
                        AlertDialog dialog = builder.create();
                        ErrorDialogHelper.attach(activity, dialog, "GooglePlayServicesUpdatingDialog", lifecycleHelper);
                        Context applicationContext = lifecycleHelper.getActivity().getApplicationContext();
                        ReceiverCallback callback = new ReceiverCallback();
                        callback.owner = this;
                        callback.dialog = dialog;
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                        intentFilter.addDataScheme("package");
                        final PackageAddedReceiver packageAddedReceiver = new PackageAddedReceiver(callback);
                        // From API 33 the overload that takes a flags argument is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            applicationContext.registerReceiver(packageAddedReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                        } else {
                            applicationContext.registerReceiver(packageAddedReceiver, intentFilter);
                        }
                        packageAddedReceiver.context = applicationContext;
                        // If the package is not recognized, the wait is abandoned: pending is
                        // cleared, the manager is messaged, and the dialog and receiver are torn
                        // down.
                        if (!PackageUtils.isRecognized(applicationContext)) {
                            lifecycleHelper.pending.set(null);
                            Handler handler = lifecycleHelper.manager.handler;
                            handler.sendMessage(handler.obtainMessage(3));
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The unregister and the clearing of the context happen together under
                            // the receiver's lock, so the context check and the unregister cannot
                            // interleave with other code holding that lock.
                            synchronized (packageAddedReceiver) {
                                Context context = packageAddedReceiver.context;
                                if (context != null) {
                                    context.unregisterReceiver(packageAddedReceiver);
                                }
                                packageAddedReceiver.context = null;
                            }
                        }
                    } else {
                        // Clearing pending before reporting lets the manager accept a new error
                        // for this helper.
                        int clientId = ((ErrorWrapper) payload).clientId;
                        lifecycleHelper.pending.set(null);
                        lifecycleHelper.manager.showError(connectionResult, clientId);
                    }
                }
                break;
            }

            // Replays lifecycle callbacks up to the recorded state.
            case 4: {
                LifecycleHelper lifecycleHelper = (LifecycleHelper) payload;
                ConnectionlessState state = (ConnectionlessState) target;
                // The checks are cumulative and replay the callbacks in lifecycle order; for
                // example, state 3 replays create, start and resume.
                if (state.state > 0) {
                    Bundle bundle = state.bundle;
                    // The nested bundle is read under the helper's key; with no saved bundle,
                    // create receives null.
                    lifecycleHelper.create(bundle != null ? bundle.getBundle("ConnectionlessLifecycleHelper") : null);
                }
                if (state.state >= 2) {
                    lifecycleHelper.start();
                }
                if (state.state >= 3) {
                    lifecycleHelper.resume();
                }
                if (state.state >= 4) {
                    lifecycleHelper.stop();
                }
                break;
            }
            case 5: {
                LifecycleHelper lifecycleHelper = (LifecycleHelper) payload;
                LifecycleState state = (LifecycleState) target;
                // Same replay as the previous case, driven by the saved state of a LifecycleState.
                if (state.state > 0) {
                    Bundle bundle = state.savedState;
                    lifecycleHelper.create(bundle != null ? bundle.getBundle("ConnectionlessLifecycleHelper") : null);
                }
                if (state.state >= 2) {
                    lifecycleHelper.start();
                }
                if (state.state >= 3) {
                    lifecycleHelper.resume();
                }
                if (state.state >= 4) {
                    lifecycleHelper.stop();
                }
                break;
            }

            case 6:
                ((ClientRegistry) target).handle((CallbackTask) payload);
                break;

            case 7:
                ((ClientRegistry) payload).handle((ClientRecord) target);
                break;

            // Deliver resolved font.
            case 8: {
                Typeface typeface = (Typeface) target;
                FontHolder fontHolder = (FontHolder) payload;
                FontCallback fontCallback = (FontCallback) fontHolder.callback;
                if (fontCallback != null) {
                    fontCallback.onFontLoaded(typeface);
                }
                break;
            }

            // Deliver the value to the consumer.
            case 9:
                ((Consumer) payload).accept(target);
                break;

            // Schedule work.
            case 10: {
                WorkSpec workSpec = (WorkSpec) payload;
                Logger.get().debug(WorkerService.TAG, "Scheduling work " + workSpec.id);
                WorkerService workerService = (WorkerService) target;
                workerService.scheduler.schedule(workSpec);
                break;
            }

            // Runs queued tasks, offering to yield to the policy after every 16 of them.
            case 11: {
                ExecutorWorker worker = (ExecutorWorker) target;
                ThreadPolicy policy = worker.policy;
                int loopCount = 0;
                do {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable t) {
                        ExceptionReporter.report(t, LogLevel.ERROR);
                    }
                    // The next task replaces payload, so a rescheduled run resumes with the task
                    // that has not run yet.
                    Runnable next = worker.next();
                    if (next == null) {
                        return;
                    }
                    payload = next;
                } while (++loopCount < 16 || !policy.tryContinue(worker));
                policy.reschedule(worker, this);
                break;
            }

            // Registers the work spec with this context when it has constraints.
            case 12: {
                WorkerContext context = (WorkerContext) target;
                WorkEntry entry;
                WorkRegistry registry = context.environment.registry;
                String workSpecId = (String) payload;
                WorkSpec spec = null;
                // Only the lookup happens under the registry lock; the spec is used after the lock
                // is released.
                synchronized (registry.lock) {
                    entry = registry.getEntry(workSpecId);
                    if (entry != null) {
                        spec = entry.workSpec;
                    }
                }
                // Specs without constraints are not tracked here.
                if (spec != null && spec.hasConstraints()) {
                    // pending and active are updated under one monitor, so both maps always list
                    // the same ids.
                    synchronized (context.monitor) {
                        context.pending.put(ArgumentConverter.idOf(spec), spec);
                        ListenerHandle handle = ConstraintWatcher.watch(context.tracker, spec, context.config.threadPolicy, context);
                        context.active.put(ArgumentConverter.idOf(spec), handle);
                    }
                }
                break;
            }

            case 13:
                runThenRelease();
                break;

            // Shows the loaded license text.
            case 14: {
                DispatchTask holder = (DispatchTask) target;
                // The activity is checked again on the UI thread because it may have been
                // collected after the text was loaded.
                Activity activity = (Activity) ((WeakReference) holder.payload).get();
                if (activity != null) {
                    OpenSourceLicenseActivity licenseActivity = (OpenSourceLicenseActivity) holder.target;
                    String licenseText = (String) payload;
                    licenseActivity.findViewById(R.id.progress).setVisibility(View.GONE);
                    licenseActivity.findViewById(R.id.content).setVisibility(View.VISIBLE);
                    ((TextView) licenseActivity.findViewById(R.id.licenseText)).setText(licenseText);
                }
                break;
            }

            // Loads the license notice and hands it to the UI thread.
            case 15: {
                OpenSourceLicenseActivity opensourceLicenseActivity = (OpenSourceLicenseActivity) target;
                // Nothing is read once the activity has been collected.
                Activity activity = (Activity) ((WeakReference) payload).get();
                if (activity != null) {
                    String msg;
                    StringBuilder licenseText = new StringBuilder();
                    InputStreamReader reader = null;
                    try {
                        InputStream notice = opensourceLicenseActivity.getAssets().open("navermap-sdk/NOTICE");
                        reader = new InputStreamReader(notice);
                        // Reads in 4096-char chunks until read returns -1.
                        char[] charBuff = new char[4096];
                        while (true) {
                            int length = reader.read(charBuff, 0, charBuff.length);
                            if (length == -1) {
                                break;
                            }
                            licenseText.append(charBuff, 0, length);
                        }
                    } catch (IOException e) {
                        // Show whatever was read before the failure.
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    // The text is trimmed and posted even after a read error, so the UI always
                    // leaves its loading state.
                    msg = licenseText.toString().trim();
                    // This task becomes the new task's target, so the UI step can reach the weak
                    // activity reference and the activity in this task's fields.
                    opensourceLicenseActivity.runOnUiThread(new DispatchTask(this, msg, 14));
                }
                break;
            }

            // Applies the continuation to a finished task.
            case 16: {
                TaskResult result = (TaskResult) payload;
                // Cancellation of the source task is passed on to the dependent task instead of
                // running the continuation.
                if (((ResultTask) result).cancelled) {
                    ((ContinuationRunner) target).dependent.cancel();
                } else {
                    Object value;
                    try {
                        value = ((ContinuationRunner) target).continuation.apply(result);
                    } catch (TaskException e) {
                        // A TaskException is unwrapped when its cause is an Exception, so callers
                        // see the original failure.
                        if (e.getCause() instanceof Exception) {
                            ((ContinuationRunner) target).dependent.setException((Exception) e.getCause());
                        } else {
                            ((ContinuationRunner) target).dependent.setException(e);
                        }
                        return;
                    } catch (Exception e) {
                        ((ContinuationRunner) target).dependent.setException(e);
                        return;
                    }
                    ((ContinuationRunner) target).dependent.setResult(value);
                }
                break;
            }
            case 17: {
                ContinuationRunner task = (ContinuationRunner) target;
                ResultTask completionSource = task.dependent;
                TaskResult returned;
                try {
                    returned = (TaskResult) task.continuation.apply((TaskResult) payload);
                } catch (TaskException e) {
                    if (e.getCause() instanceof Exception) {
                        completionSource.setException((Exception) e.getCause());
                    } else {
                        completionSource.setException(e);
                    }
                    return;
                } catch (Exception e) {
                    completionSource.setException(e);
                    return;
                }
                // A continuation that returns no task fails the chain with NullPointerException
                // rather than leaving it pending.
                if (returned == null) {
                    task.onError(new NullPointerException("Continuation returned null"));
                } else {
                    // Completion of the returned task is forwarded inline to this runner by all
                    // three listeners.
                    InlineExecutor taskExecutor = DefaultExecutors.executor;
                    returned.addOnSuccessListener(taskExecutor, task);
                    returned.addOnFailureListener(taskExecutor, task);
                    returned.addOnCanceledListener(taskExecutor, task);
                }
                break;
            }

            case 18:
                deliverResult();
                break;
            case 19:
                deliverError();
                break;
            case 20:
                deliverValue();
                break;
            case 21: {
                // Chain into the next task produced from the value.
                ContinuationTask task = (ContinuationTask) target;
                ResultTask completionSource;
                try {
                    completionSource = ((ValueContinuation) task.continuation).then(((TaskResult) payload).getValue());
                } catch (TaskException e) {
                    if (e.getCause() instanceof Exception) {
                        task.onError((Exception) e.getCause());
                    } else {
                        task.onError(e);
                    }
                    return;
                } catch (CancellationException e) {
                    task.cancel();
                    return;
                } catch (Exception e) {
                    task.onError(e);
                    return;
                }
                if (completionSource == null) {
                    task.onError(new NullPointerException("Continuation returned null"));
                } else {
                    completionSource.addOnSuccessListener(DefaultExecutors.executor, task);
                    completionSource.addOnFailureListener(DefaultExecutors.executor, task);
                    completionSource.addOnCanceledListener(DefaultExecutors.executor, task);
                }
                break;
            }

            // Completes the task with the callable's result.
            case 22: {
                ResultTask taskCompletionSource = (ResultTask) payload;
                try {
                    taskCompletionSource.setResult(((Callable) target).call());
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                } catch (Throwable t) {
                    // A Throwable that is not an Exception is wrapped, because setException only
                    // takes an Exception.
                    taskCompletionSource.setException(new RuntimeException(t));
                }
                break;
            }

            case 23: {
                Handler handler = ((ClusterHolder) target).handler;
                handler.post(new PostedTask(this, 8));
                break;
            }

            // Applies marker updates and removals.
            case 24: {
                ClusterRenderer renderer = (ClusterRenderer) ((ClusterHolder) target).renderer;
                Collection changes = (Collection) payload;
                NaverMap map = renderer.map;
                SparseArray markers = renderer.markers;
                // Without a map or a change list there is nothing to apply, and running animations
                // are left alone.
                if (map == null || changes == null) {
                    break;
                }
                // Animations are stopped before markers are touched.
                renderer.stopAnimation(true);
                markers.size();
                // The collection mixes two kinds of entries: item snapshots, which create or
                // update markers, and Long ids, which remove markers.
                for (Object entry : changes) {
                    if (entry instanceof ItemSnapshot) {
                        renderer.getOrCreateMarker((ItemSnapshot) entry);
                        continue;
                    }
                    // An id with no marker is ignored, so removing twice is harmless.
                    if (entry instanceof Long) {
                        long id = (Long) entry;
                        MarkerOverlay overlay = (MarkerOverlay) markers.get(id);
                        if (overlay == null) {
                            continue;
                        }
                        overlay.setMap(null);
                        markers.remove(id);
                    }
                }
                break;
            }

            // Adds new items to the cluster hierarchy.
            case 25: {
                Clusterer pipeline = (Clusterer) ((ClusterHolder) target).clusterer;
                Map<ClusterKey, Object> items = (Map<ClusterKey, Object>) payload;
                HashMap pending;
                ClusterConfig settings = pipeline.config;
                ClusterStorage storage = pipeline.clusterStorage;
                double clusterRadiusPx = pipeline.clusterRadius;
                DistanceMetric distanceMetric = pipeline.distanceMetric;
                ZoomScale zoomScale = pipeline.zoomScale;
                int leafZoom = pipeline.gridMaxZoom;
                GridIndex grid = pipeline.grid;
                int allocationStart = pipeline.maxZoom;
                int allocationEnd = pipeline.minZoom;
                int rootLevel = pipeline.tileSize;
                HashMap cache = pipeline.cache;
                if (cache.isEmpty()) {
                    // Build the hierarchy from scratch, merging nodes level by level from the top zoom down.
                    for (Map.Entry<ClusterKey, Object> entry : items.entrySet()) {
                        ClusterKey key = entry.getKey();
                        // Null keys and keys already in the cache are skipped, so a point is never
                        // indexed twice.
                        if (key == null || cache.containsKey(key)) {
                            continue;
                        }
                        LatLng point = ((MarkerPosition) key).latLng;
                        // Points and clusters take ids from the same nextId counter, so ids stay
                        // unique across both node kinds.
                        int id = pipeline.nextGroupId;
                        pipeline.nextGroupId = id + 1;
                        PointNode node = new PointNode(id, key, point);
                        node.item = entry.getValue();
                        node.minZoom = allocationStart + 1;
                        node.maxZoom = leafZoom + 1;
                        cache.put(key, node);
                        pipeline.insert(node, node.minZoom, node.maxZoom, null);
                    }
                    // Levels run from allocationStart down to allocationEnd, and each level merges
                    // the unparented nodes of the level just above it, zoom + 1.
                    for (int zoom = allocationStart; zoom >= allocationEnd; --zoom) {
                        int child = zoom + 1;
                        SparseArray bucketsAtChild = grid.level(child);
                        // The last pass files its results under rootLevel rather than its own
                        // zoom, so everything left unmerged ends up in the root level's buckets.
                        int currentZoom = (zoom == allocationEnd) ? rootLevel : zoom;
                        for (int b = 0; b < bucketsAtChild.size(); b++) {
                            for (ClusterNode node : (List<ClusterNode>) bucketsAtChild.valueAt(b)) {
                                // A node that already received a parent at this level was absorbed
                                // by an earlier cluster and must not start another one.
                                if (node.parent != null) {
                                    continue;
                                }
                                ArrayList clusterMembers = new ArrayList();
                                Bounds nodeBounds = node.getCenter();
                                // The search half-width is twice the cluster radius scaled for the
                                // child level; for example, radius 40 with scale 0.5 gives 40 px
                                // on each side.
                                double tileHalfPx = clusterRadiusPx * 2.0 * ClusterMath.scales[child];
                                int left = GridIndex.cellX(child, nodeBounds.x - tileHalfPx);
                                int top = GridIndex.cellY(child, nodeBounds.y + tileHalfPx);
                                int right = GridIndex.cellX(child, nodeBounds.x + tileHalfPx);
                                int bottom = GridIndex.cellY(child, nodeBounds.y - tileHalfPx);
                                double radius = zoomScale.scaleFor(zoom);
                                for (int lx = left; lx <= right; lx++) {
                                    for (int ly = top; ly <= bottom; ly++) {
                                        // The cell key packs x into the high 32 bits and y into
                                        // the low 32; for example, x = 3 and y = 5 give
                                        // 0x0000000300000005.
                                        List<ClusterNode> candidates = (List<ClusterNode>) bucketsAtChild.get(((long) lx << 32) | (long) ly);
                                        if (candidates == null) {
                                            continue;
                                        }
                                        for (ClusterNode neighbor : candidates) {
                                            // Neighbours that already have a parent get infinite
                                            // distance, so they fail the radius test and are never
                                            // claimed by two clusters.
                                            double dist = neighbor.parent != null
                                                    ? Double.POSITIVE_INFINITY
                                                    : distanceMetric.distance(zoom, node, neighbor);
                                            if (dist > radius) {
                                                continue;
                                            }
                                            clusterMembers.add(neighbor);
                                        }
                                    }
                                }
                                // With at most one member the node stays unclustered at this level
                                // and is only moved down to currentZoom.
                                if (clusterMembers.size() <= 1) {
                                    node.minZoom = currentZoom;
                                    grid.insert(currentZoom, zoom, node);
                                    continue;
                                }
                                long nextId = pipeline.nextGroupId++;
                                ClusterGroup cluster = new ClusterGroup(nextId, storage);
                                // The new cluster covers currentZoom through zoom; its members
                                // keep the levels above it.
                                cluster.minZoom = currentZoom;
                                cluster.maxZoom = zoom;
                                Iterator iterator = clusterMembers.iterator();
                                while (iterator.hasNext()) {
                                    ClusterNode member = (ClusterNode) iterator.next();
                                    cluster.addChild(member);
                                }
                                cluster.item = settings.createItem(cluster);
                                pipeline.insert(cluster, cluster.minZoom, cluster.maxZoom, null);
                            }
                        }
                    }
                    // After the last level, every node in the root level's buckets is attached
                    // directly under the root.
                    SparseArray rootBuckets = grid.level(rootLevel);
                    int b = 0;
                    while (true) {
                        if (b >= rootBuckets.size()) {
                            break;
                        }
                        for (ClusterNode node : (List<ClusterNode>) rootBuckets.valueAt(b)) {
                            pipeline.root.addChild(node);
                        }
                        b++;
                    }
                    // newPendingMap may return null; the snapshot collection is then skipped and
                    // postResult receives null.
                    pending = pipeline.newPendingMap();
                    if (pending != null) {
                        Iterator iterator = pipeline.pendingIds.iterator();
                        while (iterator.hasNext()) {
                            long tileId = (Long) iterator.next();
                            List bucket = grid.query(tileId);
                            // The bucket is copied, so later changes to the grid do not change the
                            // per-tile list recorded here.
                            pipeline.itemsByTile.put(tileId, new ArrayList(bucket));
                            Iterator nodeIterator = bucket.iterator();
                            while (nodeIterator.hasNext()) {
                                ClusterNode node = (ClusterNode) nodeIterator.next();
                                pending.put(node.id, node.snapshot());
                            }
                        }
                    }
                    pipeline.postResult(pending);
                } else {
                    // Insert each new point next to its nearest node, splitting clusters where needed.
                    pending = pipeline.newPendingMap();
                    // Keys already in the cache are skipped, so re-adding an existing item changes
                    // nothing.
                    for (Map.Entry<ClusterKey, Object> entry : items.entrySet()) {
                        ClusterKey key = entry.getKey();
                        Object item = entry.getValue();
                        if (cache.containsKey(key)) {
                            continue;
                        }
                        LatLng point = ((MarkerPosition) key).latLng;
                        int id = pipeline.nextGroupId;
                        pipeline.nextGroupId = id + 1;
                        PointNode node = new PointNode(id, key, point);
                        node.item = item;
                        // The search starts at the highest clustered level, allocationStart, and
                        // steps down one level at a time until a node within range is found or
                        // allocationEnd is passed.
                        int zoom = allocationStart;
                        ClusterNode insertTarget = null;
                        while (true) {
                            if (zoom < allocationEnd) {
                                break;
                            }
                            Bounds pointBounds = node.projected;
                            // The half-width here is the radius scaled for this level without the
                            // factor of two; for example, 40 with scale 0.5 gives 20 px.
                            double tileHalfPx = clusterRadiusPx * ClusterMath.scales[zoom];
                            int left = GridIndex.cellX(zoom, pointBounds.x - tileHalfPx);
                            int top = GridIndex.cellY(zoom, pointBounds.y + tileHalfPx);
                            int right = GridIndex.cellX(zoom, pointBounds.x + tileHalfPx);
                            int bottom = GridIndex.cellY(zoom, pointBounds.y - tileHalfPx);
                            SparseArray bucketsAtZoom = grid.level(zoom);
                            double radius = zoomScale.scaleFor(zoom);
                            ClusterNode best = null;
                            for (int lx = left; lx <= right; lx++) {
                                for (int ly = top; ly <= bottom; ly++) {
                                    List<ClusterNode> candidates = (List<ClusterNode>) bucketsAtZoom.get(((long) lx << 32) | (long) ly);
                                    if (candidates == null) {
                                        continue;
                                    }
                                    for (ClusterNode neighbor : candidates) {
                                        double dist = distanceMetric.distance(zoom, node, neighbor);
                                        // The radius shrinks to each accepted distance, so best
                                        // ends up as the nearest candidate; on equal distances the
                                        // one seen last wins.
                                        if (dist > radius) {
                                            continue;
                                        }
                                        best = neighbor;
                                        radius = dist;
                                    }
                                }
                            }
                            if (best != null) {
                                insertTarget = best;
                                break;
                            }
                            zoom--;
                        }
                        // With no node in range at any level, the point hangs directly under the
                        // root from rootLevel.
                        if (insertTarget == null) {
                            pipeline.root.addChild(node);
                            node.minZoom = rootLevel;
                        } else if (insertTarget instanceof ClusterGroup && insertTarget.maxZoom == zoom) {
                            // The found node is a cluster that ends at this same level, so the
                            // point simply joins it and the cluster's snapshots are collected
                            // again.
                            ClusterGroup group = (ClusterGroup) insertTarget;
                            group.addChild(node);
                            pipeline.collect(group, pending);
                            node.minZoom = zoom + 1;
                        } else {
                            // Otherwise the found node is replaced in its parent by a new
                            // two-child cluster spanning the node's old minZoom through zoom, and
                            // the node itself now starts at zoom + 1.
                            ClusterGroup parent = insertTarget.parent;
                            parent.removeChild(insertTarget);
                            // The node's old range is needed after minZoom is overwritten: both to
                            // remove its old snapshots and to set the new cluster's lower bound.
                            int originalClusterMin = insertTarget.minZoom;
                            insertTarget.minZoom = zoom + 1;
                            pipeline.remove(insertTarget, originalClusterMin, zoom, pending);
                            long nextId = pipeline.nextGroupId++;
                            ClusterGroup cluster = new ClusterGroup(nextId, storage);
                            cluster.minZoom = originalClusterMin;
                            cluster.maxZoom = zoom;
                            cluster.addChild(insertTarget);
                            cluster.addChild(node);
                            cluster.item = settings.createItem(cluster);
                            pipeline.insert(cluster, cluster.minZoom, cluster.maxZoom, pending);
                            parent.addChild(cluster);
                            pipeline.collect(parent, pending);
                            node.minZoom = zoom + 1;
                        }
                        // Every new point stays visible up to leafZoom + 1, whichever branch
                        // placed it.
                        node.maxZoom = leafZoom + 1;
                        pipeline.insert(node, node.minZoom, node.maxZoom, pending);
                        cache.put(key, node);
                    }
                    pipeline.postResult(pending);
                }
                break;
            }
            // Removes an item, collapsing its parent cluster when one child is left.
            case 26: {
                Clusterer pipeline = (Clusterer) ((ClusterHolder) target).clusterer;
                MarkerPosition removedKey = (MarkerPosition) payload;
                HashMap pending = pipeline.newPendingMap();
                HashMap cache = pipeline.cache;
                ClusterNode node = (ClusterNode) cache.get(removedKey);
                if (node != null) {
                    // Snapshots are removed over the node's whole range before the node is
                    // detached from its parent.
                    pipeline.remove(node, node.minZoom, node.maxZoom, pending);
                    cache.remove(removedKey);
                    ClusterGroup parent = node.parent;
                    parent.removeChild(node);
                    ArrayList siblings = parent.children;
                    // The root is never collapsed or re-collected here, even when only one child
                    // is left.
                    if (parent != pipeline.root) {
                        if (siblings.size() == 1) {
                            ClusterGroup grandparent = parent.parent;
                            ClusterNode singleChild = (ClusterNode) siblings.get(0);
                            // A parent left with a single child is replaced by that child, which
                            // takes over the parent's minZoom and snapshot range; collection then
                            // continues at the grandparent.
                            singleChild.minZoom = parent.minZoom;
                            pipeline.remove(parent, parent.minZoom, parent.maxZoom, pending);
                            pipeline.insert(singleChild, parent.minZoom, parent.maxZoom, pending);
                            grandparent.removeChild(parent);
                            grandparent.addChild(singleChild);
                            parent = grandparent;
                        }
                        pipeline.collect(parent, pending);
                    }
                    // A result is posted whether or not the key was found, so the receiver always
                    // gets a reply to a removal.
                    pipeline.postResult(pending);
                } else {
                    pipeline.postResult(pending);
                }
                break;
            }
            case 27:
                finishRender();
                break;

            case 28: {
                RenderView view = ((RenderHolder) target).view;
                PageError pdfPageError = (PageError) payload;
                PageState pageState = view.pageState;
                int page = pdfPageError.page;
                Throwable cause = pdfPageError.getCause();
                ErrorRenderChannel errorChannel = (ErrorRenderChannel) pageState.errorChannel;
                // Without an error channel the failure is only logged.
                if (errorChannel != null) {
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("page", Integer.valueOf(page));
                    args.put("error", cause.toString());
                    errorChannel.platformView.channel.invokeMethod("onPageError", args, null);
                } else {
                    Log.e("h", "Cannot open page " + pdfPageError.page, pdfPageError.getCause());
                }
                break;
            }

            default:
                // Drains the sequential executor's queue.
                try {
                    drainQueue();
                    return;
                } catch (Error executorError) {
                    // An Error escaping a task leaves the state RUNNING, so it is reset to IDLE
                    // under the queue lock before rethrowing; otherwise every later drain would
                    // return at once and the queue would never run again.
                    SerialExecutor executor = (SerialExecutor) target;
                    synchronized (executor.queue) {
                        executor.state = IDLE;
                    }
                    throw executorError;
                }
        }
    }

    /** Runs the attached action, then releases its {@link TaskGuard}. */
    private void runThenRelease() {
        try {
            ((Runnable) target).run();
        } finally {
            // The guard is released in finally, so it is freed even when the action throws.
            synchronized (((TaskGuard) payload).lock) {
                ((TaskGuard) payload).release();
            }
        }
    }

    /** Delivers a task result to the listener under the task's lock. */
    private void deliverResult() {
        // All three deliveries lock on the continuation object, so they never run in parallel for
        // the same task.
        synchronized (((ContinuationTask) target).continuation) {
            ((ResultDispatcher) ((ContinuationTask) target).listener).dispatch((TaskResult) payload);
        }
    }

    /** Delivers a task failure to the listener under the task's lock. */
    private void deliverError() {
        synchronized (((ContinuationTask) target).continuation) {
            ErrorListener errorListener = (ErrorListener) ((ContinuationTask) target).listener;
            Exception error = ((TaskResult) payload).getError();
            // A failure delivery requires a non-null error; the check runs before the listener is
            // called.
            Objects.requireNonNull(error);
            errorListener.onError(error);
        }
    }

    /** Delivers a task value to the listener under the task's lock. */
    private void deliverValue() {
        synchronized (((ContinuationTask) target).continuation) {
            ((SuccessListener) ((ContinuationTask) target).listener).onSuccess(((TaskResult) payload).getValue());
        }
    }

    /** Stores a rendered page tile and requests a redraw. */
    private void finishRender() {
        RenderView view = ((RenderHolder) target).view;
        PageTile tile = (PageTile) payload;
        // Report the page count once, when the view leaves render state 2.
        if (view.renderState == 2) {
            // Moving to state 3 means later renders skip this page-count report.
            view.renderState = 3;
            PageState pageState = view.pageState;
            int pageCount = view.model.count;
            RenderChannel renderChannel = (RenderChannel) pageState.renderChannel;
            if (renderChannel != null) {
                HashMap<String, Object> args = new HashMap<>();
                args.put("pages", Integer.valueOf(pageCount));
                renderChannel.platformView.channel.invokeMethod("onRender", args, null);
            }
        }
        if (tile.reusable) {
            // Reusable tiles go to a pool of at most eight; a duplicate is recycled instead.
            TileCache tileCache = view.tileCache;
            synchronized (tileCache.pool) {
                // The oldest tiles, at index 0, are recycled until there is room, so adding one
                // keeps the pool at eight or fewer.
                while (tileCache.pool.size() >= 8) {
                    tileCache.pool.remove(0).bitmap.recycle();
                }
                boolean duplicate = false;
                for (PageTile t : tileCache.pool) {
                    if (t.equals(tile)) {
                        duplicate = true;
                        break;
                    }
                }
                // Recycling the duplicate tile's own bitmap keeps a single pooled copy.
                if (duplicate) {
                    tile.bitmap.recycle();
                } else {
                    tileCache.pool.add(tile);
                }
            }
        } else {
            TileCache tileCache = view.tileCache;
            // Non-reusable tiles are trimmed and queued under the cache's lock.
            synchronized (tileCache.lock) {
                tileCache.trim();
                tileCache.queue.offer(tile);
            }
        }
        // A redraw is requested for every tile, pooled or queued.
        view.invalidate();
    }

    /** Runs queued tasks until the executor's queue is empty. */
    public void drainQueue() {
        boolean interruptedDuringTask = false;
        boolean hasSetRunning = false;
        try {
            while (true) {
                synchronized (((SerialExecutor) target).queue) {
                    // The first pass claims the worker; stop if another one is already running.
                    if (!hasSetRunning) {
                        if (((SerialExecutor) target).state == RUNNING) {
                            return;
                        }
                        ((SerialExecutor) target).runCount++;
                        ((SerialExecutor) target).state = RUNNING;
                        hasSetRunning = true;
                    }
                    // The polled task is kept in payload while it runs so that toString can report
                    // it as the running task.
                    payload = ((SerialExecutor) target).queue.poll();
                    // An empty queue ends this drain and marks the executor IDLE inside the same
                    // lock, so a task added after this check sees IDLE rather than RUNNING.
                    if (payload == null) {
                        ((SerialExecutor) target).state = IDLE;
                        return;
                    }
                }
                // Thread.interrupted() clears the flag before each task, so one task's interrupt
                // does not leak into the next; the flags are ORed so any interrupt seen is
                // restored at the end.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    ((Runnable) payload).run();
                } catch (RuntimeException e) {
                    // Only RuntimeExceptions are logged and skipped, so the loop goes on with the
                    // next task; an Error propagates to the default case in run().
                    SerialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + payload, e);
                } finally {
                    // Cleared even when the task throws, so toString never reports a finished task
                    // as running.
                    payload = null;
                }
            }
        } finally {
            // Restore the interrupt status cleared before running tasks.
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 29: {
                // Report the running task if there is one, else the executor's state.
                String state;
                // A running task takes precedence over the state in the report; an unknown state
                // prints as null.
                Runnable currentlyRunning = (Runnable) payload;
                if (currentlyRunning != null) {
                    state = "SequentialExecutorWorker{running=" + currentlyRunning + "}";
                } else {
                    state = "SequentialExecutorWorker{state=";
                    int s = ((SerialExecutor) target).state;
                    if (s == IDLE) {
                        state += "IDLE";
                    } else if (s == QUEUING) {
                        state += "QUEUING";
                    } else if (s == QUEUED) {
                        state += "QUEUED";
                    } else if (s == RUNNING) {
                        state += "RUNNING";
                    } else {
                        state += "null";
                    }
                    state += "}";
                }
                return state;
            }
            default:
                return super.toString();
        }
    }

    /** Same as the three-argument form with payload and target given in swapped order. */
    public DispatchTask(Object payload, Object target, int kind, boolean swapped) {
        // The parameters are named in the opposite order from the three-argument constructor, so
        // each call site must pass its arguments in that order.
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Creates the sequential executor's worker, whose payload starts null until a drain polls a
     * task.
     */
    public DispatchTask(SerialExecutor executor) {
        kind = 29;
        target = executor;
    }
}
