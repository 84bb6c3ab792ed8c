// Stand-in for Play services' LifecycleCallback: a callback kept by a lifecycle host in an activity.
package com.google.android.gms.common.api.internal;

import android.app.Activity;

import app.dispatch.HostActivity;

/**
 * Lacks Play services' onCreate, onStart and onStop hooks.
 */
public class LifecycleCallback {
    /** The host. */
    public final HostActivity host;

    protected LifecycleCallback(HostActivity host) {
        this.host = host;
    }

    public Activity getActivity() {
        return host.getActivity();
    }
}
