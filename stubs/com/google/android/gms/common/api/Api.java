// Stand-in for Play services' Api descriptor (the location API) and its ApiOptions: they carry nothing the app reads.
package com.google.android.gms.common.api;

public final class Api {
    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements ApiOptions {
        }
    }
}
